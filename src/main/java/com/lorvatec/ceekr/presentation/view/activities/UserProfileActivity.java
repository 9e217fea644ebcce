/*
 * Shows one user's profile, either passed in or fetched from the server, and offers edit on the
 * viewer's own profile or message, connect and block on anyone else's. Every network call,
 * including those ConnectRequestDialog sends, goes through the same ApiManager with this activity
 * as callback. onSuccess therefore routes each reply by request code, updates the shared user
 * field and then redraws the buttons, the menu or the whole profile. showProfile needs user to be
 * non-null, so it runs only after the user arrives from the intent, a fetch or an edit result.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.view.items.ConnectRequestDialog;
import com.lorvatec.ceekr.presentation.view.items.userProfile.ProfilePagerAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.ToastUtils;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own profile ("bundle_user_type" "user") or another user's ("ceekr"), shown from
 * "bundle_user_info" or loaded by "bundle_user_id". Its tabs come from ProfilePagerAdapter. Back
 * returns RESULT_OK with the profile as it now stands under "bundle_user_info".
 */
public class UserProfileActivity extends SessionAwareActivity implements RequestCallback, View.OnClickListener {

    /**
     * These codes route each ApiManager reply in onSuccess and onError, so they must stay distinct
     * from each other and from the connect codes below.
     */
    private static final int REQUEST_PROFILE = 27;
    private static final int REQUEST_PORTAL_ROLES = 70;
    private static final int REQUEST_BLOCK_USER = 61;
    private static final int REQUEST_UNBLOCK_USER = 29;
    /** The codes ConnectRequestDialog sends its requests with. */
    private static final int REQUEST_ADD_FRIEND = 15;
    /**
     * onError treats 15 through 19 as one contiguous range, so the five connect codes must stay
     * consecutive.
     */
    private static final int REQUEST_ACCEPT_FRIEND = 16;
    private static final int REQUEST_REJECT_FRIEND = 17;
    private static final int REQUEST_CANCEL_FRIEND = 18;
    private static final int REQUEST_DELETE_FRIEND = 19;
    /** EditProfileActivity returns the edited user for this code. */
    private static final int REQUEST_CODE_USER_INFO = 12;

    /**
     * Null until the profile arrives when only an id was given. A fetch or an edit result replaces
     * it wholesale, while block and connect replies change it in place.
     */
    private Me user;
    private String userId;
    /**
     * Decides the tabs, the buttons, the menu items and whether portal roles are fetched.
     */
    private boolean ownProfile;
    private ApiManager apiManager;
    private ConnectRequestDialog connectRequestDialog;

    private ProgressBar progressBar;
    private ImageView coverView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView countsView;
    private TextView editButton;
    private TextView messageButton;
    private TextView connectButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        bindViews();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(getString(R.string.profile));

        // Calling equals on the literal makes a missing extra count as another user's profile
        // instead of throwing.
        ownProfile = "user".equals(getIntent().getStringExtra("bundle_user_type"));
        userId = getIntent().getStringExtra("bundle_user_id");
        user = getIntent().getParcelableExtra("bundle_user_info");

        apiManager = new ApiManager(this, this);
        // The dialog shares apiManager, so its connect replies come back to this activity's
        // onSuccess under the connect codes.
        connectRequestDialog = new ConnectRequestDialog(this, apiManager, progressBar);

