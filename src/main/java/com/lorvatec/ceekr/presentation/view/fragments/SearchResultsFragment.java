/*
 * Runs one tab of the detailed search. onCreateView reads the keyword and type, builds the list,
 * adds a section header decoration on "Top", and loadResults posts the search with the host's
 * language, headers and filters. ApiManager answers in onSuccess or onError with a request code:
 * code 20 rebuilds the items list through showResults, and the other codes come from follow and
 * connection buttons in the adapter's rows and update the tapped row. The items list is shared by
 * reference with the adapter and the header callback, so it is changed in place and then announced
 * with notifyDataSetChanged. The host must be a SearchResultsDetailActivity because every request
 * casts to it.
 */
package com.lorvatec.ceekr.presentation.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.SearchFilter;
import com.lorvatec.ceekr.presentation.model.SearchGroup;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.ContentItem;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.SearchItem;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.items.search.HeaderItemDecoration;
import com.lorvatec.ceekr.presentation.view.items.search.SearchResultsDetailAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of the detailed results: searches the keyword in one type ("Top" gives a few results of
 * every type, each type closed by a "show more" footer that moves to its tab). It is also the
 * callback of the follow and connection requests sent from its rows.
 */
public class SearchResultsFragment extends Fragment implements RequestCallback {

    private static final String ARG_QUERY = "bundle_key_search_query";
    private static final String ARG_TYPE = "bundle_key_search_type";
    /**
     * Code of the search request itself; the row actions use the other codes handled in onSuccess.
     */
    private static final int REQUEST_SEARCH_DETAIL = 20;
    /**
     * Types shown as a person or portal row; every other type is shown as a post.
     */
    private static final List<String> PORTAL_TYPES = Arrays.asList("Ceekrs", "Portals", "Groups",
            "Path Leaders", "First Principles", "Institutions", "Solutions & Services");

    /**
     * Set non-clickable whenever any request returns, success or error.
     */
    public View progressOverlay;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CustomFontTextView emptyView;
    private ApiManager apiManager;
    private SearchResultsDetailAdapter adapter;
    /**
     * The adapter holds this same object, so it is cleared and refilled but never replaced.
     */
    private final ArrayList<ContentItem> items = new ArrayList<>();
    private String query;
    private String type;

