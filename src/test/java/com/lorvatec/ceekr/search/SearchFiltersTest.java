/*
 * Checks that filters picked in SearchFiltersActivity change the detailed results. Alice opens the
 * "first" results on Top, opens the filters for a result from the filter menu item, and builds the
 * filters screen from the recorded intent. She ticks Articles under "Show", picks the second sort
 * option and applies. The picked filters come back as a JSON string in bundle_search_filters;
 * handing that result back to the detail screen runs the search again with fewer rows. Opening the
 * filters again passes the same string, so the earlier pick is shown.
 */
package com.lorvatec.ceekr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.searchItemDetail.ContentItem;
import com.lorvatec.ceekr.presentation.view.activities.SearchFiltersActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.items.search.SearchResultsDetailAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Filters picked in SearchFiltersActivity narrow and order the detailed results. */
public class SearchFiltersTest extends SearchTestSupport {

    @Test
    public void pickedFiltersAreUsedByTheNextSearch() {
        login("alice@ceekr.test", "secret12");
        SearchResultsDetailActivity detail = SearchDetailTest.openDetail("first", "Top");
        // Without filters, Top shows the portal, the article and a "show more" for each.
        assertEquals(4, results(detail, 0).getAdapter().getItemCount());

        shadowOf(detail).clickMenuItem(R.id.action_filter);
        // The recorded intent is kept so that the result later delivered to the detail screen
        // matches this request.
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SearchFiltersActivity.class.getName(), opened.intent.getComponent().getClassName());
        SearchFiltersActivity filters = Robolectric.buildActivity(SearchFiltersActivity.class, opened.intent).setup().get();
        RecyclerView list = filters.findViewById(R.id.rv_search_filters);
        // The filter options load asynchronously; the list has an adapter only once they have
        // arrived.
        waitFor(() -> list.getAdapter() != null);

        // "Show": All, then each type the data holds; ticking Articles clears All.
        ViewGroup show = row(list, 0).findViewById(R.id.cb_group_filters);
        // The types shown depend on the data, so Articles is found by its text rather than by its
        // index.
        for (int i = 0; i < show.getChildCount(); i++) {
            View item = show.getChildAt(i);
            if (((CheckBox) item.findViewById(R.id.cb_filter)).getText().toString().equals("Articles")) {
                item.performClick();
            }
        }
        RadioGroup sort = row(list, 1).findViewById(R.id.rg_filters);
        ((RadioButton) sort.getChildAt(1)).performClick();
        filters.findViewById(R.id.tv_apply_filters).performClick();
        // Applying finishes the filters screen with RESULT_OK.
        assertTrue(filters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        Intent picked = shadowOf(filters).getResultIntent();
        assertTrue(picked.getStringExtra("bundle_search_filters").contains("\"server_value\":\"newest\",\"is_selected\":\"1\""));

        // receiveResult calls the detail screen's onActivityResult as if the filters screen had
        // returned.
        shadowOf(detail).receiveResult(opened.intent, Activity.RESULT_OK, picked);
        RecyclerView top = results(detail, 0);
        // Only the article and its "show more" remain.
        assertEquals(2, top.getAdapter().getItemCount());
        assertTrue(((SearchResultsDetailAdapter) top.getAdapter()).list.get(0) instanceof ContentItem.Article);

        // Opening the filters again shows what was picked, without asking the server.
        shadowOf(detail).clickMenuItem(R.id.action_filter);
        Intent again = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The filters screen is opened with the same JSON string it returned.
        assertEquals(picked.getStringExtra("bundle_search_filters"), again.getStringExtra("bundle_search_filters"));
    }
}
