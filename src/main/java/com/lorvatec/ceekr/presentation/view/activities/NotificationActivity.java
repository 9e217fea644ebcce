/*
 * Shows the user's notifications in a paged list, fetching pages through ApiManager with request
 * code 6; onSuccess and onError switch on that code. The first non-empty page creates the adapter.
 * Later pages, started from the load-more row, are appended to the adapter's list. A page of
 * exactly 12 items is taken to mean more may follow. A local broadcast receiver turns push
 * payloads into a request for one notification (code 60), which is put at the top of the list.
 * Menu actions clear all (code 7) or mark all read (code 8), and showMenu decides whether that
 * menu is built.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.notification.NotificationRecyclerViewAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/* Notification Screen show all notification's received */

@Instrumented
public class NotificationActivity extends SessionAwareActivity implements View.OnClickListener, RequestCallback {

    /**
     * Set to this in onCreate before any view binding or request, since later methods read it.
     */
    private NotificationActivity activity;
    private ApiManager apiManager;
    /**
     * Next page to request, starting at 1. It grows by one on every successful code-6 response,
     * even an empty one, and goes back to 1 in onActivityResult. After the first page arrives it
     * is 2, so loadMore asks for page 2.
     */
    private int page = 1;
    /**
     * Last page parsed in onSuccess. It stays null until a page request succeeds, and onError
     * relies on that to tell that nothing has loaded yet.
     */
    private ArrayList<ItemNotification> notifications;
    /**
     * Null until a non-empty page arrives, or after onActivityResult resets it. showNotifications
     * treats null as a first page and otherwise appends.
     */
    private NotificationRecyclerViewAdapter adapter;
    private CustomFontTextView noInternetText;
    private RelativeLayout noNotificationsLayout, loadMoreLayout, notificationsLayout;
    public RecyclerView recyclerView;
    private CustomFontTextView loadMoreText;
    private ProgressBar loadMoreProgress;
    /**
     * True when the last page request returned at least one item, or earlier pages are still
     * shown. The options menu is built from it.
     */
    private boolean showMenu;
    /**
     * True while a load-more request is in flight. loadMore uses it to skip a second tap, and
     * showNotifications only appends pages while it is set.
     */
    public boolean loadingMore;
    private Toolbar toolbar;  /*Views*/
    /**
     * Built in registerPushReceiver, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver pushReceiver;
    public ProgressBar loadingProgress;
    public ActionBar actionBar;

    /**
     * Method to bind statusViews
     */
    private void showEmptyState() {
        noNotificationsLayout.setVisibility(View.VISIBLE);
        noInternetText.setVisibility(View.GONE);
        notificationsLayout.setVisibility(View.GONE);
    }