    public static SearchResultsFragment newInstance(String query, String type) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        query = getArguments().getString(ARG_QUERY);
        type = getArguments().getString(ARG_TYPE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_search_results);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        emptyView = (CustomFontTextView) view.findViewById(R.id.tv_no_results);
        progressOverlay = view.findViewById(R.id.progress_overlay);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiManager = new ApiManager(getActivity(), this);
        // The adapter gets this fragment as its callback, so requests sent from its rows come back
        // to onSuccess and onError here.
        adapter = new SearchResultsDetailAdapter(getActivity(), items, progressBar, apiManager, this);
        recyclerView.setAdapter(adapter);
        if (type.equals("Top")) {
            // Converts 40dp to pixels; for example, a density of 2.0 gives an 80 px header.
            int headerOffset = (int) (40 * getResources().getDisplayMetrics().density);
            recyclerView.addItemDecoration(new HeaderItemDecoration(headerOffset, true, new HeaderItemDecoration.SectionCallback() {
                @Override
                public boolean isSectionStart(int position) {
                    // A section starts at position 0 and right after each footer; for example,
                    // items [Article, Footer, Portal] start sections at 0 and 2. The upper bound
                    // stops indexes past the list end from reading items.
                    return position == 0 || (position > 0 && position < items.size()
                            && items.get(position - 1) instanceof ContentItem.Footer);
                }

                @Override
                public CharSequence getSectionTitle(int position) {
                    // Returns null outside the list, which is the case while it is empty between a
                    // clear and a refill.
                    if (position < 0 || position >= items.size()) return null;
                    // Uses the same SearchGroup title as the footers, so a header and its
                    // section's footer name match.
                    return new SearchGroup(items.get(position).getType(), null, getActivity()).getTitle();
                }
            }));
        }
        loadResults();
        return view;
    }

    private void loadResults() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", query);
        params.put("type", type);
        params.put("language", ((SearchResultsDetailActivity) getActivity()).getLanguage());
        // An empty string is sent when no filters are selected.
        params.put("filters", selectedFilterValues());
        progressBar.setVisibility(View.VISIBLE);
        // Hides the empty text during loading so it does not show under the spinner.
        emptyView.setVisibility(View.GONE);
        apiManager.sendRequest(Request.Method.POST, ApiEndpoints.searchDetailUrl, REQUEST_SEARCH_DETAIL,
                ((SearchResultsDetailActivity) getActivity()).getCustomHeaders(), null, params, progressBar);
    }

    /**
     * The server values of the selected filter choices, comma separated; "" when none were applied.
     */
    private String selectedFilterValues() {
        // A null JSON means no filters were set, and the loop is skipped.
        String json = ((SearchResultsDetailActivity) getActivity()).searchFilters;
        StringBuilder values = new StringBuilder();
        if (json != null) {
            for (SearchFilter filter : new Gson().fromJson(json, SearchFilter[].class)) {
                for (SearchFilter.Value value : filter.getValue()) {
                    // Every value not exactly "0" counts as selected, null included; for example,
                    // selections "1","0","1" on values a,b,c give "a,c".
                    if (!"0".equals(value.getIsSelected())) {
                        if (values.length() > 0) values.append(',');
                        values.append(value.getServerValue());
                    }
                }
            }
        }
        return values.toString();
    }

    /**
     * Posts become Article rows and people or portals Portal rows. On "Top" each type's results are
     * followed by a footer named after the type's tab.
     */
    private void showResults(SearchItem[] results) {
        // Clearing first keeps a reload, for example after onActivityResult, from appending to the
        // old rows.
        items.clear();
        // An outer instance is needed to create ContentItem's inner row classes.
        ContentItem outer = new ContentItem();
        for (int i = 0; i < results.length; i++) {
            SearchItem result = results[i];
            if (PORTAL_TYPES.contains(result.getType())) {
                items.add(outer.new Portal(result));
            } else {
                items.add(outer.new Article(result));
            }
            // Depends on the results arriving grouped by type: a type closes where the next type
            // differs or at the end, so types A,A,B get footers after indexes 1 and 2. The
            // short-circuit keeps results[i+1] from being read at the last index.
            boolean lastOfType = i == results.length - 1 || !results[i + 1].getType().equals(result.getType());
            if (type.equals("Top") && lastOfType) {
                ContentItem.Footer footer = outer.new Footer();
                footer.setType(result.getType());
                footer.setName(new SearchGroup(result.getType(), null, getActivity()).getTitle());
                items.add(footer);
            }
        }
        adapter.notifyDataSetChanged();
        // An empty or missing "result" shows the no-results text.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("SearchDetail " + requestCode, response);
        progressBar.setVisibility(View.GONE);
        // Called on every reply, including the row actions, so the overlay is released whatever
        // the request was.
        progressOverlay.setClickable(false);
        JSONObject json;
        // On an unparsable reply the spinner is already hidden, but the list and the empty view
        // are left as they were.
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (requestCode == REQUEST_SEARCH_DETAIL) {
            // A missing "result" array becomes an empty array, which showResults displays as no
            // results.
            SearchItem[] results = json.optJSONArray("result") == null ? new SearchItem[0]
                    : new Gson().fromJson(json.optJSONArray("result").toString(), SearchItem[].class);
            showResults(results);
            return;
        }
        // Row actions change the row only when the server reports success.
        if (!json.optBoolean("success")) return;
        // The row whose button was tapped: the follow state or connection state the request set.
        SearchResultsDetailAdapter.PortalViewHolder holder = (SearchResultsDetailAdapter.PortalViewHolder)
                recyclerView.findViewHolderForAdapterPosition(adapter.clickedPosition);
        // Null when the tapped row is not laid out, for example after it scrolled away; the update
        // is then skipped.
        if (holder == null) return;
        // Request codes not listed below change nothing.
        switch (requestCode) {
            // portal follow: can_post is "1" once the portal is followed
            case 4:
                holder.updateFollowState(json.optJSONObject("result").optString("can_post"));
                break;
            // request sent
            case 15:
                holder.updateConnectStatus(1);
                break;
            // request accepted
            case 16:
                holder.updateConnectStatus(3);
                break;
            // request rejected, request cancelled, connection deleted
            case 17:
            case 18:
            case 19:
                holder.updateConnectStatus(0);
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        Logger.logError("SearchDetail " + requestCode, error.toString());
        progressBar.setVisibility(View.GONE);
        progressOverlay.setClickable(false);
        if (requestCode == REQUEST_SEARCH_DETAIL) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (adapter.ceekrConnectionAlert != null && adapter.ceekrConnectionAlert.progressBar != null) {
            adapter.ceekrConnectionAlert.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A profile opened from a row (request 12) may have changed a connection, so the tab searches
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from request 12 searches again.
        if (requestCode == 12) {
            loadResults();
        }
    }
}
