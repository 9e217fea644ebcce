/*
 * Hosts the app's site inside a web view and turns its links into native screens. Loads to the
 * configured site carry signed headers, and some of those pages are requested a second time off
 * the UI thread so their response headers can be kept for the options menu. Page-load callbacks
 * drive the progress bar, the home layout, error recovery and pull-to-refresh through a few shared
 * flags (initialLoad, pendingReload, errorUrl, navigating, navDepth). The drawer menu, spinner,
 * filter sheet and floating buttons are built from JSON lists in the app config. Subclasses supply
 * the views through the setters, then call setupWebView, and can react to page events through
 * three empty hooks.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.interactor.FeedInteractor;
import com.lorvatec.ceekr.domain.interactor.UserHeaderInteractor;
import com.lorvatec.ceekr.presentation.model.FilterModel;
import com.lorvatec.ceekr.presentation.model.NotificationModel;
import com.lorvatec.ceekr.presentation.presenter.BaseMAHWVPresenter;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.ObservableWebView;
import com.lorvatec.ceekr.presentation.view.items.filter.FilterAdapter;
import com.lorvatec.ceekr.presentation.view.items.menubar.CeekrSpinner;
import com.lorvatec.ceekr.presentation.view.items.menubar.MenuBarItem;
import com.lorvatec.ceekr.presentation.view.items.menubar.SpinnerAdapter2;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ProfileJsBridge;
import com.lorvatec.ceekr.util.ToastUtils;
import com.lorvatec.ceekr.util.UriPathResolver;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods use the fields set through the setters (webView, homeLayout, drawerLayout,
 * navigationView, spinner, actionBar) with no null check, so a subclass sets them before
 * setupWebView runs or the menus are used.
 */
public class WebFeedActivity extends SessionAwareActivity {
    protected AppConfig config;
    protected BaseMAHWVPresenter presenter;
    protected ObservableWebView webView;
    protected DrawerLayout drawerLayout;
    private LinearLayout homeLayout;
    protected NavigationView navigationView;
    protected MenuBuilder navMenu;
    protected CeekrSpinner spinner;
    protected ActionBar actionBar;
    protected Toolbar toolbar;
    public MenuItem notificationMenuItem;
    public MenuItem searchMenuItem;
    public MenuItem filterMenuItem;
    protected MenuItem selectedMenuItem;
    protected FeedInteractor feedInteractor;
    protected UserHeaderInteractor headerInteractor;
    protected BottomSheetDialog filterSheet;
    protected RecyclerView filterRecycler;
    /**
     * Config menu entries keyed by their "key" value. populateNavigationMenu fills it and never
     * clears it, so a repeated key is overwritten. selectMenuItem searches it by substring.
     */
    protected HashMap<String, JSONObject> menuItemsByKey = new HashMap<String, JSONObject>();
    /**
     * onOptionsItemSelected looks entries up by an item's condensed title; the entry's "url" is
     * appended to config.baseUrl and loaded.
     */
    protected HashMap<String, JSONObject> shortcutItemsByKey = new HashMap<String, JSONObject>();
    /**
     * Number of spinner selection callbacks still to ignore. selectMenuItem adds one each time it
     * swaps the spinner adapter. The listener uses up one per callback and navigates only when the
     * count is zero.
     */
    protected Integer navDepth;
    /**
     * Set when the spinner starts a load and cleared in onPageFinished; while it is true,
     * non-forced selectMenuItem calls return at once.
     */
    protected Boolean navigating;
    /**
     * keepResponseHeaders writes this on the web view's request thread and onCreateOptionsMenu
     * reads it on the UI thread. The reference is only ever swapped to a newly built map, and
     * volatile makes the new map visible to the reader.
     */
    protected volatile HashMap<String, String> responseHeaders;
    protected int notificationCount = 0;
    public ProgressBar progressBar;
    public View searchView;
    public View filterView;
    public boolean pageFinished;
    /**
     * URL of the page that was showing when a load first failed; empty means no error is pending.
     * Pull-to-refresh reloads it, and onPageFinished empties it once some other page finishes.
     */
    protected String errorUrl = "";
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * Together with pendingReload, decides whether onPageFinished hides the progress bar; the
     * trace is in onPageFinished.
     */
    Boolean initialLoad = true;
    Boolean pendingReload = false;
    /**
     * Base path of the page being loaded, from extractBasePath. It selects which requests get
     * their headers captured and is the prefix of every filter URL.
     */
    public String currentBaseUrl = "";
    /**
     * Single-URI chooser callback; it and filePathCallbacks are answered in onActivityResult for
     * request code 1, then both are cleared.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbacks;
    private long lastBackPressTime = 0;
    private Toast backToast;
    /**
     * End offset, in pixels, passed to the pull-to-refresh indicator.
     */
    private int swipeRefreshOffset = 500;
    /**
     * config.baseUrl plus the "home_everyone_pagination" label, recomputed on each page start;
     * requests containing it also have their headers captured.
     */
    private String paginationUrl = "";

