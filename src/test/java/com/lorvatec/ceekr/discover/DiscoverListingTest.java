/*
 * Checks the discover listing as Alice. The three filters are present at once, while the five
 * sections come from the server and are awaited. A filter tap opens its web page. The last
 * section, Interests, holds a nested list of four items and a view-all link to all interests.
 */
package com.lorvatec.ceekr.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoverListingTest extends DiscoverTestSupport {

    /** The server's sections under the config's filters; a filter opens its page, the interests section all interests. */
    @Test
    public void sectionsFromTheServer() {
        login("alice@ceekr.test", "secret12");
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView filters = activity.findViewById(R.id.rv_discover_filters);
        RecyclerView sections = activity.findViewById(R.id.rv_discover);
        // Filters are counted without waiting, so they must be set during setup, unlike the
        // sections below.
        assertEquals(3, count(filters));
        // featured, recent, questions, portals, interests
        waitFor(() -> count(sections) == 5);

        row(filters, 1).performClick();
        assertEquals(server.baseUrl() + "/home/articles", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Position 4 may lie off screen; scrolling first lets row() find its view after the layout
        // pass.
        sections.scrollToPosition(4);
        View interests = row(sections, 4);
        assertEquals("Interests", ((TextView) interests.findViewById(R.id.tv_discover_item_title)).getText().toString());
        // The Interests section's own nested list must hold four items.
        assertEquals(4, count((RecyclerView) interests.findViewById(R.id.rv_discover_list_item)));
        interests.findViewById(R.id.tv_view_all).performClick();
        assertEquals(AllInterestsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
