/*
 * Runs a keyword search and shows the results in an expandable list, with one group per result
 * type. Taps on results open a profile, a post, a portal, a web page or a full results screen.
 * Before execute, callers set the keyword, list, progress bar and empty view through the setters,
 * because the callbacks use these without null checks. Each execute bumps a counter, cancels the
 * previous search request held in pendingSearch, and sends a new request tagged with the counter.
 * On success the results are grouped into an adapter, a "see all" footer is added once, and two
 * analytics events are logged. On error the list is hidden and, for some failures, the empty view
 * is shown.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.ItemSearch;
import com.lorvatec.ceekr.presentation.model.SearchGroup;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.items.search.SearchResultsExpandableAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchInteractor extends BaseInteractor {
    /**
     * This is the Firebase instance used by logSearchEvent. It must be non-null, because that
     * method calls it without a check.
     */
    private final FirebaseAnalytics analytics;
    private final String logTag = SearchInteractor.class.getName();
    private ExpandableListView resultsList;
    private ProgressBar progressBar;
    private CustomFontTextView emptyView;
    private String keyword;
    /**
     * Counts the execute calls that got past the token check. Each value also becomes the tag of
     * its request, so the first search is tagged 1.
     */
    private int requestCount = 0;
    /**
     * Holds the request sent by the latest performSearch. The cancel filter in execute compares
     * requests to it by identity.
     */
    private Request pendingSearch;
    /**
     * Maps each raw type string from the server to that type's results. It is replaced on every
     * successful search, and the adapter reads from it.
     */
    public HashMap<String, List<ItemSearch>> groupedResults;
    public SearchResultsExpandableAdapter adapter;
    /**
     * This field and the two indexes below are written by the child click listener. They record
     * the last tapped result and its group and child positions.
     */
    public ItemSearch selectedItem;
    public int groupPosition;
    public int childPosition;
    /**
     * This footer label stays null until the first successful search inflates the footer. Later
     * successes only update its text for the new keyword.
     */
    private CustomFontTextView seeAllView;

    public SearchInteractor(CeekrApplication application, Activity aActivity, FirebaseAnalytics analytics) {
        super(aActivity);
        this.analytics = analytics;
    }


    @Override
    public void execute() {
        // When there is no token, the counter is not advanced and nothing is cancelled or sent.
        if(((BaseActivity) aActivity).getUserToken() == null)
            return;

        // The counter is raised before the check below, so the first search (count 1) never
        // cancels anything.
        requestCount++;
        // Cancel the requests still pending from earlier searches
        if (requestCount > 1) {
            // The filter returns true only for the previous search request, so other pending
            // requests on the shared queue are kept. Volley delivers no callback for a cancelled
            // request.
            CeekrGlobals.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    try {
                        if (request.getTag() != null) {
                            Logger.logError("Error", "request cancelled: " + request.getTag().toString());

                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                    // pendingSearch still points to the previous search here, because
                    // performSearch replaces it only after the new request has been sent.
                    return request == pendingSearch;
                }
            });


        }

        performSearch();
    }

    /**
     * Runs after every non-null response, including an empty result array. It needs a token, which
     * execute has already checked.
     */
    private void logSearchEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("screenName", "Search");
        bundle.putString("userId",((BaseActivity) aActivity).getUserToken().getUser_id());

        analytics.logEvent("SearchEvent", bundle);
    }

    /**
     * Sends a Google Analytics event with category SearchEvent, action Search, and the keyword as
     * its label.
     */
    private void trackSearchHit() {
        CeekrGlobals.getInstance().getGoogleAnalyticsTracker().
                send(new HitBuilders.EventBuilder().setCategory("SearchEvent").
                        setAction("Search").
                        setLabel(keyword).
                        build());
    }


    /**
     * Builds the keyword and language parameters and sends the search through ApiManager. The
     * success callback rebuilds the whole list from the response.
     */
    private void performSearch() {

        String url = ApiEndpoints.searchUrl;

        Map<String, String> params = new HashMap<String, String>();

        params.put("keyword", keyword);
        params.put("language",((BaseActivity) aActivity).getLanguage());

        Request request = new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                Logger.logError("Search Ended", String.valueOf(System.currentTimeMillis()));

                Logger.logError("SearchResult", response);
                ItemSearch[] searchResponse = new Gson().fromJson(response, ItemSearch[].class);
                // Gson gives null for an empty body or a JSON null. That case only shows the empty
                // view and stops the spinner.
                if(searchResponse == null){
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // An empty array shows the empty view. Results are drawn only while the search
                // field still has text; if the user has cleared it, a late response leaves both
                // the list and the empty view as they were.
                if(searchResponse.length == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else if(!((SearchResultsActivity)aActivity).searchView.getQuery().toString().isEmpty()){
                // On later searches the footer already exists, so its label is refreshed here. On
                // the first search seeAllView is still null, and the footer block further down
                // sets the text.
                if(seeAllView != null){
                    // Any Hindi locale, such as "hi" or "hi_IN", puts the quoted keyword before the
                    // label; otherwise it follows after two spaces.
                    if(Locale.getDefault().getLanguage().equals("hi")){
                        seeAllView.setText("\""+keyword+"\"" + " " + (aActivity.getResources().getString(R.string.show_results_for)));
                    }else{
                        seeAllView.setText((aActivity.getResources().getString(R.string.show_results_for)) + "  \""+keyword+"\"");

                    }
                }
                emptyView.setVisibility(View.GONE);
                resultsList.setVisibility(View.VISIBLE);
                resultsList.setDivider(null);
                // groups keeps the order in which types first appear, while groupChildren is an
                // unordered map. For example, types [Posts, Ceekrs, Posts] give groups [Posts,
                // Ceekrs], with Posts holding two items and Ceekrs holding one.
                final ArrayList<SearchGroup> groups = new ArrayList<>();
                ArrayList<String> groupNames = new ArrayList<>();
                HashMap<String, List<ItemSearch>> groupChildren = new HashMap<>();

                // Group the results by their type, one group per type
                for (int i = 0; i < searchResponse.length; i++) {
                    ItemSearch item = searchResponse[i];
                    if(!groupNames.contains(item.getType())){
                        // The type is lowercased and mapped before it goes into the suggestion
                        // URL. A result with a null type throws at this point, which ends the
                        // callback.
                        String changedType = CeekrGlobals.getInstance().getChangedSearchType(item.getType().toLowerCase());


                        // The keyword is URI-encoded, so "a b" goes into the path as "a%20b".
                        String url = CeekrGlobals.getInstance().getConfig().baseUrl + "/search/suggestion/" + changedType + "/" + Uri.encode(keyword);
                        groups.add(new SearchGroup(item.getType(),url,(Activity)aActivity));
                        groupNames.add(item.getType());
                    }
                    List<ItemSearch> children;
                    if(groupChildren.get(item.getType()) == null) {
                        children = new ArrayList<>();
                        groupChildren.put(item.getType(), children);
                    }else {
                        children = groupChildren.get(item.getType());
                    }
                    children.add(item);


                }
                // The entries are copied into a new map, so results from the previous search are
                // dropped.
                groupedResults = new HashMap<>();
                for (Map.Entry<String, List<ItemSearch>> entry : groupChildren.entrySet()) {
                    String group = entry.getKey();
                    List<ItemSearch> items = entry.getValue();
                    groupedResults.put(group,items);
                }

                // The order of the group headers comes from the groups list, and each group's
                // children come from groupedResults.
                adapter = new SearchResultsExpandableAdapter(aActivity,groups,groupedResults);
                resultsList.setAdapter(adapter);
                // Every group starts expanded, so all results are visible without tapping a
                // header.
                for (int i=0; i < adapter.getGroupCount(); i++)
                    resultsList.expandGroup(i);
                // The footer is added only once per list, so repeated searches never stack
                // footers.
                if(resultsList.getFooterViewsCount()==0) {
                LayoutInflater inflater2 = ((Activity)aActivity).getLayoutInflater();
                View footerView = inflater2.inflate(R.layout.search_footer, null);
                seeAllView = (CustomFontTextView)footerView.findViewById(R.id.see_all);
                    if(Locale.getDefault().getLanguage().equals("hi")){
                        seeAllView.setText("\""+keyword+"\"" + " " + (aActivity.getResources().getString(R.string.show_results_for)));
                    }else{
                        seeAllView.setText((aActivity.getResources().getString(R.string.show_results_for)) + "  \""+keyword+"\"");

                    }
                resultsList.addFooterView(footerView);
                // The listener reads the keyword field when it is tapped. It therefore opens the
                // current search term, even though the footer was built by the first search.
                footerView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(((Activity)aActivity).getBaseContext(), SearchResultsDetailActivity.class);
                        intent.putExtra("bundle_key_search_query", keyword);
                        // The footer always opens the full results under the "Top" category.
                        intent.putExtra("bundle_key_search_category", "Top");
                        aActivity.startActivity(intent);

                    }
                });
                }

                resultsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        SearchInteractor.this.groupPosition = groupPosition;
                        SearchInteractor.this.childPosition = childPosition;
                        selectedItem = (ItemSearch) adapter.getChild(groupPosition, childPosition);
                        // The checks run in order: Ceekrs, then any item with a post type, then
                        // Portals, then a web page. So a Portals item that has a post type opens
                        // as a post.
                        if(selectedItem.getType().equals("Ceekrs")){
                            Intent intent = new Intent(aActivity, UserProfileActivity.class);
                            // Tapping your own profile opens it with user type "user", and any
                            // other profile opens with "ceekr". Request code 12 is also used by
                            // the header's profile launch.
                            if(selectedItem.getId().equals(((SearchResultsActivity)aActivity).getUserToken().getUser_id())){
                                intent.putExtra("bundle_user_type","user");
                            }else {
                                intent.putExtra("bundle_user_type", "ceekr");
                            }
                            intent.putExtra("bundle_user_id", selectedItem.getId());
                            ((Activity)aActivity).startActivityForResult(intent, 12);
                        } else if (selectedItem.getApiPostType() != null && !selectedItem.getApiPostType().isEmpty()) {
                            openPostDetail(selectedItem);
                        } else if (selectedItem.getType() != null && !selectedItem.getType().isEmpty() && selectedItem.getType().equals("Portals")) {
                            openPortal(selectedItem.getId());
                        } else {
                            // The fallback opens the item's URL in a popup web view, titled with
                            // the item's title.
                            Intent intent = new Intent(((Activity)aActivity).getBaseContext(), PopupWebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("categoryName", selectedItem.getTitle());
                            intent.putExtra("url", selectedItem.getUrl());
                            aActivity.startActivity(intent);

                        }
                        return true;
                    }
                });

                resultsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        SearchGroup group = groups.get(groupPosition);
                        // Returning true consumes every header tap. Headers therefore never
                        // collapse, and "Groups" headers do nothing at all.
                        if(group.getType().equals("Groups")){
                            return true;
                        }
                        Intent intent = new Intent(((Activity)aActivity).getBaseContext(), SearchResultsDetailActivity.class);
                        intent.putExtra("bundle_key_search_query", keyword);
                        // The group's title is passed as the category for the full results screen.
                        intent.putExtra("bundle_key_search_category", group.title);
                        aActivity.startActivity(intent);
                        return true;
                    }
                });
            }
                logSearchEvent();
                trackSearchHit();
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                Logger.logError("SearchResult", error.toString());
                progressBar.setVisibility(View.GONE);
                resultsList.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                // The spinner and list are hidden on every error. Status codes 400 to 402 leave
                // the empty view hidden, and any other code shows it. An error with no response
                // body, such as a timeout, is only logged.
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode) {
                        case 400:
                        case 401:
                        case 402:
                            break;
                        default:
                            emptyView.setVisibility(View.VISIBLE);
                            Logger.logVerbose(logTag, "onErrorResponse: " + networkResponse.statusCode);
                            break;
                    }
                } else {
                    Logger.logVerbose("moodebug Something went wrong!", error.toString());

                }
            }
        }).sendRequest(1, url, 5, ((SearchResultsActivity) aActivity).getRequestHeaders(), null, params, progressBar);
        Logger.logError("Search Started", String.valueOf(System.currentTimeMillis()));
        // The tag only feeds the log line in the cancel filter. Matching uses pendingSearch, which
        // is set next.
        request.setTag(requestCount);
        pendingSearch = request;
    }



    private void openPortal(String id) {
        Intent intent = new Intent(aActivity, PortalActivity.class);
        intent.putExtra("bundle_portalId", id);
        aActivity.startActivity(intent);

    }

    /**
     * Opens the post detail screen using the item's id and its API post type.
     */
    private void openPostDetail(ItemSearch item) {
        Intent intent = new Intent(aActivity, PostDetailActivity.class);
        intent.putExtra("bundle_activity_id", item.getId());
        intent.putExtra("bundle_activity_type", item.getApiPostType());
        aActivity.startActivity(intent);

    }

    /**
     * This setter and the three below must be called before execute; the callbacks use their
     * values without null checks.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setResultsList(ExpandableListView resultsList) {
        this.resultsList = resultsList;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setEmptyView(CustomFontTextView emptyView) {
        this.emptyView = emptyView;
    }

}
