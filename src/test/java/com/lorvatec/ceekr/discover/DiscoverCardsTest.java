package com.lorvatec.ceekr.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity2;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Opens the explore cards screen as Alice and checks where each tap leads. Card 0 goes to all
 * interests, card 1 to a web page for first principles, and the explore layout to the discover
 * listing. The card count is asserted right after setup without waiting, so the five cards must be
 * there from the start.
 */
public class DiscoverCardsTest extends DiscoverTestSupport {

    /** The explore cards; the interests card opens all interests, another card its web page. */
    @Test
    public void cardsOpenAllInterestsOrTheirPage() {
        login("alice@ceekr.test", "secret12");
        DiscoverActivity2 activity = Robolectric.buildActivity(DiscoverActivity2.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rv_discover);
        assertEquals(5, count(cards));

        ArrayList<View> label = new ArrayList<>();
        // findViewsWithText collects the views in row 1 whose text is First Principles; exactly
        // one match means the card carries that label.
        row(cards, 1).findViewsWithText(label, "First Principles", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        row(cards, 0).performClick();
        Intent interests = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllInterestsActivity.class.getName(), interests.getComponent().getClassName());

        row(cards, 1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The card's URL is the stub server's base plus its path, with no access token added.
        assertEquals(server.baseUrl() + "/first-principles", page.getStringExtra("url"));

        activity.findViewById(R.id.explore_layout).performClick();
        assertEquals(DiscoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