    /**
     * Lists the same seven segments that shouldOverrideUrlLoading sends to the native post screen.
     * openPostDetail uses it to tell a type segment from other path parts.
     */
    private boolean isFeedType(String type) {
        switch (type) {
            case "article":
            case "video":
            case "audio":
            case "publication":
            case "event":
            case "course":
            case "discussion":
                return true;
            default:
                return false;
        }
    }

    private void shareLink(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url.replace("share://link?", ""));
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_link)));
    }

    /**
     * invalidateOptionsMenu rebuilds the menu, and onCreateOptionsMenu redraws the badge from this
     * field.
     */
    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
        invalidateOptionsMenu();
    }

    /**
     * A non-empty title marks a top-level screen and gets the drawer icon; an empty title gets the
     * back arrow. The literal "Home" is swapped for its Hindi form when the device language is
     * Hindi.
     */
    public void setActionBarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (Locale.getDefault().getLanguage().equals("hi") && title.equals("Home")) {
                title = "होम";
            }
            actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger_menu);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    /**
     * Accepts a path with exactly one segment. "/name" splits to ["", "name"]; "/name/" gives the
     * same result because split drops trailing empty strings; "/a/b" gives three parts and fails.
     * A segment that starts with "-" or "groups" is rejected, and so is a URL that cannot be
     * parsed.
     */
    public boolean isProfileUrl(String Url) {
        try {
            URI uri = new URI(Url);
            String path = uri.getPath();
            String[] segments = path.split("/");
            if (segments.length == 2) {
                if (!segments[1].startsWith("-")) {
                    if (!segments[1].startsWith("groups")) {
                        return true;
                    }
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only URLs on the configured site get the token and signature headers from buildHeaders; any
     * other URL loads with the web view's defaults.
     */
    public void loadUrl(String url) {
        if (isBaseUrl(url)) {
            webView.loadUrl(url, buildHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Compares origins by scheme, host and port, with case ignored for scheme and host.
     * Uri.getPort returns -1 when no port is written, so a base with no port does not match the
     * same host written with an explicit port. A null URL, a null config or an empty base gives
     * false.
     */
    private boolean isBaseUrl(String url) {
        if (url == null || config == null || TextUtils.isEmpty(config.baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(config.baseUrl);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    public void checkForceUpdateOnResume() {
        CeekrGlobals.getInstance().getMe();
    }

    /**
     * drawerLayout is set only through setDrawerLayout, so it can still be null here.
     */
    public void closeDrawer() {
        DrawerLayout drawer = drawerLayout;
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onShowFileChooser starts the chooser with.
        if (requestCode == 1) {
            if (filePathCallback != null) {
                // A cancelled or empty result passes null, which tells the page that no file was
                // chosen.
                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (result != null) {
                    // The page receives a file URI built from the resolved path, not the content
                    // URI the picker returned.
                    String path = UriPathResolver.resolve(this, result);
                    Uri outputUri = Uri.fromFile(new File(path));
                    filePathCallback.onReceiveValue(outputUri);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else if (filePathCallbacks != null) {
                // A single pick arrives in getData and several picks arrive in getClipData; the
                // single pick is checked first.
                Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
                ClipData clipDataUris = (data != null && resultCode == RESULT_OK) ? data.getClipData() : null;
                if (result != null) {
                    try {
                        // This branch passes the picker's data string through unchanged, without
                        // resolving it to a file path as the single-callback branch does.
                        String dataString = data.getDataString();
                        Uri[] uriArr = null;
                        if (dataString != null) {
                            uriArr = new Uri[]{Uri.parse(dataString)};
                        }
                        filePathCallbacks.onReceiveValue(uriArr);
                    } catch (Exception ex) {
                        filePathCallbacks.onReceiveValue(null);
                    }
                } else if (clipDataUris != null && clipDataUris.getItemCount() > 0) {
                    List<Uri> uriList = new ArrayList<>();
                    // Each clip item is resolved to a path. An item whose path cannot become a
                    // File is skipped silently, so the array can be shorter than the selection.
                    for (int index = 0; index < clipDataUris.getItemCount(); ++index) {
                        ClipData.Item uri = clipDataUris.getItemAt(index);
                        String path = UriPathResolver.resolve(this, uri.getUri());
                        try {
                            uriList.add(Uri.fromFile(new File(path)));
                        } catch (Exception ex) {
                        }
                    }
                    Uri[] uriArr = new Uri[uriList.size()];
                    filePathCallbacks.onReceiveValue(uriList.toArray(uriArr));
                } else {
                    filePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are dropped after one answer, so the next chooser starts with a fresh
            // one.
            filePathCallback = null;
            filePathCallbacks = null;
        }
    }

    @Override
    public void onBackPressed() {
        //If youre in the home screen (feed), back should exit the app
        if (this instanceof MainActivity) {
            // Only MainActivity gets the press-twice exit. An open drawer is closed first and that
            // press does not count.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawer();
            } else {
                // The second press must come within 4000 ms. First press at 10000: 0 < 6000, so
                // the toast shows and the time becomes 10000. A press at 12000: 10000 < 8000 is
                // false, so the activity finishes. A press at 15000 instead: 10000 < 11000, so the
                // toast shows again.
                if (lastBackPressTime < System.currentTimeMillis() - 4000) {
                    backToast = Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT);
                    backToast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Finishing requires the toast made by the earlier press; cancelling it
                    // removes the hint as the screen closes.
                    if (backToast != null) {
                        backToast.cancel();
                        finish();
                    }
                }
            }
        }

        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts with no spinner-driven load pending and no spinner callbacks to skip.
        navigating = false;
        config = CeekrGlobals.getInstance().getConfig();
        presenter = new BaseMAHWVPresenter(this);
        feedInteractor = new FeedInteractor((CeekrApplication) getApplication(), this);
        Handler handler = new Handler();
        navDepth = 0;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        notificationMenuItem = menu.findItem(R.id.action_notifications);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The toolbar makes the items' views once this menu is built.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                searchView = (View) findViewById(R.id.action_search);
                filterView = (View) findViewById(R.id.action_filter);
            }
        });
        // The cast requires the notification icon to be a LayerDrawable that contains an ic_badge
        // layer.
        setBadgeCount(this, (LayerDrawable) notificationMenuItem.getIcon(), notificationCount);
        filterMenuItem = menu.findItem(R.id.action_filter);
        // The lower-case key matches how keepResponseHeaders stores header names.
        if (responseHeaders != null && responseHeaders.containsKey("can_filter_mobile")) {
            String filterEnabled = responseHeaders.get("can_filter_mobile");
            if (filterEnabled.equals("1")) {
                filterMenuItem.setEnabled(true);
            } else {
                filterMenuItem.setEnabled(true);
            }
        }
        // All three items end up enabled on every path.
        filterMenuItem.setEnabled(true);
        notificationMenuItem.setEnabled(true);
        searchMenuItem.setEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the intent that created the
        // activity.
        setIntent(intent);
        if (intent.getExtras() != null) {
            if (intent.getExtras().get("url") != null) {
                // Both extras can be present; "url" is loaded first and "notification_url" after
                // it.
                loadUrl((String) intent.getExtras().get("url"));
            }
            if (intent.getExtras().get("notification_url") != null) {
                openUrl((String) intent.getExtras().get("notification_url"), true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Drawer items carry their config key as the condensed title (see populateNavigationMenu).
        // A key found among the shortcuts loads that page, and the item-id switch below still runs
        // for the same item.
        String key = (String) item.getTitleCondensed();
        if (!key.isEmpty()) {
            switch (key) {
                default: {
                    JSONObject jsonObject = shortcutItemsByKey.get(key);
                    if (jsonObject != null) {
                        try {
                            String url = jsonObject.getString("url");
                            loadUrl(config.baseUrl + url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Handle action bar item clicks
        int id = item.getItemId();
        switch (id) {
            case R.id.action_notifications:
                Intent intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_search:
                intent = new Intent(this, SearchResultsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_filter:
                // The sheet and its list are rebuilt on every tap of the filter action.
                View view = getLayoutInflater().inflate(R.layout.sheet_filter, null);
                filterSheet = new BottomSheetDialog(this);
                filterRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_filter);
                filterRecycler.setHasFixedSize(true);
                filterRecycler.setLayoutManager(new LinearLayoutManager(this));
                // populateFilters needs filterRecycler and filterSheet, which are assigned just
                // above.
                populateFilters(getBaseContext(), currentBaseUrl, webView);
                filterSheet.setContentView(view);

                // After setContentView the view's parent is the dialog's sheet container, and the
                // behavior is attached to that container.
                BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());

                // Converts 500 dp to pixels; at density 2.0 the sheet peeks at 1000 px.
                int pixelsToShow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500,
                        getResources().getDisplayMetrics());
                behavior.setPeekHeight(pixelsToShow);
                filterSheet.show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view pauses along with the activity and is resumed in onResume.
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        // Feed data is refreshed on every resume, before the super call.
        feedInteractor.execute();
        if (headerInteractor != null) {
            DrawerLayout drawer = drawerLayout;
            // The header is refreshed only when the drawer is open and no image upload is running.
            // drawerLayout must be set whenever bindHeaderViews has created headerInteractor.
            if (drawer.isDrawerOpen(Gravity.START) && !CeekrGlobals.getInstance().isImageUploading()) {
                headerInteractor.execute();
            }
        }
        super.onResume();
        if (webView != null)
            webView.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the same headers keepResponseHeaders sends on its side request. "t" is a fresh
     * timestamp and "tx" is sha256Hex of that timestamp joined with the config's tokenSalt, so
     * every load carries a new pair.
     */
    protected HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();


        String accessToken = getStoredToken().getAccess_token();
        headers.put("moo-access-token", accessToken);

        headers.put("User-Agent", "mooAndroid/1.0");
        headers.put("version", ApiEndpoints.apiVersion);
        headers.put("appVersion", getAppVersion());
        String timestamp = currentTimestampSeconds();
        String signature = sha256Hex(timestamp + CeekrGlobals.getInstance().getConfig().tokenSalt);
        headers.put("t", timestamp);
        headers.put("tx", signature);
        headers.put("api-language", getApiLanguage());
        return headers;
    }

    public BaseMAHWVPresenter getPresenter() {
        return this.presenter;
    }

    public void showProgress() {
        // Alpha is reset to 1 because hideProgressAndFadeIn animates it down to 0.
        progressBar.setAlpha(1);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * config.menuItems is an array of groups, and each group is an array of objects with key,
     * label and icon. All items go into group_menu with id 0 and order 0. An exception stops the
     * remaining groups, but items already added stay in the menu.
     */
    public NavigationView populateNavigationMenu() {
        int navigationCount = config.menuItems.length();
        navMenu = (MenuBuilder) navigationView.getMenu();
        navMenu.clear();

        if (navigationCount > 0) {
            for (int i = 0; i < navigationCount; i++) {
                try {
                    JSONArray axisObjects = config.menuItems.getJSONArray(i);
                    for (int x = 0; x < axisObjects.length(); x++) {
                        JSONObject item = axisObjects.getJSONObject(x);
                        menuItemsByKey.put(item.getString("key"), item);
                        MenuItem menuItem = navMenu.add(R.id.group_menu, 0, 0, item.getString("label"));
                        menuItem.setTitleCondensed(item.getString("key"));
                        if (!item.getString("icon").isEmpty()) {
                            // getIdentifier returns 0 for an unknown drawable name.
                            menuItem.setIcon(getResources().getIdentifier(item.getString("icon"), "drawable", getPackageName()));
                        }
                        // Items are made checkable so selectMenuItem can mark the current one.
                        menuItem.setCheckable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        return navigationView;
    }

    public void setupSpinnerListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.logVerbose("aaa", navDepth.toString());
                // Only a callback that arrives when no programmatic selections are pending counts
                // as the user's choice; otherwise one pending callback is used up.
                if (navDepth == 0) {
                    MenuBarItem item = (MenuBarItem) parent.getItemAtPosition(position);
                    // navigating is set before the load starts so page-driven selectMenuItem calls
                    // wait until the page finishes.
                    navigating = true;
                    loadUrl(config.baseUrl + item.getUrl());
                } else {
                    navDepth--;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void openDrawer() {
        DrawerLayout drawer = drawerLayout;
        if (drawer != null) {
            drawer.openDrawer(Gravity.START);
        }
    }

    public void hideProgressAndFadeIn() {
        progressBar.setVisibility(View.INVISIBLE);
        // The web view fades to full opacity over 300 ms after a 150 ms delay, while the bar fades
        // out over 60 ms.
        webView.animate().alpha(1f).setDuration(300).setStartDelay(150);
        progressBar.animate().alpha(0).setDuration(60);
    }

    /**
     * Reuses the BadgeDrawable already in the ic_badge layer when there is one. A count of 0 hides
     * the badge and keeps its old text.
     */
    public void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        if (count == 0) {
            badge.setVisible(false, false);
        } else {
            badge.setBadgeText(String.valueOf(count));
            badge.setVisible(true, true);
        }
        // mutate gives this icon its own drawable state, so the badge change does not reach other
        // users of the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    public void openPostDetail(Context context, String url) {
        String[] urlPathSegments = url.split("/");
        String itemType = "";
        String itemId = urlPathSegments[urlPathSegments.length - 1];
        String possibleItemType = urlPathSegments[urlPathSegments.length - 3];
        if (isFeedType(possibleItemType)) {
            itemType = possibleItemType;
        } else {
            itemType = urlPathSegments[urlPathSegments.length - 2];
        }
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("bundle_activity_id", itemId);
        intent.putExtra("bundle_activity_type", itemType);
        context.startActivity(intent);
    }

    /**
     * "/name/more" gives "name". An unparsable URL gives null, which openPortal reports with a
     * toast.
     */
    public String getFirstPathSegment(String url) {
        String firstPathSegment = null;
        try {
            URI uri = new URI(url);
            String path = uri.getPath();
            String[] segments = path.split("/");
            return segments[1];
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return firstPathSegment;
    }

    /**
     * The last segment is the user id, with one leading "-" removed, so ".../users/view/-17" gives
     * "17".
     */
    public void openUserProfile(Context context, String url) {
        String[] urlPathSegments = url.split("/");
        String userId = urlPathSegments[urlPathSegments.length - 1];
        if (userId.startsWith("-")) {
            StringBuilder sb = new StringBuilder(userId);
            String ss = sb.deleteCharAt(0).toString();
            userId = ss;
        }
        Intent intent = new Intent(context, UserProfileActivity.class);
        // The signed-in user is recognised by either the numeric id or the unique username; anyone
        // else opens as "ceekr".
        if (userId.equals(getStoredToken().getUser_id())) {
            intent.putExtra("bundle_user_type", "user");
        } else if (userId.equals(getStoredToken().getUniqueUsername())) {
            intent.putExtra("bundle_user_type", "user");
        } else {
            intent.putExtra("bundle_user_type", "ceekr");
        }
        intent.putExtra("bundle_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Needs the web view and home layout set, and the layout must contain web_progress and
     * swipe_refresh. After configuring the view it picks the first page from the intent, a pending
     * notification or the home label.
     */
    protected void setupWebView(final Context context) {


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // " mooAndroid/1.0" is appended to the default agent string, not used in its place.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " mooAndroid/1.0");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts reach ProfileJsBridge's exposed methods through a global object named
        // "Android".
        webView.addJavascriptInterface(new ProfileJsBridge(this), "Android");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The super call in onCreateWindow returns false, so page requests for a new window open
        // none.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Starts syncing cookies between memory and storage, so the web view's login cookies
        // persist.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {

                // Kept until onActivityResult answers it.
                filePathCallbacks = filePath;

                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);

                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

                getContentIntent.setType("*/*");

                // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE, which turns on multi-select in
                // the picker.
                if (fileChooserParams.getMode() == 1) {
                    getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                if (fileChooserParams.getAcceptTypes().length > 0) {
                    String mimeType = fileChooserParams.getAcceptTypes()[0];
                    if (!mimeType.isEmpty()) {
                        mimeType = mimeType.replace("/*", "").replace(".", "/");
                    }
                }

                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(Intent.createChooser(getContentIntent, "File Chooser"), 1);

                // Returning true tells the web view that the app will call the callback itself.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                View currentFocus = getCurrentFocus();
                Logger.logError("Loading Finished",String.valueOf(Calendar.getInstance().getTimeInMillis()));
                // The hooks run in the order started, ready, finished across one load.
                onWebPageFinished();
                navigating = false;
                pageFinished = true;
                // errorUrl survives when the finished page is the offline page or the failed page
                // itself; any other finish clears it, so refresh goes back to normal.
                if (url.equals("file:///android_asset/offline.html") || errorUrl.equals(url)) {

                } else {
                    errorUrl = "";
                }
                // onPageStarted sets initialLoad false. On a plain finish it becomes true again
                // and the bar fades. If an intercepted link set pendingReload during the load,
                // this finish only clears that flag and leaves the bar shown, and the next finish
                // hides it.
                if (!pendingReload) {
                    initialLoad = true;
                }
                if (initialLoad && !pendingReload) {
                    hideProgressAndFadeIn();
                } else {
                    pendingReload = false;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Logger.logError("Loading started",String.valueOf(Calendar.getInstance().getTimeInMillis()));
                currentBaseUrl = extractBasePath(url);
                onWebPageStarted();
                pageFinished = false;
                try {
                    paginationUrl = config.baseUrl + config.labels.getString("home_everyone_pagination");
                    // homeLayout is shown only on the home_everyone page. A missing label throws,
                    // and the visibility is then left unchanged.
                    if (currentBaseUrl.equals(config.baseUrl + config.labels.getString("home_everyone"))) {
                        homeLayout.setVisibility(View.VISIBLE);
                    } else {
                        homeLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onWebPageReady();
                // Marks a load in progress, which shouldOverrideUrlLoading reads to set
                // pendingReload.
                initialLoad = false;
                showProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the first failure is recorded. This is the activity's webView field, and
                // its getUrl gives the page shown rather than the failing resource.
                if (errorUrl.isEmpty()) {
                    errorUrl = webView.getUrl();
                }
                // A failing URL that does not match the web-URL pattern gets a toast. A web URL
                // loads the offline asset, which onPageFinished recognises so errorUrl is kept.
                if (!Patterns.WEB_URL.matcher(failingUrl).matches()) {
                    ToastUtils.show(WebFeedActivity.this, "Invalid Url", Toast.LENGTH_SHORT);
                } else {
                    //Load offline page
                    webView.loadUrl("file:///android_asset/offline.html");
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Matches same-origin requests for the current base path or the pagination URL,
                // and excludes any URL containing "google".
                if (isBaseUrl(url) && (url.contains(currentBaseUrl) || url.contains(paginationUrl)) && !url.contains("google")) {
                    Logger.logVerbose("insys", "shouldInterceptRequest selected: " + url);
                    keepResponseHeaders(url);
                }
                return null;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Site links are routed in order: profiles, posts, login, discover, one-segment
                // portal paths, then a popup for the rest. Returning true stops the web view from
                // loading the URL.
                String url = request.getUrl().toString();
                if (URLUtil.isNetworkUrl(url)) {
                    // This is a substring test, not a prefix test.
                    if (url.contains(config.baseUrl)) {
                        // Profiles are checked before post types, so a profile URL never reaches
                        // openPostDetail.
                        if (url.contains(config.baseUrl + "/users/view/")) {
                            openUserProfile(context, url);
                        } else if (url.contains(config.baseUrl + "/article/") ||
                                url.contains(config.baseUrl + "/video/") ||
                                url.contains(config.baseUrl + "/audio/") ||
                                url.contains(config.baseUrl + "/publication/") ||
                                url.contains(config.baseUrl + "/event/") ||
                                url.contains(config.baseUrl + "/course/") ||
                                url.contains(config.baseUrl + "/discussion/")) {
                            openPostDetail(context, url);
                        } else if (url.contains(config.baseUrl + "/users/member_login")) {

                            // The login redirect is handled only in MainActivity, where it reloads
                            // home with headers and refreshes the feed and interests; elsewhere
                            // the link is just swallowed.
                            if (context instanceof MainActivity) {
                                try {
                                    String homeUrl = config.baseUrl + config.labels.getString("home_everyone");
                                    webView.loadUrl(homeUrl, buildHeaders());
                                    ((MainActivity) context).feedInteractor.execute();
                                    ((MainActivity) context).interestsTask.execute();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (url.contains(config.baseUrl + "/discover")) {
                            startActivity(new Intent(context, DiscoverActivity2.class));
                        } else if (isProfileUrl(url)) {
                            String portalUrl = getFirstPathSegment(url);
                            openPortal(context, portalUrl);
                        } else {
                            // Any other site link opens in PopupWebViewActivity with request code
                            // 101 and an empty category name.
                            startActivityForResult(
                                    new Intent(context,
                                            PopupWebViewActivity.class
                                    ).putExtra("url", url)
                                            .putExtra("categoryName", ""),
                                    101
                            );
                        }
                        // A link intercepted during a load makes the next onPageFinished keep the
                        // progress bar (see the trace there).
                        if (!initialLoad)
                            pendingReload = true;
                        initialLoad = false;
                        return true;
                    } else {
                        // Network URLs off the site return false and load in this web view.
                        return false;
                    }
                } else if (url.startsWith("share://")) {
                    shareLink(url);
                    return true;
                } else return true;
            }

            // This is the request-object form of the URL-string overload above, with the same
            // filter and the same double request.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest request) {

                if (isBaseUrl(request.getUrl().toString()) && (request.getUrl().toString().contains(currentBaseUrl) || request.getUrl().toString().contains(paginationUrl)) && !request.getUrl().toString().contains("google")) {
                    Logger.logVerbose("insys", "shouldInterceptRequest selected: " + request.getUrl().toString());
                    keepResponseHeaders(request.getUrl().toString());
                }
                return null;
            }

            // This form is used where the request-object form is not called. It differs only in
            // the profile test, which matches "users/view/" anywhere in the URL rather than after
            // config.baseUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    if (url.contains(config.baseUrl)) {
                        if (url.contains("users/view/")) {
                            openUserProfile(context, url);
                        } else if (url.contains(config.baseUrl + "/article/") ||
                                url.contains(config.baseUrl + "/video/") ||
                                url.contains(config.baseUrl + "/audio/") ||
                                url.contains(config.baseUrl + "/publication/") ||
                                url.contains(config.baseUrl + "/event/") ||
                                url.contains(config.baseUrl + "/course/") ||
                                url.contains(config.baseUrl + "/discussion/")) {
                            openPostDetail(context, url);
                        } else if (url.contains(config.baseUrl + "/users/member_login")) {

                            if (context instanceof MainActivity) {
                                try {
                                    String homeUrl = config.baseUrl + config.labels.getString("home_everyone");
                                    webView.loadUrl(homeUrl, buildHeaders());
                                    ((MainActivity) context).feedInteractor.execute();
                                    ((MainActivity) context).interestsTask.execute();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (url.contains(config.baseUrl + "/discover")) {
                            startActivity(new Intent(context, DiscoverActivity2.class));
                        } else if (isProfileUrl(url)) {
                            String portalUrl = getFirstPathSegment(url);
                            openPortal(context, portalUrl);
                        } else {
                            startActivityForResult(
                                    new Intent(context,
                                            PopupWebViewActivity.class
                                    ).putExtra("url", url)
                                            .putExtra("categoryName", ""),
                                    101
                            );
                        }
                        if (!initialLoad)
                            pendingReload = true;
                        initialLoad = false;
                        return true;
                    } else {
                        return false;
                    }
                } else if (url.startsWith("share://")) {
                    shareLink(url);
                    return true;
                } else return true;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The indicator ends swipeRefreshOffset pixels from the top.
        swipeRefresh.setProgressViewOffset(false, 0, swipeRefreshOffset);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh indicator is dismissed at once, and the page's own progress bar
                // shows the load.
                swipeRefresh.setRefreshing(false);
                // A pending error page is retried first. Otherwise MainActivity reloads home with
                // fresh headers and data, and other screens reload the current page.
                if (!(errorUrl.isEmpty())) {
                    loadUrl(errorUrl);
                } else if (context instanceof MainActivity) {
                    try {
                        String url = config.baseUrl + config.labels.getString("home_everyone");
                        webView.loadUrl(url, buildHeaders());
                        ((MainActivity) context).feedInteractor.execute();
                        ((MainActivity) context).interestsTask.execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.reload();
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        // The "load_url" extra is honoured only in MainActivity; an empty value loads nothing.
        if (extras != null && context instanceof MainActivity && extras.getString("load_url") != null) {
            String url = extras.getString("load_url");
            if (!url.isEmpty()) {
                loadUrl(url);
            }
        } else {
            NotificationModel nm = CeekrGlobals.getInstance().getNotification();
            if (nm != null) {
                // The stored notification is cleared before use, so it opens only once.
                CeekrGlobals.getInstance().setNotification(null);
                if (!nm.getUrl().isEmpty()) {
                    openUrl(nm.getUrl(), true);
                } else {
                    try {
                        loadUrl(config.baseUrl + config.labels.getString("home_everyone"));
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    // Home loads only once no token refresh is pending and the first API call has
                    // succeeded; otherwise this method loads no page. Exceptions are swallowed.
                    if (!CeekrGlobals.getInstance().isWaitingRefeshToken() && CeekrGlobals.getInstance().isFirstApiCallbackSuccess()) {
                        loadUrl(config.baseUrl + config.labels.getString("home_everyone"));
                        Logger.logError("Loading command given",String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    }
                } catch (Exception e) {

                }
            }
        }

    }


    protected String extractBasePath(String url) {
        String urlSplitParts[] = null;
        if (url != null && url.length() > 0) {
            if(url.contains("/home")) {
                urlSplitParts = url.split("/home");
            } else if(url.contains("/-")){
                urlSplitParts = url.split("/-");
            } else {
                urlSplitParts = url.split("\\?");
            }
            return urlSplitParts[0];
        }
        return null;
    }

    /**
     * A null portal id, as getFirstPathSegment returns on a parse error, shows a toast instead.
     */
    public void openPortal(Context context, String url) {
        if (url != null) {
            Intent intent = new Intent(context, PortalActivity.class);
            intent.putExtra("bundle_portalId", url);
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, getResources().getString(R.string.portal_not_found), Toast.LENGTH_SHORT);
        }

    }

    protected void setHomeLayout(LinearLayout homeLayout) {
        this.homeLayout = homeLayout;
    }

    protected void setWebView(ObservableWebView webView) {
        this.webView = webView;
    }

    /**
     * Delegates to loadUrl, so site pages still get the signed headers.
     */
    public void openUrl(String url, Boolean force) {
        loadUrl(url);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public void setSpinner(CeekrSpinner spinner) {
        this.spinner = spinner;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Also keeps the bar whose title setActionBarTitle sets. */
    @Override
    public void setUpActionBar(ActionBar actionBar) {
        super.setUpActionBar(actionBar);
        setActionBar(actionBar);
    }

    public void bindHeaderViews(ImageView avatarView, NetworkImageView coverView, CustomFontTextView nameView) {
        this.headerInteractor = new UserHeaderInteractor((CeekrApplication) getApplication(), this);
        headerInteractor.bindAvatarView(avatarView);
        headerInteractor.bindCoverView(coverView);
        headerInteractor.bindNameView(nameView);
        headerInteractor.execute();
    }

    /**
     * Marks the drawer item and sets the toolbar spinner for a page key. With force set it also
     * loads that item's page.
     */
    public void selectMenuItem(String key, String hint, Boolean force) {
        int queryIndex = 0;
        String internalHint = "";
        // Drops the query first: "groups?tab=2" becomes "groups".
        queryIndex = key.indexOf("?");
        if (queryIndex != -1)
            key = key.replace(key.substring(key.indexOf("?"), key.length()), "");
        // While a spinner-driven load is running, only forced calls go through.
        if (navigating && !force) {
            return;
        }
        // if a request is made from Everyone > Activities, then Everyone -> Home be highlighted.
        if (key.equals("activities"))
            key = "home";
        // Takes the first stored key that contains the requested key. HashMap order is
        // unspecified, so when several keys contain it any one of them may be picked. An empty key
        // matches any entry.
        for (Map.Entry<String, JSONObject> entry : menuItemsByKey.entrySet()) {
            String k = entry.getKey();
            JSONObject v = entry.getValue();
            if (k.indexOf(key) >= 0) {
                internalHint = k;
                break;
            }
        }
        if (!internalHint.isEmpty()) {
            try {
                navMenu = (MenuBuilder) navigationView.getMenu();
                for (int n = 0; n < navMenu.size(); n++) {
                    MenuItem item = navMenu.getItem(n);
                    // Checks only the drawer item whose key equals the requested key exactly, and
                    // unchecks the previous one.
                    if (key.equals(item.getTitleCondensed())) {
                        if (selectedMenuItem != null) {
                            selectedMenuItem.setChecked(false);
                        }
                        selectedMenuItem = item;
                        selectedMenuItem.setChecked(true);
                        break;
                    }
                }
                JSONObject o = menuItemsByKey.get(internalHint);
                // Counts the selection callback that setAdapter below will cause, so the spinner
                // listener skips it.
                navDepth++;
                spinner.setVisibility(View.VISIBLE);
                actionBar.setDisplayShowTitleEnabled(false);
                List<MenuBarItem> spinnerItems = new ArrayList<MenuBarItem>();
                // The spinner holds one entry, the matched item, whose label is shown.
                spinnerItems.add(new MenuBarItem(o.getString("label"), o.getString("url"), o.getString("label")));
                SpinnerAdapter2 spinnerAdapter = new SpinnerAdapter2(
                        actionBar.getThemedContext(),
                        spinnerItems);
                spinner.setAdapter(spinnerAdapter);
                if (force) {
                    try {
                        String url = o.getString("url");
                        loadUrl(config.baseUrl + url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no matching menu key, the spinner is hidden and a plain title is shown; only
            // "conversations" gets the message title.
            switch (key) {
                case "conversations":
                    spinner.setVisibility(View.GONE);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getResources().getString(R.string.toolbar_title_message));
                    break;
                case "home":
                    spinner.setVisibility(View.GONE);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getResources().getString(R.string.toolbar_title_home));
                    break;
                default:
                    spinner.setVisibility(View.GONE);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getResources().getString(R.string.toolbar_title_home));
                    break;
            }
            if (selectedMenuItem != null) {
                selectedMenuItem.setChecked(false);
            }
            selectedMenuItem = null;
        }
    }

    /**
     * Builds the filter list from config.filterItems, prefixing each item's url with baseUrl, and
     * hands the adapter the sheet and the web view. filterRecycler must already exist.
     */
    public void populateFilters(Context context, String baseUrl, WebView webView) {
        int filterCount = config.filterItems.length();
        ArrayList<FilterModel> list = new ArrayList<>();
        if (filterCount > 0) {
            try {
                // the index advances once per item, inside the FilterModel constructor call
                for (int i = 0; i < config.filterItems.length(); ) {
                    JSONObject item = config.filterItems.getJSONObject(i);
                    String label = item.getString("label");
                    String url = baseUrl + item.getString("url");
                    String icon = item.getString("icon");
                    // The pre-increment inside the call both advances the loop and numbers the
                    // models from 1: three items get ids 1, 2 and 3. An exception stops the loop
                    // and keeps the models already built.
                    list.add(new FilterModel(++i, label, url, icon));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FilterAdapter filterAdapter = new FilterAdapter(context, list, filterSheet, webView);
        filterRecycler.setAdapter(filterAdapter);
    }

    public void setFabLabels(FloatingActionMenu fabMenu, FloatingActionButton addEventFab,
                             FloatingActionButton askQuestionFab, FloatingActionButton createPostFab) {
        {
            // optString gives "" for a missing key, so a label that is absent becomes empty text.
            if (config.fabLabels.length() > 0) {
                addEventFab.setLabelText(config.fabLabels.optString("fab_add_event"));
                askQuestionFab.setLabelText(config.fabLabels.optString("fab_ask_question"));
                createPostFab.setLabelText(config.fabLabels.optString("fab_create_post"));
            }
        }
    }

    /** Asks the site for the page as the web view will and keeps its response headers. */
    protected void keepResponseHeaders(String url) {
        try {
            String timestamp = currentTimestampSeconds();
            String signature = sha256Hex(timestamp + CeekrGlobals.getInstance().getConfig().tokenSalt);
            Request.Builder okrequestBuilder = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", "mooAndroid/1.0")
                    .addHeader("moo-access-token", getStoredToken().getAccess_token())
                    .addHeader("version", ApiEndpoints.apiVersion)
                    .addHeader("appVersion", getAppVersion())
                    .addHeader("t", timestamp)
                    .addHeader("tx", signature)
                    .addHeader("api-language", getApiLanguage());
            // The instrumentation wrapper builds the request; a null result skips the fetch.
            Request okrequest = OkHttp2Instrumentation.build(okrequestBuilder);
            if (okrequest != null) {
                // A new client is made on each call, and execute blocks until the response
                // arrives.
                OkHttpClient client = new OkHttpClient();
                Response response = OkHttp2Instrumentation.newCall(client,okrequest).execute();
                try {
                    HashMap<String, String> headers = new HashMap<>();
                    if (response.headers() != null && response.headers().size() > 0) {
                        for (int headerIndex = 0; headerIndex < response.headers().size(); headerIndex++) {
                            // Header names are case-insensitive; kept in lower case, as they are looked up.
                            String key = response.headers().name(headerIndex).toLowerCase(Locale.ROOT);
                            String value = response.headers().value(headerIndex);
                            Logger.logVerbose("insys", "shouldInterceptRequest key/value: " + key + " : " + value);
                            // When a header name repeats, the last value wins.
                            headers.put(key, value);
                        }
                    }
                    // Swaps in the complete map in one write (see the field).
                    responseHeaders = headers;
                } finally {
                    // Closing the body in finally releases the connection even if reading the
                    // headers fails.
                    response.body().close();
                }


            }
        } catch (Exception e1) {
            // On any failure the previous responseHeaders stay in place.
            e1.printStackTrace();
        }
    }

    /**
     * Empty hook called at the end of onPageFinished for subclasses.
     */
    protected void onWebPageFinished() {

    }

    /**
     * Empty hook called from onPageStarted after onWebPageStarted and the home-layout update.
     */
    protected void onWebPageReady() {

    }

    /**
     * Empty hook called from onPageStarted before anything else reads the page flags.
     */
    protected void onWebPageStarted() {

    }

}