    /**
     * Method to bind statusViews
     */
    private void showNotificationsState() {
        noInternetText.setVisibility(View.GONE);
        noNotificationsLayout.setVisibility(View.GONE);
        notificationsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Method to Send latest Push Notification to show
     */
    private void handlePushNotification(String message) {
        String url;
        try {
            // The payload must be a JSON object; malformed text ends in the catch below and is
            // ignored.
            JSONObject messageJSON = new JSONObject(message);
            if (messageJSON.length() > 0) {
                String action = messageJSON.optString("action");
                // Only these three actions fetch a notification; any other payload is dropped.
                if (action != null && (action.equals("own_status_comment") || action.equals("mention_user_comment") || action.equals("friend_accept"))) {
                    String notification_id = messageJSON.optString("notification_id");
                    // With a notification_id of 42 the URL ends in ?notification_id=42. The reply
                    // comes back to onSuccess as code 60, and no progress bar is passed.
                    url = ApiEndpoints.notificationsShowUrl + "?notification_id=" + notification_id;
                    if (notification_id != null)
                        apiManager.sendJsonRequest(Request.Method.GET, url, 60, getCustomHeaders(), null, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to Shows Notification on Screen
     */
    private void showNotifications(ArrayList<ItemNotification> notifications) {
        // A null adapter means this is the first page since launch or since a reload reset it.
        if (adapter == null) {

            if (notifications.size() == 0) { // If notification list empty
                showEmptyState();
            } else {
                showNotificationsState();

                // The adapter is built from the field, which onSuccess has just set to the list
                // passed in here.
                adapter = new NotificationRecyclerViewAdapter(activity, this.notifications, recyclerView);
                recyclerView.setAdapter(adapter);

                // A full page of 12 shows the load-more row; a page of 7 hides it, because no
                // further page is expected.
                if (notifications.size() == 12) { // If load more required
                    loadMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                }

            }
        } else if (adapter != null && loadingMore) { // network call to load more
            // An empty page ends paging, so the row is hidden and nothing is appended.
            if (notifications.size() == 0) {
                loadMoreLayout.setVisibility(View.GONE);
            } else if (notifications.size() > 0 && notifications.size() != 12) {
                loadMoreLayout.setVisibility(View.GONE);
                appendNotifications(notifications);
            } else {
                // A full page of 12 is appended and the row stays visible for the next page.
                appendNotifications(notifications);
            }
            // Clears loadingMore so the next tap can request the following page.
            hideLoadingMore();
        }
    }

    /**
     * Registering Receiver to show latest notification from push received
     */
    private void registerPushReceiver() {

        // Only creates the receiver; onCreate registers it right after this call, so this must run
        // first.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("pushNotification")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A missing or empty payload extra is skipped.
                        String message = bundle.getString("bundle_push_notif_payload");
                        if (message != null && !message.isEmpty())
                            handlePushNotification(message);
                    }
                }
            }
        };
    }

    /**
     * Method to load Notification on Screen
     */
    private void loadPage() {
        // For page 3 the URL ends in ?page=3&filter=all; request code 6 routes the reply to the
        // page handling in onSuccess.
        String url = ApiEndpoints.notificationsShowUrl + "?page=" + page + "&filter=all";
        apiManager.sendJsonRequest(Request.Method.GET, url, 6, activity.getCustomHeaders(), null, loadingProgress);
    }

    /**
     * Method to load notification from webservice
     */
    private void loadNotifications() {
        // When offline, a toast appears and the no-internet text is shown; tapping that text
        // retries through onClick.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingProgress.setVisibility(View.VISIBLE);   //Show loading views and hide all other views.
            // All state views are hidden while loading; showNotifications or onError later shows
            // the right one.
            hideStateViews();
            loadPage();
        } else {
            ToastUtils.show(activity, activity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
            noInternetText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to Setup recyclerview
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_notifications);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The divider takes its orientation from the layout manager, so it matches the vertical
        // list.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Method to setup toolbar parameters
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar, which returns the action bar set here.
        setSupportActionBar(toolbar); // Setup toolbar up to application toolbar
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_bar_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle(getResources().getString(R.string.text_setting_notification));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.exp_toolbar_title);
    }

    /**
     * Method to bind views
     */
    private void bindViews() {
        setupToolbar();
        loadingProgress = (ProgressBar) findViewById(R.id.progress_notifications);
        notificationsLayout = (RelativeLayout) findViewById(R.id.layout_notifications);
        // The RecyclerView must be bound before showNotifications attaches an adapter to it.
        setupRecyclerView();
        noInternetText = (CustomFontTextView) findViewById(R.id.tv_no_internet);
        noNotificationsLayout = (RelativeLayout) findViewById(R.id.rl_no_notifications);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.layout_load_more_notif);
        loadMoreText = (CustomFontTextView) findViewById(R.id.tv_load_more);
        loadMoreProgress = (ProgressBar) findViewById(R.id.progress_load_more);
    }

