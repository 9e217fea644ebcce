/*
 * Runs the app's home screen: a web feed, a horizontal interest bar, a navigation drawer, a
 * floating action menu and a step-by-step tooltip tour. onCreate wires these in a fixed order:
 * local broadcast receivers, the network helper, intent extras, locale, views, config, the drawer
 * and the interest list. Later lifecycle calls refresh the interests on start and decide on resume
 * whether to show the tour or report the first login. Deep links and push payloads go through
 * isFeedType and shareLink, which send most URLs to a native screen or a popup web view. Shared
 * preferences and the CeekrGlobals singleton hold the first-login flag, the stored token and the
 * verification state across calls.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.BooleanResultCallback;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.interactor.ConfirmRegistrationTask;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.domain.interactor.MarkReadNotificationAPI;
import com.lorvatec.ceekr.domain.interactor.PushNotificationInteractor;
import com.lorvatec.ceekr.domain.interactor.UserInterestsInteractor;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.presenter.DefaultPresenter;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.ObservableWebView;
import com.lorvatec.ceekr.presentation.view.items.EmailConfirmDialog;
import com.lorvatec.ceekr.presentation.view.items.Tooltip;
import com.lorvatec.ceekr.presentation.view.items.menubar.CeekrSpinner;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.FadingEdgeLayout;
import com.lorvatec.ceekr.util.InAppReviewHelper;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.lorvatec.ceekr.util.TooltipAnimation;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes used here: 101 for popup web view launches, whose RESULT_OK reloads the current
 * page in onActivityResult; 12 for returned user info; 5 for the first-login POST, whose success
 * is handled in onSuccess.
 */
@Instrumented
public class MainActivity extends WebFeedActivity implements RequestCallback, View.OnClickListener {

    /**
     * Reloads the home feed when the local "broadcast_first_api_callback" action arrives. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver  apiCallbackReceiver;
    public  BroadcastReceiver  activeReceiver;
    /**
     * Created and registered for the local "pushNotification" action at the end of onCreate, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver  pushReceiver;
    /**
     * All FABs associated with a menu
     */
    private FloatingActionMenu fabMenu;
    /**
     * Interest list fields
     */
    public  UserInterestsInteractor interestsTask;
    private RecyclerView            interestList;
    private CustomFontTextView      noInterestsText;
    FadingEdgeLayout                interestFadingEdge;
    private LinearLayout            interestsSection;
    private ImageView               addInterestIcon;
    private RelativeLayout          disableTooltipLayout;
    /**
     * Kept across tour steps so each step only changes the anchor and content and rebuilds. The
     * tooltip field holds the one currently shown.
     */
    private Tooltip.TooltipBuilder  tooltipBuilder;
    private Tooltip                 tooltip;
    private CustomFontTextView      tooltipNextButton;
    private ImageView               closeTooltipIcon;
    private LinearLayoutManager     layoutManager;

    /**
     * activity variable
     */
    private MainActivity activityContext;
    /**
     * Sub fabs in FABs group.
     */
    FloatingActionButton addEventFab;
    private FloatingActionButton askQuestionFab, createPostFab;
    /**
     * Used only as the anchor of tour step 6; no click listener is set on it here.
     */
    private FloatingActionButton    invisibleFab;
    /**
     * User current information
     */
    private Me                       currentUser;

    /**
     * Resources
     */
    private Resources resources;
    /**
     * Network class
     */
    private ApiManager apiManager;
    /**
     * email verification prompt
     */
    private EmailConfirmDialog verificationPrompt;
    /**
     * The menu button's original icon, captured in setupFabMenu before any swap to the close icon,
     * so it can be restored whenever the menu closes.
     */
    private Drawable           menuIconDrawable;

    /**
     * True only when the tour was started from the drawer's "tour" item. endTour uses it so a
     * replayed tour does not record the first-login update.
     */
    private boolean tourActive;
    /**
     * Read from the launch intent's "key_show_tooltip" extra or set by the drawer. onResume shows
     * the tour only while this is true and the pending first-login flag is false.
     */
    private boolean showTooltip;
    /**
     * Current tour step, from 1 to 7. Step 7 is the closing message, which has no next button.
     */
    int tooltipStep;

    private DrawerLayout drawerLayout;
    /**
     * Anchor for tour steps 2, 5 and 7. It stays null if findNavButton finds no ImageButton in the
     * toolbar.
     */
    private View         navButton;
    private View         navHeader;

