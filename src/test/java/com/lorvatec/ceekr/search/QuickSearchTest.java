/*
 * Exercises quick search in SearchResultsActivity. It opens the search screen from MainActivity's
 * search action, types keywords into its searchView, and waits for the progress view to go away.
 * Grouped results are read from the ExpandableListView's adapter, and taps on rows or on the
 * footer are checked by the intents they start. Further cases cover a keyword with no matches and
 * a blank query. Signing in, layOut and row lookups come from SearchTestSupport, and waitFor comes
 * from AppTestBase.
 */
package com.lorvatec.ceekr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.ShadowFirebaseAnalytics;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.items.search.SearchResultsExpandableAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Quick search from the main screen's search action. */
public class QuickSearchTest extends SearchTestSupport {

    /**
     * Signs Alice in and starts the search screen directly, without going through MainActivity.
     */
    private static SearchResultsActivity openSearch() {
        login("alice@ceekr.test", "secret12");
        return Robolectric.buildActivity(SearchResultsActivity.class).setup().get();
    }

    private static ExpandableListView type(SearchResultsActivity activity, String keyword) {
        ExpandableListView list = activity.findViewById(R.id.lv_search_results);
        // Passing false does not submit the query; the test relies on the activity searching as
        // the text changes, then waits for its progress view to be hidden.
        activity.searchView.setQuery(keyword, false);
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void searchActionShowsResultsByTypeAndTheirTapsOpenThem() {
        login("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets 100 ms of pending main-thread work run, so the toolbar's search action is in place
        // before it is looked up and clicked.
        layOut();
        main.findViewById(R.id.action_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the intent MainActivity recorded gives the search screen the
        // same extras a real launch would.
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, started).setup().get();

        // "first" finds the portal whose category is First Principles and the article about them.
        ExpandableListView list = type(activity, "first");
        assertEquals(View.VISIBLE, list.getVisibility());
        SearchResultsExpandableAdapter adapter = (SearchResultsExpandableAdapter) list.getExpandableListAdapter();
        // One group per result type; "first" matches one portal and one article, so there are two
        // groups in this order.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Portals", adapter.getGroup(0).getTitle());
        assertEquals("Articles", adapter.getGroup(1).getTitle());
        // The shadow records each logged event's name, so this checks that the search was logged.
        assertTrue(ShadowFirebaseAnalytics.events.contains("SearchEvent"));

        // Flat positions: group 0, its portal, group 1, its article.
        list.performItemClick(null, 1, 0);
        Intent portal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("1", portal.getStringExtra("bundle_portalId"));
        // Flat position 3 is the article, which opens PostDetailActivity as an "article" with id
        // "1".
        list.performItemClick(null, 3, 0);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("bundle_activity_id"));
        assertEquals("article", post.getStringExtra("bundle_activity_type"));

        // The footer opens every category of the keyword, starting on "Top".
        layOut();
        ((View) list.findViewById(R.id.see_all).getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("first", detail.getStringExtra("bundle_key_search_query"));
        assertEquals("Top", detail.getStringExtra("bundle_key_search_category"));

        // A person opens their profile.
        list = type(activity, "carol");
        list.performItemClick(null, 1, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("bundle_user_id"));
        assertEquals("ceekr", profile.getStringExtra("bundle_user_type"));
    }

    @Test
    public void aKeywordThatMatchesNothingShowsNoResults() {
        SearchResultsActivity activity = openSearch();
        ExpandableListView list = type(activity, "zebra");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_results).getVisibility());
        // With no matches no adapter is set, so the list has nothing that can be tapped.
        assertNull(list.getExpandableListAdapter());
    }

    @Test
    public void noResultsCoverTheEarlierResultsAndTheirFooter() {
        SearchResultsActivity activity = openSearch();
        ExpandableListView list = type(activity, "first");
        layOut();
        View footer = (View) list.findViewById(R.id.see_all).getParent();
        int[] at = new int[2];
        // Saves where the footer of the "first" results was drawn, so the tap after the empty
        // search lands at that spot.
        footer.getLocationInWindow(at);
        type(activity, "zebra");

        // A tap where the footer was reaches the "No results found" view, not the footer.
        View screen = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 px inside the footer's top-left corner make one tap sent through the
        // whole window, so whatever is drawn on top receives it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // Lets the click handling run before the test checks for a started activity.
        layOut();
        // Had the hidden footer got the tap, it would have started SearchResultsDetailActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearingTheKeywordHidesTheResultsWithoutSearching() {
        SearchResultsActivity activity = openSearch();
        ExpandableListView list = type(activity, "mentor");
        assertEquals(View.VISIBLE, list.getVisibility());

        // A query of only spaces counts as empty. The three views are checked at once, without
        // waitFor, so the results are hidden in the query callback itself, and the progress view
        // staying GONE shows that no search was started.
        activity.searchView.setQuery("  ", false);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_results).getVisibility());
    }
}