        // A passed-in user is drawn at once without a fetch; otherwise the screen stays empty
        // until REQUEST_PROFILE succeeds.
        if (user != null) {
            showProfile();
        } else {
            loadProfile();
        }
        if (ownProfile) {
            // The roles request runs alongside the profile request without a progress bar; its
            // reply is stored in shared settings rather than shown.
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.portalRolesUrl, REQUEST_PORTAL_ROLES,
                    getCustomHeaders(), null, null);
        }
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_profile);
        coverView = (ImageView) findViewById(R.id.iv_profile_cover);
        avatarView = (ImageView) findViewById(R.id.iv_profile_avatar);
        nameView = (TextView) findViewById(R.id.tv_profile_name);
        countsView = (TextView) findViewById(R.id.tv_profile_counts);
        editButton = (TextView) findViewById(R.id.tv_edit_profile);
        messageButton = (TextView) findViewById(R.id.tv_message_user);
        connectButton = (TextView) findViewById(R.id.tv_connect_user);
        tabLayout = (TabLayout) findViewById(R.id.tabs_profile);
        viewPager = (ViewPager) findViewById(R.id.vp_profile);
        // All three buttons share this activity's onClick, which tells them apart by view id.
        editButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    /**
     * Without an id the signed-in user's own profile is loaded; the id may also be a username.
     */
    private void loadProfile() {
        String url = ApiEndpoints.currentUserUrl;
        if (userId != null) {
            // Uri.encode escapes the id, so for example "a b" is sent as "a%20b", and a username
            // holding spaces or "&" cannot break the query string.
            url += "?id=" + Uri.encode(userId);
        }
        progressBar.setVisibility(View.VISIBLE);
        // The bar is also handed to ApiManager; onSuccess and onError hide it in any case.
        apiManager.sendJsonRequest(Request.Method.GET, url, REQUEST_PROFILE, getCustomHeaders(), null, progressBar);
    }

    private void showProfile() {
        nameView.setText(user.getName());
        // Joins the two formatted counts with a middle dot; with 12 connections and 3 follows,
        // both resource strings are filled in and then concatenated.
        countsView.setText(getString(R.string.profile_connections_count, user.getFriendCount()) + " · "
                + getString(R.string.profile_following_count, user.getFollowCount()));
        // A user without an avatar object yields a null url, which ImageLoader2 turns into the
        // placeholder image.
        ImageLoader2.loadImage(this, imageUrl(user.getAvatar() != null ? user.getAvatar().getAvatar100() : null),
                avatarView, R.drawable.default_avatar_inverted);
        ImageLoader2.loadImage(this, imageUrl(user.getCover()), coverView, R.drawable.ic_rectangle_backround);
        bindActionButtons();
        // The block item's title depends on the user's block flag, so the menu must be rebuilt
        // whenever the user changes.
        invalidateOptionsMenu();

        // Tab titles are the keys; the values tell ProfilePagerAdapter which page to build.
        LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order, which becomes the tab order. Another user's
        // profile gets four tabs (about, activity, connections, portals), and the own profile gets
        // six. Two equal titles would overwrite each other and drop a page.
        tabs.put(getString(R.string.tab_about), "about");
        tabs.put(getString(R.string.tab_activity), "activity");
        if (ownProfile) {
            tabs.put(getString(R.string.tab_library), "library");
        }
        tabs.put(getString(R.string.tab_connections), "connections");
        tabs.put(getString(R.string.tab_portals), "following_portals");
        if (ownProfile) {
            tabs.put(getString(R.string.tab_roles), "roles");
        }
        // A new adapter each time, so the pages show the profile as it now stands.
        viewPager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), this, tabs, user));
        tabLayout.setupWithViewPager(viewPager);
        // Titles are re-applied by position after setupWithViewPager. This assumes the adapter
        // builds one page per map entry, in the map's order.
        int i = 0;
        for (String title : tabs.keySet()) {
            tabLayout.getTabAt(i++).setText(title);
        }
    }

    /**
     * EditProfileActivity hands back a just-cropped image as a local file path.
     */
    private static String imageUrl(String path) {
        if (path == null || path.isEmpty() || URLUtil.isNetworkUrl(path)) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Edit on the own profile; otherwise message, and connect labelled by the connection status
     * (0 none, 1 request sent, 2 request received, 3 connected). A blocked user gets neither.
     */
    private void bindActionButtons() {
        editButton.setVisibility(ownProfile ? View.VISIBLE : View.GONE);
        // getIsBlocked is a Boolean, so the null check keeps unboxing from throwing and counts
        // null as not blocked.
        boolean blocked = user.getIsBlocked() != null && user.getIsBlocked();
        messageButton.setVisibility(ownProfile || blocked ? View.GONE : View.VISIBLE);
        connectButton.setVisibility(ownProfile || blocked ? View.GONE : View.VISIBLE);
        // A null status counts as 0, and any value outside 1 to 3 falls to the default "connect"
        // label.
        int status = user.getCeekrStatus() == null ? 0 : user.getCeekrStatus();
        switch (status) {
            case 1:
                connectButton.setText(getString(R.string.connection_request_sent));
                break;
            case 2:
                connectButton.setText(getString(R.string.respond_to_request));
                break;
            case 3:
                connectButton.setText(getString(R.string.connected));
                break;
            default:
                connectButton.setText(getString(R.string.connect));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_profile:
                // The edited user comes back through onActivityResult under
                // REQUEST_CODE_USER_INFO.
                startActivityForResult(new Intent(this, EditProfileActivity.class).putExtra("bundle_user_info", user),
                        REQUEST_CODE_USER_INFO);
                break;
            case R.id.tv_message_user:
                startActivity(new Intent(this, NewMessageActivity.class).putExtra("bundle_user_info", user));
                break;
            case R.id.tv_connect_user:
                // The replies to whatever the dialog sends arrive in onSuccess under the connect
                // codes.
                connectRequestDialog.showConnectDialog(user, null);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every invalidateOptionsMenu. While user is still null the block item
        // stays hidden, which lets onOptionsItemSelected read user without a null check.
        menu.findItem(R.id.action_blocked_users).setVisible(ownProfile);
        MenuItem block = menu.findItem(R.id.action_block_user);
        block.setVisible(!ownProfile && user != null);
        if (user != null && user.getIsBlocked() != null && user.getIsBlocked()) {
            block.setTitle(getString(R.string.unblock));
        } else {
            block.setTitle(getString(R.string.block_user));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_blocked_users:
                startActivity(new Intent(this, BlockedUsersActivity.class));
                return true;
            case R.id.action_block_user:
                // Unblocking is sent at once, while blocking first asks for confirmation.
                if (user.getIsBlocked() != null && user.getIsBlocked()) {
                    sendBlockRequest(ApiEndpoints.unblockUserUrl, REQUEST_UNBLOCK_USER);
                } else {
                    confirmBlock();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmBlock() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeDialog));
        builder.setMessage(getString(R.string.block_user_confirm));
        // The negative button has a null listener, so it only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.logout_action_negation), null);
        builder.setPositiveButton(getString(R.string.logout_action_affirmative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendBlockRequest(ApiEndpoints.blockUserUrl, REQUEST_BLOCK_USER);
            }
        });
        builder.create().show();
    }

    private void sendBlockRequest(String url, int requestCode) {
        JSONObject body = new JSONObject();
        try {
            // Block and unblock send the same body; only the url and the request code differ.
            body.put("user_id", user.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        apiManager.sendJsonRequest(Request.Method.POST, url, requestCode, getCustomHeaders(), body, progressBar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USER_INFO && resultCode == RESULT_OK && data != null
                && data.hasExtra("bundle_user_info")) {
            // Replacing the user and running showProfile again rebuilds the pager as well, so
            // every tab shows the edited profile.
            user = data.getParcelableExtra("bundle_user_info");
            showProfile();
        }
    }

    @Override
    public void onBackPressed() {
        // If the profile never loaded, no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (user != null) {
            setResult(RESULT_OK, new Intent().putExtra("bundle_user_info", user));
        }
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // The bar is hidden first for every reply, including replies to the dialog's requests.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            switch (requestCode) {
                case REQUEST_PROFILE:
                    // The profile sits under "result" and Gson maps it to Me. If "result" is
                    // missing, a JSONException is thrown and caught below, leaving the screen as
                    // it was.
                    user = CeekrGlobals.getInstance().getGson().fromJson(json.getJSONObject("result").toString(), Me.class);
                    showProfile();
                    break;
                case REQUEST_PORTAL_ROLES:
                    // Read where a portal is unfollowed, to warn about the roles held on it.
                    CeekrGlobals.getInstance().getSharedSettings().edit()
                            .putString("portal_roles", json.getJSONArray("result").toString()).apply();
                    break;
                case REQUEST_BLOCK_USER:
                    // Blocking also clears the connection status to 0, so once unblocked the
                    // button reads "connect".
                    user.setIsBlocked(true);
                    user.setCeekrStatus(0);
                    ToastUtils.show(this, json.optString("message"), Toast.LENGTH_SHORT);
                    bindActionButtons();
                    invalidateOptionsMenu();
                    break;
                case REQUEST_UNBLOCK_USER:
                    // The status is left as it was set when blocking, normally 0.
                    user.setIsBlocked(false);
                    ToastUtils.show(this, json.optString("message"), Toast.LENGTH_SHORT);
                    bindActionButtons();
                    invalidateOptionsMenu();
                    break;
                case REQUEST_ADD_FRIEND:
                    // With status 1, bindActionButtons labels the button "request sent".
                    onConnectionChanged(json, 1);
                    break;
                case REQUEST_CANCEL_FRIEND:
                case REQUEST_REJECT_FRIEND:
                case REQUEST_DELETE_FRIEND:
                    // Cancel, reject and delete all leave the two users with no connection.
                    onConnectionChanged(json, 0);
                    break;
                case REQUEST_ACCEPT_FRIEND:
                    onConnectionChanged(json, 3);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onConnectionChanged(JSONObject json, int status) {
        // Closes the connect dialog before the button is relabelled.
        connectRequestDialog.dialog.dismiss();
        user.setCeekrStatus(status);
        ToastUtils.show(this, json.optString("message"), Toast.LENGTH_SHORT);
        // Only the buttons are redrawn here, because the menu items depend on the block flag and
        // not on the connection status.
        bindActionButtons();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        progressBar.setVisibility(View.GONE);
        // Only connect requests, codes 15 to 19, also hide the dialog's own progress bar, and only
        // when that bar exists.
        if (requestCode >= REQUEST_ADD_FRIEND && requestCode <= REQUEST_DELETE_FRIEND && connectRequestDialog.progressBar != null) {
            connectRequestDialog.progressBar.setVisibility(View.GONE);
        }
    }
}