    /** Register api callback receiver */
    private void registerApiCallbackReceiver() {
        apiCallbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logError("CallbackRefresh", "MainACtivity");
                // Builds the URL from config's baseUrl plus the "home_everyone" entry of homeUrls.
                // If that key is missing, the JSONException is only printed and the page is left
                // as it is.
                if (intent.getAction().equals("broadcast_first_api_callback")) {
                    try {
                        loadUrl(config.baseUrl +
                                config.homeUrls.getString("home_everyone"));
                        Logger.logError("Loading command given",String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered with the local broadcast manager, so only broadcasts sent inside this app's
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(apiCallbackReceiver,
                new IntentFilter("broadcast_first_api_callback"));
    }

    private void createPushReceiver() {
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    // Every push first refreshes the feed, whatever its payload holds.
                    if (feedInteractor != null) {
                        feedInteractor.execute();
                    }

                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String payload = extras.getString("bundle_push_notif_payload");
                        // The payload is parsed as JSON, and only the action "in_app_review" does
                        // anything here. optString returns "" for a missing action, so the equals
                        // check does not throw.
                        if (payload != null && !payload.isEmpty()) {
                            try {
                                JSONObject json = new JSONObject(payload);
                                String action = json.optString("action");
                                if (action.equals("in_app_review")) {
                                    new InAppReviewHelper(activityContext)
                                            .requestReview(null);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            }
        };
    }

    /**
     * Ends the tour either way: dismisses the tooltip, frees the overlay and marks the stored
     * token as first-logged-in. For an automatic tour (tourActive false), it also sets
     * key_update_first_login and POSTs the flag; onSuccess for code 5 clears the key again. For a
     * tour replayed from the drawer, it only resets tourActive.
     */
    private void endTour() {
        if (!tourActive) {
            CeekrGlobals.getInstance().getSharedSettings().edit()
                    .putBoolean("key_update_first_login", true)
                    .apply();
            requestFirstLoginUpdate();
        } else {
            tourActive = false;
        }
        showTooltip = false;
        tooltip.dismiss(true);
        // showTour made this full-screen overlay clickable to catch taps. Without resetting it,
        // the overlay would keep intercepting touches after the tour.
        disableTooltipLayout.setClickable(false);

        Token token = getStoredToken();
        // The token is modified, serialized with the shared Gson instance and written back under
        // the same preference key, so later reads of the stored token see firstlogin set.
        if (token != null) {
            token.setFirstlogin(true);
            SharedPreferences.Editor editor = CeekrGlobals.getInstance().getSharedSettings().edit();
            Gson gson = CeekrGlobals.getInstance().getGson();
            String json = GsonInstrumentation.toJson(gson, token);
            editor.putString("Moo.App.Token", json).apply();
        }
    }

    /**
     * Check for any extras from either deep link or notifications
     */
    private void handleIntentExtras() {
        // Called only from onCreate. When both a deep link and a push payload are present, the
        // deep link wins and the payload is ignored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent, so the tour is shown on resume only
            // if the launching intent asks for it.
            showTooltip = extras.getBoolean("key_show_tooltip");
            String deepLink = extras.getString("bundle_deep_link");
            String payload = extras.getString("bundle_push_notif_payload");

            if (deepLink != null && !deepLink.isEmpty()) {
                Logger.logError("BaseActivityHasWebView", "deep link url = " + deepLink);
                isFeedType(deepLink);
            }
            else if (payload != null && !payload.isEmpty()) {
                shareLink(payload);
            }
        }
    }

    /**
     * Sets the resources field, which bindViews and other methods read, so it must run before
     * bindViews. It uses the deprecated locale field and updateConfiguration with null display
     * metrics.
     */
    @SuppressWarnings("deprecation")
    private void updateLocale() {
        // Update locale as per language selection
        resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(getLanguageCode());
        resources.updateConfiguration(configuration, null);
    }

    /**
     * Runs all the necessary tasks to be done to set up the interest bar
     */
    private void setupInterestList() {
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of the list bounds.
        interestList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        interestList.setLayoutManager(layoutManager);

        // The interactor gets the recycler view and the empty-state text. onStart calls execute on
        // it each time, so this must run in onCreate first.
        interestsTask = new UserInterestsInteractor((CeekrApplication) getApplication(), this);
        interestsTask.setRecyclerView(interestList);
        interestsTask.setTextView(noInterestsText);
    }

    /**
     * Order matters: the toolbar is set as the action bar before findNavButton scans it. The
     * resources field set by updateLocale must already exist for the empty-interest text.
     */
    private void bindViews() {
        // app tour
        disableTooltipLayout = (RelativeLayout) findViewById(R.id.rl_disable_tooltip);

        // Toolbar with spinner
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBar(getSupportActionBar());
        setSpinner((CeekrSpinner) findViewById(R.id.spinner_rss));
        setupSpinnerListener();

        // Navigation Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        invisibleFab = (FloatingActionButton) findViewById(R.id.fab_invisible);
        setDrawerLayout(drawerLayout);
        setNavigationView((NavigationView) findViewById(R.id.nav_view));

        setWebView((ObservableWebView) findViewById(R.id.webview));
        setupWebView(this);
        initLoginHelper(this);

        // bind interest list layout
        interestList = (RecyclerView) findViewById(R.id.userInterestList);
        // Example: scrolled so item 3 is the last completely visible one, the layout gets one
        // fading edge with offset 60. Back at the start, where only item 0 is fully visible, all
        // fades are turned off. A result of -1 (none fully visible) also counts as not 0, and an
        // empty adapter is skipped.
        interestList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(recyclerView.getAdapter().getItemCount() != 0){
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition == 0) {
                        interestFadingEdge.setFadeEdges(false, false, false, false);
                        interestFadingEdge.setEdgeOffsets(0, 0, 0, 0);
                    }else{
                        interestFadingEdge.setFadeEdges(false, true, false, false);
                        interestFadingEdge.setEdgeOffsets(0, 60, 0, 0);

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // set interest list texts
        noInterestsText = (CustomFontTextView) findViewById(R.id.user_interest_not_selected);
        noInterestsText.setText(resources.getString(R.string.user_interest_none));
        // Assigned after the scroll listener is added, but the listener only runs once the user
        // scrolls, after bindViews has finished.
        interestFadingEdge = (FadingEdgeLayout) findViewById(R.id.fading_edge_layout);
        addInterestIcon = (ImageView) findViewById(R.id.iv_add_interest);

        interestsSection = (LinearLayout) findViewById(R.id.userInterestsSection);
        setHomeLayout(interestsSection);

        // Setup header layout
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer's first header view supplies the avatar, cover and name views for the header.
        navHeader = navigationView.getHeaderView(0);
        bindHeaderViews(
                (ImageView) navHeader.findViewById(R.id.navigation_drawer_user_account_picture_profile),
                (NetworkImageView) navHeader.findViewById(R.id.navigation_drawer_user_account_picture_cover),
                (CustomFontTextView) navHeader.findViewById(R.id.navigation_drawer_account_information_display_name));

        // FAB menu
        setupFabMenu();

        // toolbar default title
        setActionBarTitle(getResources().getString(R.string.toolbar_title_home));
        // app tour
        navButton = findNavButton(toolbar);
    }

    /**
     * Inflates a fresh tooltip layout on every call, so "start over" gets reset texts and
     * visibility. Step 1 is anchored on the add-interest icon. Each tap on next then mutates the
     * same view and rebuilds the tooltip at a new anchor.
     */
    private void showTour() {
        tooltipStep = 1;

        // Bind tooltip layout views
        View view = getLayoutInflater().inflate(R.layout.layout_tooltip, null);
        final RelativeLayout tooltipParent = (RelativeLayout) view.findViewById(R.id.tooltip_parent);
        final CustomFontTextView titleText = (CustomFontTextView) view.findViewById(R.id.tv_tooltip_title);
        final CustomFontTextView descText  = (CustomFontTextView) view.findViewById(R.id.tv_tooltip_desc);
        final CustomFontTextView stepText  = (CustomFontTextView) view.findViewById(R.id.tv_tooltip_step);
        final CustomFontTextView skipText  = (CustomFontTextView) view.findViewById(R.id.tv_tooltip_skip);
        tooltipNextButton = (CustomFontTextView) view.findViewById(R.id.tv_tooltip_next);
        closeTooltipIcon = (ImageView) view.findViewById(R.id.iv_close_tooltip);

        // Create tooltip
        Resources res = getResources();
        int width = res.getDimensionPixelOffset(R.dimen.tooltip_width);
        int color = ContextCompat.getColor(this, R.color.purple);
        int padding = res.getDimensionPixelOffset(R.dimen.tooltip_padding);
        int smallDimen = res.getDimensionPixelSize(R.dimen.tip_dimen_small);
        int regularDimen = res.getDimensionPixelSize(R.dimen.tip_dimen_regular);
        int radius = res.getDimensionPixelOffset(R.dimen.tip_radius);

        tooltipBuilder = new Tooltip.TooltipBuilder(this);
        tooltipBuilder.setAnchor(addInterestIcon, 3);
        tooltipBuilder.setAnimation(new TooltipAnimation(4, 400));
        tooltipBuilder.setOutsideTouchable(true);
        tooltipBuilder.setContentView(view);
        tooltipBuilder.setArrowVisible(false);
        tooltipBuilder.setStyle(
                new Tooltip.TooltipStyle(
                        width,
                        regularDimen,
                        color,
                        radius));
        // The tooltip is laid out inside the drawer layout, over both the feed and the toolbar.
        tooltipBuilder.setContainer(drawerLayout);
        tooltipBuilder.setCanceledOnTouchOutside(true);

        tooltip = tooltipBuilder.build();
        // Makes the overlay clickable so taps outside the tooltip go to its listener instead of
        // the page beneath.
        disableTooltipLayout.setClickable(true);

        // close tour
        closeTooltipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTour();
            }
        });

        // A tap on the overlay shakes the control the user should press: the close icon on step 7,
        // the next button on every other step.
        disableTooltipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation shake = AnimationUtils.loadAnimation(activityContext, R.anim.shake);
                if (tooltipStep == 7) {
                    closeTooltipIcon.startAnimation(shake);
                } else {
                    tooltipNextButton.startAnimation(shake);
                }

            }
        });

        // On step 6 the skip label reads "start over". It dismisses the tooltip and calls showTour
        // again, which resets tooltipStep to 1 with a new view; on other steps it ends the tour.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooltipStep == 6) {
                    // start over
                    tooltip.dismiss();
                    showTour();
                } else {
                    endTour();
                }
            }
        });


        // begin tour
        Animation shake = AnimationUtils.loadAnimation(activityContext, R.anim.shake);
        tooltipNextButton.startAnimation(shake);
        tooltipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tooltip is dismissed before the step increments, so only one is on
                // screen. Example: on step 1 a tap dismisses it, sets step 2, shows "2/6" and
                // builds a new tooltip anchored on navButton.
                tooltip.dismiss();
                tooltipStep++;
                switch (tooltipStep) {
                    case 2:
                        titleText.setText(R.string.tooltip_discover_title);
                        descText.setText(R.string.tooltip_discover_desc);
                        stepText.setText("2/6");
                        tooltipBuilder.setAnchor(navButton, 3);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                    case 3:
                        titleText.setText(R.string.tooltip_search_title);
                        descText.setText(R.string.tooltip_search_desc);
                        stepText.setText("3/6");
                        // searchView and filterView are inherited fields, read through
                        // activityContext inside this anonymous listener.
                        tooltipBuilder.setAnchor(activityContext.searchView, 3);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                    case 4:
                        titleText.setText(R.string.tooltip_filter_feed_title);
                        descText.setText(R.string.tooltip_filter_feed_desc);
                        stepText.setText("4/6");
                        tooltipBuilder.setAnchor(activityContext.filterView, 3);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                    case 5:
                        titleText.setText(R.string.profile);
                        descText.setText(R.string.tooltip_profile_desc);
                        stepText.setText("5/6");
                        tooltipBuilder.setAnchor(navButton, 3);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                    case 6:
                        titleText.setText(R.string.tooltip_create_post_title);
                        descText.setText(R.string.tooltip_create_post_desc);
                        stepText.setText("6/6");
                        skipText.setText(getResources().getString(R.string.start_over));
                        tooltipNextButton.setText(getResources().getString(R.string.end_tour));
                        // This step anchors on the invisible FAB and uses a different anchor
                        // argument than the other steps.
                        tooltipBuilder.setAnchor(invisibleFab, 1);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                    // Step 7 hides the step counter, skip and next, so only the close icon
                    // (endTour) remains. That is why the overlay shakes it. No step past 7 can
                    // occur, because the next button is gone.
                    case 7:
                        titleText.setText(R.string.enjoy_ceeking);
                        descText.setText(R.string.you_can_launch_tour_again);
                        stepText.setVisibility(View.GONE);
                        skipText.setVisibility(View.GONE);
                        tooltipNextButton.setVisibility(View.GONE);
                        ViewCompat.setElevation(tooltipParent, 4.0F);
                        tooltipBuilder.setAnchor(navButton, 3);
                        tooltipBuilder.setContentView(view);
                        tooltip = tooltipBuilder.build();
                        break;
                }
            }
        });
    }

    /**
     * Show email verification prompt to user if his email is unverified.
     */
    private void showVerificationPrompt() {
        // A new dialog is made on each call and kept in the field, so onResume can call
        // dismissIfSent on it.
        verificationPrompt = new EmailConfirmDialog(activityContext);
        verificationPrompt.showConfirmation();
    }

    /**
     * Sends the first-login flag to the server.
     */
    private void requestFirstLoginUpdate() {
        // Sends only when a network is available; otherwise it shows a connection-error toast and
        // nothing is sent.
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            JSONObject parameterPost = new JSONObject();
            try {
                parameterPost.accumulate("firstlogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put("firstlogin", "1");
            // Posts firstlogin=1 as a parameter map with the activity's custom headers. Request
            // code 5 routes a success to onSuccess, which clears key_update_first_login.
            apiManager.sendRequest(
                    Request.Method.POST,
                    ApiEndpoints.updateFirstLoginUrl,
                    5,
                    activityContext.getCustomHeaders(),
                    null,
                    param,
                    null);
        } else {
            ToastUtils.show(activityContext, activityContext.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }
    }

    /** Click action for FABs */
    public void handleFabItemClick(View v_clicked_item) {
        // The URL starts as baseUrl, and the chosen button's path from config.fabUrls is appended
        // to it.
        String url = config.baseUrl;
        String category_name = "";
        // Reapplies the selected language before the category names below are read from resources.
        updateLocale();

        // Example: the config requires confirmation and the user is unverified. The menu closes,
        // and the user gets either a toast (verification already started) or the prompt; no screen
        // opens.
        boolean waitForVerification = CeekrGlobals.getInstance().shouldConfirmVerification()
                && !CeekrGlobals.getInstance().isVerifiedUser();

        if (waitForVerification) {
            fabMenu.close(false); // close fab group once a item clicked
            if (CeekrGlobals.getInstance().isVerifyingEmail()) {
                // verification has be initiated
                ToastUtils.show(activityContext, getString(R.string.verifying_email), Toast.LENGTH_LONG);
            } else {
                showVerificationPrompt();
            }
        } else {
            try {
                boolean doNavigate = true;
                switch (v_clicked_item.getId()) {
                    case R.id.fab_create_post:
                        url += config.fabUrls.getString("create_post");
                        category_name = resources.getString(R.string.fab_create_post);
                        break;
                    case R.id.fab_ask_question:
                        url += config.fabUrls.getString("ask_question");
                        category_name = resources.getString(R.string.fab_ask_question);
                        break;
                    case R.id.fab_add_event:
                        url += config.fabUrls.getString("add_event");
                        category_name = resources.getString(R.string.fab_add_event);
                        break;
                    // Any other view id opens nothing and leaves the menu open.
                    default:
                        doNavigate = false;
                }

                if (doNavigate) {
                    // revert fab icon to previous state once a item clicked
                    if (menuIconDrawable != null) {
                        fabMenu.getMenuIconView().setImageDrawable(menuIconDrawable);
                    }
                    fabMenu.close(false);// close fab group once a item clicked

                    // Launched with request code 101, so a RESULT_OK return reloads currentBaseUrl
                    // in onActivityResult.
                    startActivityForResult(
                            new Intent(this, PopupWebViewActivity.class)
                                    .putExtra("url", url)
                                    .putExtra("categoryName", category_name),
                            101);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled results for either code do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                Logger.logError("REQUEST_CODE_USER_INFO", "RESULT_OK");
                if (data != null && data.hasExtra("bundle_user_info")) {
                    // The drawer header is refreshed from the returned user only while the global
                    // image-upload flag is set. Otherwise the returned data is ignored.
                    if (CeekrGlobals.getInstance().isImageUploading()) {
                        currentUser = data.getParcelableExtra("bundle_user_info");
                        Logger.logError("MainActivity get200", currentUser.getAvatar().getAvatar100());
                        headerInteractor.currentUser = currentUser;
                        headerInteractor.setNameText(currentUser.getName());
                        headerInteractor.loadAvatar(currentUser.getAvatar().getAvatar100());
                        headerInteractor.loadCover(currentUser.getCover());
                    }
                }
            } else if (requestCode == 101) {
                loadUrl(currentBaseUrl);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, re-marks the selected drawer item and reattaches the
        // drawer listener.
        setupNavigation(populateNavigationMenu());
    }

    @Override
    public void onClick(View v) {
        handleFabItemClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order: activityContext is set before helpers and receivers use it, updateLocale runs
        // before bindViews, and bindViews runs before the drawer and interest list are set up.
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_main);
        registerApiCallbackReceiver();
        new DefaultPresenter(this);
        Logger.logError("Loading webviewinitialised",String.valueOf(Calendar.getInstance().getTimeInMillis()));
        apiManager = new ApiManager(activityContext, this);

        handleIntentExtras();
        updateLocale();
        bindViews();
        config = CeekrGlobals.getInstance().getConfig();

        // nav and interest selector
        setupNavigation(populateNavigationMenu());
        setupInterestList();

        new PushNotificationInteractor(this).execute();

        createPushReceiver();
        LocalBroadcastManager.getInstance(activityContext)
                .registerReceiver(
                        pushReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters both local receivers registered in onCreate, matching their lifetime to the
        // activity's.
        LocalBroadcastManager.getInstance(activityContext).unregisterReceiver(pushReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(apiCallbackReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Routes deep links and payloads like handleIntentExtras, but does not read
        // key_show_tooltip and does not replace the intent returned by getIntent.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String deepLink = extras.getString("bundle_deep_link");
            String payload = extras.getString("bundle_push_notif_payload");

            if (deepLink != null && !deepLink.isEmpty()) {
                Logger.logError("BaseActivityHasWebView", "deep link url = " + deepLink);
                isFeedType(deepLink);
            }
            else if (payload != null && !payload.isEmpty()) {
                shareLink(payload);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up button reloads the drawer header data through headerInteractor before
            // opening the drawer.
            case android.R.id.home:
                headerInteractor.execute();
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activeReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A prompt left open while the user verifies elsewhere is offered a chance to close itself
        // on return.
        if (verificationPrompt != null) {
            verificationPrompt.dismissIfSent();
        }

        // True means endTour recorded a first-login report that onSuccess has not yet
        // acknowledged.
        boolean isFirstLoginUpdated = CeekrGlobals.getInstance().getSharedSettings()
                .getBoolean("key_update_first_login", false);

        // Example: launched with key_show_tooltip true and the key false, the tour is shown unless
        // a tooltip is already attached. In every other case the first-login POST is sent again on
        // this resume, given a network.
        if (showTooltip && !isFirstLoginUpdated) {
            // launch tooltip
            if (tooltip == null || !tooltip.isAttached) {
                showTour();
            }
        } else {
            requestFirstLoginUpdate();
        }

        // Reloads the home feed only when no token refresh is pending, the first API callback
        // succeeded, the page has finished loading, and SessionAwareActivity's static flag says
        // the app is not returning from background.
        if (!CeekrGlobals.getInstance().isWaitingRefeshToken() && CeekrGlobals.getInstance().isFirstApiCallbackSuccess() && pageFinished && !SessionAwareActivity.appWentToBackground) {
            try {
                loadUrl(CeekrGlobals.getInstance().getConfig().baseUrl +
                        CeekrGlobals.getInstance().getConfig().homeUrls.getString("home_everyone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the interest bar reloads after returning
        // from other screens. It relies on onCreate having created interestsTask.
        interestsTask.execute();
    }

    public void showAllInterestsOptions(View v) {
        // Takes a View so it can serve as a click handler; it opens the full interest list screen.
        startActivity(new Intent(this, AllInterestsActivity.class));
    }


    /** What refreshes the session token when a web page asks for it. */
    public IdentifyingUser getTokenManager() {
        // Holds no state here; it returns the shared instance kept by CeekrGlobals.
        return CeekrGlobals.getInstance().getIdentifying();
    }

    @Override
    public void hideProgressAndFadeIn() {
        super.hideProgressAndFadeIn();
    }
    ///////////////////////////////////////////////////////////////////////////
    // FAB menu setup
    //////////////////////////////////////////////////////////////////////////

    protected void setupFabMenu() {
        // Icon animation is turned off, so the click handler swaps icons itself: opening shows the
        // close icon, and closing restores the saved drawable. The toggle listener also restores
        // the icon when the menu closes from an outside touch.
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        addEventFab = (FloatingActionButton) findViewById(R.id.fab_add_event);
        askQuestionFab = (FloatingActionButton) findViewById(R.id.fab_ask_question);
        createPostFab = (FloatingActionButton) findViewById(R.id.fab_create_post);
        // Fab labels
        setFabLabels(fabMenu, addEventFab, askQuestionFab, createPostFab);
        // Fab animation
        fabMenu.setIconAnimated(false);
        fabMenu.setClosedOnTouchOutside(true);
        menuIconDrawable = fabMenu.getMenuIconView().getDrawable();

        fabMenu.setOnMenuToggleListener(
                new FloatingActionMenu.OnMenuToggleListener() {
                    @Override
                    public void onMenuToggle(boolean opened) {
                        if (!opened) {
                            fabMenu.getMenuIconView().setImageDrawable(menuIconDrawable);
                        }
                    }
                });

        fabMenu.setOnMenuButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fabMenu.isOpened()) {
                            fabMenu.getMenuIconView().setImageDrawable(menuIconDrawable);
                            fabMenu.close(true);
                        } else {
                            fabMenu.getMenuIconView().setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_close_fab));
                            fabMenu.open(true);
                        }
                    }
                });

        // All three sub-buttons go through this activity's onClick to handleFabItemClick.
        addEventFab.setOnClickListener(this);
        askQuestionFab.setOnClickListener(this);
        createPostFab.setOnClickListener(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Handle deep-link
    //////////////////////////////////////////////////////////////////////////

    private void isFeedType(String url) {
        // Handles only network URLs; any other scheme is ignored. The first matching branch wins,
        // so order matters. Example: baseUrl + "/article/42" opens the post detail, and baseUrl +
        // "/home" does nothing. Any unmatched network URL opens a popup web view without a request
        // code.
        if (URLUtil.isNetworkUrl(url)) {
            if (url.contains("everyone?success=true") || url.contains("everyone/?success=true")) {
                // A success-confirmation URL finishes this activity with RESULT_OK instead of
                // showing anything.
                setResult(Activity.RESULT_OK);
                finish();
            } else if (url.equals(config.baseUrl + "/home") || url.equals(config.baseUrl + "/home/")) {
                return;
            } else if (url.contains(config.baseUrl + "/article/") || url.contains(config.baseUrl + "/video/") || url.contains(config.baseUrl + "/audio/") || url.contains(config.baseUrl + "/publication/") || url.contains(config.baseUrl + "/event/") || url.contains(config.baseUrl + "/course/") || url.contains(config.baseUrl + "/discussion/")) {
                openPostDetail(activityContext, url);
            } else if (url.contains(config.baseUrl + "/discover")) {
                startActivity(new Intent(this, DiscoverActivity2.class));
            } else if (url.contains(config.baseUrl + "/users/view/")) {
                openUserProfile(activityContext, url);
            } else if (url.contains(config.baseUrl + "/-")) {
                openUserProfile(activityContext, url);
            } else if (url.contains(config.baseUrl) && isProfileUrl(url)) {
                // isProfileUrl and getFirstPathSegment are inherited; the portal is opened with
                // the URL's first path segment.
                openPortal(activityContext, getFirstPathSegment(url));
            } else if (url.equals(config.baseUrl + "/")) {
                return;
            } else if (url.contains(config.baseUrl + "/users/confirm")) {
                // The link of the confirmation email: its code confirms the account.
                new ConfirmRegistrationTask(activityContext, Uri.parse(url).getQueryParameter("code")).execute();
            } else {
                Intent intent = new Intent(activityContext, PopupWebViewActivity.class)
                        .putExtra("url", url);
                startActivity(intent);
            }
        }
    }


    /**
     * Unknown actions are ignored. A missing required key throws before any effect: for a comment
     * action with shared_web_url but no notification_id, getString fails before isFeedType runs,
     * and the exception is only printed.
     */
    private void shareLink(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            String action = json.optString("action");

            if (action.equals("own_status_comment") || action.equals("mention_user_comment")) {
                String url = json.getString("shared_web_url");
                final String push_notification_id = json.getString("notification_id");
                isFeedType(url);
                // The callback ignores the result, so marking the notification read does not
                // affect navigation.
                BooleanResultCallback markReadNotificationlistener = new BooleanResultCallback() {
                    @Override
                    public void onResult(Boolean resultOK, String error) {
                    }
                };
                new MarkReadNotificationAPI(activityContext, push_notification_id, true, markReadNotificationlistener).execute();
            }
            else if (action.equals("friend_add")) {
                startActivity(new Intent(this, ConnectionRequestsActivity.class));
            }
            else if (action.equals("friend_accept")) {
                // optString returns "" for a missing user_id, giving the slug "/".
                String slug = "/" + json.optString("user_id");
                openUserProfile(activityContext, slug);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Find the ImageButton that looks like a navigation drawer icon
     * @param toolbar Toolbar
     * @return ImageButton of navigation drawer icon
     *         null if not found
     */
    private ImageButton findNavButton(Toolbar toolbar) {
        // Scans only direct children in order and returns the first ImageButton found.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // API Callbacks
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("String", response);
        // Code 5 is the first-login POST; its success clears the pending flag that endTour set.
        if (requestCode == 5) {
            CeekrGlobals.getInstance().getSharedSettings().edit()
                    .putBoolean("key_update_first_login", false)
                    .apply();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }



    ///////////////////////////////////////////////////////////////////////////
    // NavigationDrawer click event
    //////////////////////////////////////////////////////////////////////////

    private void setupNavigation(NavigationView navigationView) {
        // Restores the check on the previously selected item, or checks the first item when none
        // is recorded yet.
        if (selectedMenuItem != null) {
            selectedMenuItem.setChecked(true);
        } else {
            navigationView.getMenu().getItem(0).setChecked(true);
        }
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The condensed title is used as the item's key for all routing below and
                        // for the menuItemsByKey lookup.
                        String menuItemKey = (String) menuItem.getTitleCondensed();
                        JSONObject menuItemProperty = null;

                        // Settings and logout are handled before the generic lookup. Each closes
                        // the drawer itself and returns at once.
                        if (menuItemKey.equals("settings")) {
                            // Handle setting click
                            navigationView.getMenu().getItem(4).setCheckable(true);
                            Intent intent = new Intent(activityContext, AppSettingsActivity.class);
                            startActivity(intent);
                            closeDrawer();
                            return true;
                        } else if (menuItemKey.equals("account_logout")) {
                            // Handle logout click
                            navigationView.getMenu().getItem(5).setCheckable(false);
                            closeDrawer();
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    new ContextThemeWrapper
                                            (activityContext, R.style.AppThemeDialog));
                            builder.setMessage(resources.getString(R.string.logout_message));
                            // The dialog cannot be dismissed without choosing a button. Only the
                            // affirmative button calls presenter.logout with the progress bar; the
                            // negative button does nothing.
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string.logout_action_affirmative),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            presenter.logout(progressBar);
                                        }
                                    });
                            builder.setNegativeButton(resources.getString(R.string.logout_action_negation),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                            builder.create().show();
                            return true;
                        } else {
                            // The looked-up properties are used only by the final popup branch
                            // below.
                            menuItemProperty = menuItemsByKey.get(menuItemKey);
                        }

                        closeDrawer();

                        // Any key containing "home" selects that feed in place instead of opening
                        // another screen.
                        if (menuItemKey.contains("home")) {
                            selectMenuItem(menuItemKey, "", true);
                        } else {
                            try {
                                if (menuItemKey.equals("discover")) {
                                    startActivity(new Intent(activityContext, DiscoverActivity2.class));
                                } else if (menuItemKey.equals("tour")) {
                                    // A tour started here sets tourActive, so endTour does not
                                    // record the first-login update.
                                    showTooltip = true;
                                    tourActive = true;
                                    showTour();
                                } else if (menuItemKey.equals("invite")) {
                                    startActivity(new Intent(activityContext, InviteFriendsActivity.class));
                                } else if (menuItemKey.equals("connection_requests")) {
                                    startActivity(new Intent(activityContext, ConnectionRequestsActivity.class));
                                } else if (menuItemKey.equals("messages")) {
                                    startActivity(new Intent(activityContext, ConversationsActivity.class));
                                } else {

                                    // Fallback for other keys: a popup web view at baseUrl plus
                                    // the item's "url" property, with request code 101 so the page
                                    // reloads on a RESULT_OK return.
                                    startActivityForResult(
                                            new Intent(activityContext, PopupWebViewActivity.class)
                                                    .putExtra("url",
                                                            config.baseUrl + menuItemProperty.getString("url"))
                                                    .putExtra("categoryName",
                                                            menuItem.getTitle()),
                                            101);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                });
    }
}