    /**
     * Method to mark all notifications as read
     */
    private void markAllAsRead() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingProgress.setVisibility(View.VISIBLE);
            // Request code 8; on success, onSuccess clears the unread flag on every loaded item.
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.markAllReadUrl, 8, activity.getCustomHeaders(), null, loadingProgress);
        } else {
            ToastUtils.show(activity, activity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Default state views
     */
    private void hideStateViews() {
        noNotificationsLayout.setVisibility(View.GONE);
        noInternetText.setVisibility(View.GONE);
        notificationsLayout.setVisibility(View.GONE);
    }

    /**
     * Setting click listeners
     */
    private void setClickListeners() {
        // The no-internet text goes to the activity's onClick; the load-more row gets its own
        // listener.
        noInternetText.setOnClickListener(this);
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    /**
     * Method to clear all notifications
     */
    public void checkForceUpdateOnResume() {
        // Sends the clear-all request as code 7. onSuccess empties the screen only when the
        // reply's message is "Done".
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingProgress.setVisibility(View.VISIBLE);
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.clearNotificationsUrl, 7, activity.getCustomHeaders(), null, loadingProgress);
        } else
            ToastUtils.show(activity, activity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
    }

    /**
     * Method to set loading param
     */
    public void showLoadingMore() {
        // Set before the request starts, so a repeated tap on the row is ignored until
        // hideLoadingMore runs.
        loadingMore = true;
        loadMoreText.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.VISIBLE);
    }

    /* OVERRIDDEN METHODS */

    /**
     * OnActivityResult Overriden method
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 12 whose returned Me is blocked triggers a reload.
        // The adapter is nulled and page reset, so the first page builds a new adapter instead of
        // appending.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            //reload notifications
            if (data != null && data.hasExtra("bundle_user_info")) {
                Me me = data.getParcelableExtra("bundle_user_info");
                if (me.getIsBlocked()) {
                    adapter = null;
                    page = 1;
                    loadNotifications();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the no-internet text is routed here; tapping it hides it and retries the first
        // load.
        switch (view.getId()) {
            case R.id.tv_no_internet:
                noInternetText.setVisibility(View.GONE);
                loadNotifications();
                break;
        }
    }

    /**
     * oncreate Overriden method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        activity = this;
        bindViews();
        setClickListeners();
        // Created after the views are bound and before loadNotifications, which needs it; this
        // activity receives every callback.
        apiManager = new ApiManager(activity, this);
        loadNotifications();
        registerPushReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
    }

    /**
     * onCreateOptionsMenu Overriden method
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While showMenu is false, an empty menu is reported as handled. invalidateOptionsMenu in
        // onSuccess rebuilds the menu when the flag changes.
        if (showMenu) {
            getMenuInflater().inflate(R.menu.notif_menu, menu);
            Drawable icon = getResources().getDrawable(R.drawable.ic_more);
            icon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            // The overflow icon is tinted black before it is placed on the toolbar.
            toolbar.setOverflowIcon(icon);
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    /**
     * onDestroy Overriden method
     */
    @Override
    protected void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * onOptionsItemSelected Overriden method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns at once; the clear and mark-read items start their requests and then fall
        // through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_clear_all: //menu to clear all notifications
                checkForceUpdateOnResume();
                break;
            case R.id.action_mark_all_as_read:

                markAllAsRead();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to resume from overriden method
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /* CUSTOM METHODS */

    /**
     * Method to load more requests
     */
    public void loadMore() {
        // Ignored while a load-more is in flight, so two taps cannot request the same page twice.
        if (!loadingMore) {
            showLoadingMore();
            loadPage();
        }
    }

    /**
     * Method to hide loading load more progressbar
     */
    public void hideLoadingMore() {
        loadingMore = false;
        loadMoreText.setVisibility(View.VISIBLE);
        // Restores the row so it can be tapped again after a page or a failure.
        loadMoreText.setEnabled(true);
        loadMoreProgress.setVisibility(View.GONE);
    }

    /**
     * False for an empty list. True only when the first item is visible.
     */
    private boolean isAtTop(RecyclerView recyclerView) {
        // The cast relies on the LinearLayoutManager set in setupRecyclerView.
        return recyclerView.getAdapter() != null && !(recyclerView.getAdapter().getItemCount() == 0) &&
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    /*REQUEST CALLBACK*/

    /**
     * Request error callback
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
        // The spinner is hidden for a failed request of any code.
        loadingProgress.setVisibility(View.GONE);
        // When offline, the retry text and toast appear whatever request failed.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            noInternetText.setVisibility(View.VISIBLE);
            ToastUtils.show(activity, getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }

        switch (requestCode) {
            case 6: // notifications page
                Logger.logError("GetNotificationsAPI", error.toString());
                logServerError(error);
                // Null means no page has succeeded yet. The empty state is shown only when online;
                // offline, the retry text shown above stays.
                if (notifications == null) {
                    if (adapter != null && adapter.notificationsList.size() > 0) {
                        loadMoreLayout.setVisibility(View.GONE);
                    } else if (NetworkUtils.isNetworkAvailable(activity)) {
                        showEmptyState();
                    }
                }
                break;
            // Only code 6 and code 7 get handling of their own; failures of codes 8 and 60 only
            // hide the spinner.
            case 7: // clear all notifications
                Logger.logError("MarkAllReadNotificationsAPI", error.toString());
                ToastUtils.show(activity, "Notifications can't be marked as read at this time. Please try again later.", Toast.LENGTH_SHORT);
                break;
        }
        // Clears the in-flight flag only when a page load failed.
        if (requestCode == 6)
            hideLoadingMore();

    }

    /**
     * Method to append new list to original list
     */
    private void appendNotifications(ArrayList<ItemNotification> newNotifications) {
        // The insert starts at the old size: 12 shown plus 5 new gives notifyItemRangeInserted(12,
        // 5).
        int nextPosition = adapter.notificationsList.size();
        adapter.notificationsList.addAll(newNotifications);
        int count = newNotifications.size();
        adapter.notifyItemRangeInserted(nextPosition, count);

    }

    /**
     * Request success callback
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case 6: // notifications page
                Logger.logError("GetNotificationsAPI", response);
                // The page is advanced before parsing, so an empty reply still moves the counter
                // on.
                page++;
                // The body is parsed as a JSON array of items.
                ItemNotification[] items = new Gson().fromJson(response, ItemNotification[].class);
                if (items.length == 0) {
                    notifications = new ArrayList<>(); //Blank notification list
                    showMenu = adapter != null && adapter.notificationsList.size() > 0;
                } else {
                    notifications = new ArrayList<>(Arrays.asList(items));
                    showMenu = true;
                }
                // Rebuilds the options menu so it reflects the new showMenu.
                invalidateOptionsMenu();
                showNotifications(notifications); // Show notification list
                break;
            case 7: // clear all notifications
                Logger.logError("ClearAllNotificationsAPI", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    // Only an exact "Done" detaches the list and hides the menu; any other reply
                    // leaves the screen as it is.
                    if (message.equals("Done")) {
                        recyclerView.setAdapter(null);
                        showEmptyState();
                        showMenu = false;
                        invalidateOptionsMenu();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8: // mark all notifications as read
                Logger.logError("NotificationsClearAllAPI", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        // Every loaded item is marked read locally and the whole list is rebound,
                        // without reloading from the server.
                        for (int i = 0; i < adapter.notificationsList.size(); i++) {
                            adapter.notificationsList.get(i).setUnread(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 60: // latest push notification
                Logger.logError("LatestPush Notification", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.optBoolean("success");
                    if (success) {
                        // The single notification sits under "result" and is parsed with Gson like
                        // page items.
                        JSONObject notificationJsonObject = jsonObject.optJSONObject("result");
                        Gson gson = new Gson();
                        ItemNotification notification = gson.fromJson(notificationJsonObject.toString(), ItemNotification.class);
                        // At the top, the new item is inserted with an animation. Otherwise it is
                        // inserted the same way out of view; a list that opened empty has none to
                        // prepend to.
                        if (isAtTop(recyclerView))
                            addNotificationAtTop(notification);
                        else if (adapter != null)
                            addNotificationAtTop(notification);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every request code, hiding the spinner once the reply is handled.
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Method to add notification at the top
     */

    private void addNotificationAtTop(ItemNotification notification) {
        // The item goes in at index 0 and is announced as a one-item range there, so existing rows
        // shift down.
        adapter.notificationsList.add(0, notification);
        adapter.notifyItemRangeInserted(0, 1);
    }

    /**
     * Method to handle error occurred while requesting
     */
    public void logServerError(VolleyError volleyError) {
        // Only a failure that carries a response body is inspected.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                // The body is read as UTF-8 and must be a JSON object with "message". Parse and
                // encoding errors are swallowed, and only "Notification not found" is logged.
                String responseString = new String(volleyError.networkResponse.data, "utf-8");
                JSONObject errorObject = new JSONObject(responseString);
                String message = errorObject.getString("message");
                if (message.equals("Notification not found")) {
                    Logger.logError("GetNotificationAPI", message);
                }
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

}
