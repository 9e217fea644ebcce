/*
 * Shows one step of the onboarding flow, picked by the "key_procced_onboard" extra. That step is
 * either the full interests list or a paged list of portals for one group. onCreate reads the step
 * and the saved progress, binds the views, and then checkForceUpdateOnResume requests the first
 * page. ApiManager reports each response to onSuccess or onError by request code, and onSuccess
 * builds the adapter or appends to it. Scrolling to the last fully visible row requests the next
 * page, guarded by isPageLoading and currentPage. The done button saves the step count and starts
 * FollowOnboardActivity with the key for the next step.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.InterestModel;
import com.lorvatec.ceekr.presentation.model.OnBoardModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.interest.AllInterestsAdapter;
import com.lorvatec.ceekr.presentation.view.items.onboard.OnBoardRecyclerviewAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback, so every response from apiManager comes back here by request code.
 * This class sends only codes 0 and 3 from fetchPage. Codes 1 and 4 are handled in onSuccess, and
 * the adapters are given the same apiManager.
 */
@Instrumented
public class ProceedOnBoardActivity extends SessionAwareActivity implements RequestCallback {


    private CollapsingToolbarLayout collapsingToolbar;
    private ActionBar actionBar;
    private TextView subtitleView;
    public RelativeLayout rootLayout;
    private ProgressBar progressBar;
    /**
     * Replaced with a new list on each code 0 response; the done button scans it for a followed
     * interest.
     */
    private ArrayList<InterestModel> interests;
    private RecyclerView recyclerView;
    /**
     * Self reference used as the Context inside anonymous listeners, where this would be the
     * listener.
     */
    private ProceedOnBoardActivity activity;
    private AllInterestsAdapter interestsAdapter;
    private OnBoardRecyclerviewAdapter onBoardAdapter;
    // Page number to get the data from server
    private int currentPage = 1;
    // True while a page request from scrolling is waiting for its response
    private boolean isPageLoading;
    // top postion of the subtitle on the toolbar
    private int subtitleScreenY;
    /**
     * Holds the parsed JSON of the latest code 1 response and is reset to null before each parse.
     */
    private JSONObject lastResponse;
    private String onboardType;
    /**
     * Holds only the latest page of portals, because a fresh list is made for each code 3
     * response.
     */
    private ArrayList<OnBoardModel> onBoardItems;
    private RelativeLayout doneLayout;
    private CustomFontTextView doneButton;
    /**
     * Step count read once in onCreate; goToFollowOnboard compares against it so the stored value
     * is only ever raised.
     */
    private int completedStep;

