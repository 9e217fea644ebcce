/*
 * Loads the block list from one of two endpoints, depending on whether a portal id was passed. It
 * then builds BlockedUsersAdapter with this activity's ApiManager, progress bar and that portal
 * id. The adapter sends its unblock requests through the same manager, so their replies come back
 * here. On success, the row at adapter.clickedPosition is removed and a toast shows the server's
 * message; on failure, only that row's spinner is hidden. The empty-list text is updated after the
 * load and after each removal.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.BlockedUser;
import com.lorvatec.ceekr.presentation.view.items.userProfile.BlockedUsersAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The people the user blocked, or with extra "bundle_portalId" the people blocked on that portal;
 * each can be unblocked through BlockedUsersAdapter.
 */
public class BlockedUsersActivity extends SessionAwareActivity implements RequestCallback {

    /**
     * Code of the list load sent from onCreate.
     */
    private static final int REQUEST_BLOCKED_USERS = 62;
    /** The codes BlockedUsersAdapter sends its unblock requests with. */
    private static final int REQUEST_UNBLOCK_USER = 29;
    private static final int REQUEST_PORTAL_UNBLOCK = 63;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private BlockedUsersAdapter adapter;
    private ApiManager apiManager;
    /**
     * Null when the extra is absent, which selects the user's own block list; it is also handed to
     * the adapter.
     */
    private String portalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(getString(R.string.blocked_users));
        recyclerView = (RecyclerView) findViewById(R.id.rv_blocked_users);
        progressBar = (ProgressBar) findViewById(R.id.progress_blocked_users);
        emptyText = (TextView) findViewById(R.id.tv_no_blocked_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        portalId = getIntent().getStringExtra("bundle_portalId");
        apiManager = new ApiManager(this, this);
        String url = portalId == null ? ApiEndpoints.blockListingUrl
                : ApiEndpoints.portalBlockedUsersUrl + "?business_id=" + portalId;
        progressBar.setVisibility(View.VISIBLE);
        apiManager.sendJsonRequest(Request.Method.GET, url, REQUEST_BLOCKED_USERS, getCustomHeaders(), null, progressBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // Every reply is parsed as a JSON object first; a reply that is not one, or a list reply
        // without a "result" array, is only printed and leaves the screen as it was.
        try {
            JSONObject json = new JSONObject(response);
            switch (requestCode) {
                case REQUEST_BLOCKED_USERS:
                    progressBar.setVisibility(View.GONE);
                    BlockedUser[] users = CeekrGlobals.getInstance().getGson().fromJson(
                            json.getJSONArray("result").toString(), BlockedUser[].class);
                    // Arrays.asList gives a fixed-size list; copying it into an ArrayList gives
                    // one that rows can be removed from.
                    adapter = new BlockedUsersAdapter(this, new ArrayList<>(Arrays.asList(users)), apiManager,
                            progressBar, portalId);
                    recyclerView.setAdapter(adapter);
                    // Zero users shows the empty text in place of the list.
                    emptyText.setVisibility(users.length == 0 ? View.VISIBLE : View.GONE);
                    break;
                case REQUEST_UNBLOCK_USER:
                // Both unblock codes are handled the same way.
                case REQUEST_PORTAL_UNBLOCK:
                    BlockedUsersAdapter.BlockedUserViewHolder holder = (BlockedUsersAdapter.BlockedUserViewHolder)
                            recyclerView.findViewHolderForAdapterPosition(adapter.clickedPosition);
                    // A laid-out row removes itself through its holder. When the row is off screen
                    // the holder is null, so the item is removed from the adapter's list and the
                    // adapter is notified directly.
                    if (holder != null) {
                        holder.removeItemAt(adapter.clickedPosition);
                    } else {
                        adapter.blockedUsers.remove(adapter.clickedPosition);
                        adapter.notifyItemRemoved(adapter.clickedPosition);
                    }
                    // optString yields an empty string when the reply has no message.
                    ToastUtils.show(this, json.optString("message"), Toast.LENGTH_SHORT);
                    emptyText.setVisibility(adapter.blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        progressBar.setVisibility(View.GONE);
        // A failed unblock keeps the row; only its spinner is hidden, and only if the row is laid
        // out and has one.
        if (requestCode == REQUEST_UNBLOCK_USER || requestCode == REQUEST_PORTAL_UNBLOCK) {
            BlockedUsersAdapter.BlockedUserViewHolder holder = (BlockedUsersAdapter.BlockedUserViewHolder)
                    recyclerView.findViewHolderForAdapterPosition(adapter.clickedPosition);
            if (holder != null && holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