    /**
     * Slides out to the right, the reverse of the forward transition used in goToFollowOnboard.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proceed_on_board);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            onboardType = extras.getString("key_procced_onboard");
        }
        // Must be read before any click, because goToFollowOnboard decides from it whether to
        // write a higher step.
        completedStep = CeekrGlobals.getInstance().getSharedSettings().getInt("key_onboard_step_completed", 0);
        // onboardType has to be set before this point, since setTitles and setupRecyclerView
        // branch on it.
        bindViews();
        // Created after bindViews but before checkForceUpdateOnResume, because fetchPage sends
        // through apiManager and shows progressBar.
        apiManager = new ApiManager(activity, this);
        checkForceUpdateOnResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar up arrow through onBackPressed, so it gets the same exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters: subtitleView must be found before setupToolbar writes the subtitle text,
     * and doneButton before setupDoneButton attaches its listener.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        subtitleView = (TextView) findViewById(R.id.tv_toolbar_subtitle);
        doneButton = (CustomFontTextView) findViewById(R.id.bt_done);
        setupToolbar();
        progressBar = (ProgressBar) findViewById(R.id.progress_onboard);
        doneLayout = (RelativeLayout) findViewById(R.id.rl_onboard_done);
        setupRecyclerView();
        setupDoneButton();
    }

    private void setupDoneButton() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the interests step, the user may proceed only if at least one interest has
                // getFollowing equal to "1". Every other step proceeds without a check.
                switch (onboardType) {
                    case "proceed_interest_onboard":
                        Boolean anyFollowing = false;
                        for (InterestModel interestModel : interests) {
                            if (interestModel.getFollowing().equals("1")) {
                                anyFollowing = true;
                                break;
                            }
                        }
                        if (anyFollowing) {
                            goToFollowOnboard();
                        } else {

                            // The dialog has no buttons and is cancelable, so back or an outside
                            // touch closes it and leaves the user on this screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppThemeDialog));
                            builder.setMessage(getResources().getString(R.string.select_any_ineterst));
                            builder.setCancelable(true);
                            builder.create().show();

                        }

                        break;
                    default:
                        goToFollowOnboard();
                        break;
                }
            }
        });
    }

    /**
     * Maps each step to a stored step count of 1 to 4 and to the key of the next follow screen.
     * For example, on the leaders step with completedStep 1, it writes 3. If completedStep is
     * already 4, nothing is written, so revisiting a step never lowers progress. An unmatched type
     * adds no extra and still starts the activity.
     */
    private void goToFollowOnboard() {
        Intent goToFollowOnboardIntent = new Intent(activity, FollowOnboardActivity.class);
        SharedPreferences settings = CeekrGlobals.getInstance().getSharedSettings();
        SharedPreferences.Editor editor = settings.edit();

        switch (onboardType) {
            case "proceed_interest_onboard":
                if (completedStep <= 0) {
                    editor.putInt("key_onboard_step_completed", 1);
                    editor.apply();
                }
                goToFollowOnboardIntent.putExtra("key_follow_onboard", "follow_principles_onboard");
                break;
            case "proceed_principles_onboard":
                if (completedStep <= 1) {
                    editor.putInt("key_onboard_step_completed", 2);
                    editor.apply();
                }
                goToFollowOnboardIntent.putExtra("key_follow_onboard", "follow_leaders_onboard");
                break;
            case "proceed_leaders_onboard":
                if (completedStep <= 2) {
                    editor.putInt("key_onboard_step_completed", 3);
                    editor.apply();
                }
                goToFollowOnboardIntent.putExtra("key_follow_onboard", "follow_organisations_onboard");
                break;
            case "proceed_organisations_onboard":
                if (completedStep <= 3) {
                    editor.putInt("key_onboard_step_completed", 4);
                    editor.apply();
                }
                goToFollowOnboardIntent.putExtra("key_follow_onboard", "follow_complete_onboard");
                break;
        }
        startActivity(goToFollowOnboardIntent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Closes this step, so going back from the follow screen does not return here.
        finish();
    }


    private void setupToolbar() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_bar_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);


        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.exp_toolbar_title);
        setTitles();
        final View invisibleView = findViewById(R.id.view_invisible);
        // Waits for the first layout so the subtitle's position on screen is known.
        subtitleView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the measurement runs once instead of on
                        // every layout pass.
                        subtitleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int[] location = new int[2];
                        subtitleView.getLocationOnScreen(location);
                        int x = location[0];
                        subtitleScreenY = location[1];

                        // The second view is measured inside the first callback, so
                        // subtitleScreenY is always set before it is used.
                        invisibleView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        invisibleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        int[] location = new int[2];
                                        invisibleView.getLocationOnScreen(location);
                                        int xInvisble = location[0];
                                        int yInvisibleView = location[1];
                                        Resources r = Resources.getSystem();
                                        // Converts 5dp to pixels using the system display density;
                                        // at density 2.0 this gives 10px.
                                        float px = (float) (5 * r.getDisplayMetrics().density);
                                        int topMargin = (int) px;
                                        // The expanded title's bottom margin is the gap from the
                                        // subtitle's top to the invisible view, plus 5dp. For
                                        // example, a subtitle at y 300, the invisible view at y
                                        // 420 and density 2 give 420 - 300 + 10 = 130.
                                        int marginBottom = yInvisibleView - subtitleScreenY + topMargin;

                                        collapsingToolbar.setExpandedTitleMarginBottom(marginBottom);

                                    }
                                });

                    }
                });

    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_onboard);

        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // The interests step loads its whole list in one request, so only the portal steps get the
        // paging listener.
        if (!onboardType.equals("proceed_interest_onboard")) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    // onScrolled fires for every scroll delta. isPageLoading lets only one page
                    // request be in flight at a time; it is cleared in onSuccess and in onError
                    // for code 3.
                    if (!isPageLoading && isLastItemVisible(recyclerView)) {
                        isPageLoading = true;
                        fetchPage(currentPage);
                    }
                }
            });
        }
    }

    /**
     * Shows the progress bar and sends one request for the current step. The interests step
     * ignores pageNo. Each portal step posts request code 3 with its own group id and the given
     * page number.
     */
    private void fetchPage(int pageNo) {
        progressBar.setVisibility(View.VISIBLE);
        String groupId;
        switch (onboardType) {
            case "proceed_interest_onboard":
                // request code 0: interests list
                apiManager.sendRequest(0, ApiEndpoints.allInterestsUrl, 0, getCustomHeaders(), null, null, progressBar);
                break;
            case "proceed_principles_onboard":
                groupId = "13";
                // request code 3: portal onboarding page
                apiManager.sendRequest(Request.Method.POST, ApiEndpoints.portalOnboardingUrl, 3, activity.getCustomHeaders(), null, buildParams(groupId, pageNo), progressBar);
                break;
            case "proceed_leaders_onboard":
                groupId = "4";
                apiManager.sendRequest(Request.Method.POST, ApiEndpoints.portalOnboardingUrl, 3, activity.getCustomHeaders(), null, buildParams(groupId, pageNo), progressBar);
                break;
            case "proceed_organisations_onboard":
                groupId = "10";
                apiManager.sendRequest(Request.Method.POST, ApiEndpoints.portalOnboardingUrl, 3, activity.getCustomHeaders(), null, buildParams(groupId, pageNo), progressBar);
                break;
        }

    }

    /**
     * Sets the collapsing title and the subtitle for each step; an unmatched type leaves the
     * layout's texts as they are.
     */
    private void setTitles() {
        switch (onboardType) {
            case "proceed_interest_onboard":
                collapsingToolbar.setTitle(getResources().getString(R.string.action_all_interests_list));
                subtitleView.setText(getResources().getString(R.string.choose_your_interests));
                break;
            case "proceed_principles_onboard":
                collapsingToolbar.setTitle(getResources().getString(R.string.first_principles));
                subtitleView.setText(getResources().getString(R.string.foundation_of_phillosophies));
                break;
            case "proceed_leaders_onboard":
                collapsingToolbar.setTitle(getResources().getString(R.string.path_leaders));
                subtitleView.setText(getResources().getString(R.string.torchbareers_first_principles));
                break;
            case "proceed_organisations_onboard":
                collapsingToolbar.setTitle(getResources().getString(R.string.institutions));
                subtitleView.setText(getResources().getString(R.string.organised_phillosophies));
                break;
        }


    }


    public void checkForceUpdateOnResume() {
        // Hides the done button until some response arrives; onSuccess shows it again.
        doneLayout.setVisibility(View.GONE);
        // When offline, a non-cancelable dialog offers only Reconnect, which calls this method
        // again. The user stays blocked until a request is actually sent.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            fetchPage(currentPage);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppThemeDialog));
            builder.setMessage(getResources().getString(R.string.connect_error));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.text_reconnect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkForceUpdateOnResume();
                }
            });
            builder.create().show();
        }

    }


    /**
     * Built in onCreate and also passed to both adapters, so their requests report back to this
     * activity.
     */
    private ApiManager apiManager;

    /**
     * The range is inclusive and uses partly visible rows, so a row counts as on screen even if
     * only part of it shows. onSuccess uses this check before updating the holder found at the
     * clicked position.
     */
    private boolean isPositionVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        return (position >= firstVisiblePosition && position <= lastVisiblePosition);
    }


    /**
     * For groupId "4" and page 2, this yields the form fields groupId=4 and page=2.
     */
    private Map<String, String> buildParams(String groupId, int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("page", String.valueOf(pageNo));
        return params;
    }


    /**
     * Returns true only when the adapter is not empty and the last completely visible row is the
     * final item. With 20 items, a value of 19 returns true and 18 returns false. NO_POSITION
     * returns false.
     */
    private boolean isLastItemVisible(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Appends to the adapter's public list and announces the new range from the old size. With 20
     * rows and 20 new items, positions 20 to 39 are reported as inserted.
     */
    private void appendItems(ArrayList<OnBoardModel> result) {
        int positionStart = onBoardAdapter.onBoardArrayList.size();
        onBoardAdapter.onBoardArrayList.addAll(result);
        int itemCount = result.size();
        onBoardAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }


    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // Only a failed page request clears the loading flag. currentPage is not advanced, so the
        // next scroll to the end asks for the same page again.
        if (requestCode == 3)
            isPageLoading = false;
        progressBar.setVisibility(View.GONE);
        rootLayout.setClickable(false);

    }

    /**
     * Dispatches on the request code. After any code, it hides the progress bar and shows the done
     * button, so the button appears after the first successful response of any kind.
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("String", response);

        switch (requestCode) {
            // interests list
            case 0:
                try {

                    // Each interests response rebuilds the list and attaches a new adapter, which
                    // replaces any earlier one.
                    interests = new ArrayList<>();
                    Gson gson = new Gson();
                    InterestModel[] interestModels = GsonInstrumentation.fromJson(gson, response, InterestModel[].class);
                    interests.addAll(Arrays.asList(interestModels));
                    interestsAdapter = new AllInterestsAdapter(activity, interests, apiManager, progressBar, false);
                    recyclerView.setAdapter(interestsAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
                }

                break;
            // portal onboarding page
            case 3:
                Logger.logDebug("GetPortalOnboardsAPI ", response);
                try {
                    onBoardItems = new ArrayList<>();
                    Gson gson = new Gson();
                    OnBoardModel[] onBoardModels = GsonInstrumentation.fromJson(gson, response, OnBoardModel[].class);
                    // The first non-empty page creates and attaches the adapter; later pages are
                    // appended to it.
                    if (onBoardModels.length > 0) {
                        onBoardItems.addAll(Arrays.asList(onBoardModels));
                        if (onBoardAdapter == null) {
                            onBoardAdapter = new OnBoardRecyclerviewAdapter(activity, onBoardItems, apiManager, progressBar);
                            recyclerView.setAdapter(onBoardAdapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            appendItems(onBoardItems);
                        }
                    } else {
                        //avoid sending further requests
                        recyclerView.clearOnScrollListeners();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Advanced after every code 3 response, including an empty one or one that failed
                // to parse.
                currentPage++;
                isPageLoading = false;
                break;

            // interest subscription
            case 1:

                rootLayout.setClickable(false);
                Logger.logDebug("SubscribeInterest", response.toString());

                lastResponse = null;
                try {
                    lastResponse = new JSONObject(response);

                    if (lastResponse.optBoolean("success")) {
                        JSONObject resultObject = lastResponse.optJSONObject("result");
                        String followStatus = resultObject.optString("status");
                        resultObject.optString("interest_counts");
                        resultObject.optJSONArray("interests_name");
                        // Looks up the row the adapter recorded as clicked; the follow state is
                        // applied only if that row is on screen.
                        AllInterestsAdapter.AllInterestsViewHolder vh = (AllInterestsAdapter.AllInterestsViewHolder) recyclerView.findViewHolderForLayoutPosition(interestsAdapter.clickedPosition);
                        if (isPositionVisible(interestsAdapter.clickedPosition)) {
                            vh.updateFollowState(followStatus);
                        }
                    } else {
                        String errorMessage = lastResponse.optString("message");
                        // optString returns an empty string for a missing key, so a toast appears
                        // only when the server sends a non-empty message.
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            ToastUtils.show(activity, errorMessage, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // portal follow
            case 4:
                rootLayout.setClickable(false);
                Logger.logDebug("FollowPortalAPI ", response);
                Logger.logDebug("SubscribeInterest", response.toString());

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.optBoolean("success")) {
                        JSONObject resultObject = jsonResponse.optJSONObject("result");
                        // getString and getJSONArray throw when a key is missing, unlike
                        // optString. A result without can_post, follow_count or my_portals
                        // therefore skips the row update through the catch.
                        String canPost = resultObject.getString("can_post");
                        resultObject.getString("follow_count");
                        resultObject.getJSONArray("my_portals");
                        OnBoardRecyclerviewAdapter.OnBoardViewHolder vh = (OnBoardRecyclerviewAdapter.OnBoardViewHolder) recyclerView.findViewHolderForLayoutPosition(onBoardAdapter.clickedPosition);
                        if (isPositionVisible(onBoardAdapter.clickedPosition)) {
                            vh.setFollowStatus(canPost);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        progressBar.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
    }


}
