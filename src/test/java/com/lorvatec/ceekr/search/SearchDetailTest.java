/*
 * Checks SearchResultsDetailActivity, which shows the results of one keyword with one tab per
 * category. openDetail starts it with the query and the starting category as extras. results()
 * waits until a tab's fragment has finished searching, and row() lays the list out and returns the
 * row view at a position. The Top tab is used for following portals, opening an article and "show
 * more", which moves the pager to another tab. The Ceekrs tab at index 1 is used for connection
 * requests between Alice, Bob and Carol. Server checks read the stub's portal and user records
 * directly.
 */
package com.lorvatec.ceekr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The results of a keyword by category; following portals and connecting with people. */
public class SearchDetailTest extends SearchTestSupport {

    /**
     * Package-visible so that SearchFiltersTest can open the same screen.
     */
    static SearchResultsDetailActivity openDetail(String query, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsDetailActivity.class)
                .putExtra("bundle_key_search_query", query)
                .putExtra("bundle_key_search_category", category);
        return Robolectric.buildActivity(SearchResultsDetailActivity.class, intent).setup().get();
    }

    /**
     * tv_follow is the row's single action button, labelled with the follow state for portals and
     * the connection state for people.
     */
    private static String button(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_follow)).getText().toString();
    }

    /** Taps the row's button, then a button of the connect dialog; waits for the answer. */
    private static void connectDialog(RecyclerView list, int buttonId) {
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The label is read after the dialog has opened but before it is answered, so waiting for
        // any change means the server has replied. A dialog answer that leaves the label unchanged
        // would never end this wait.
        String before = button(list, 0);
        dialog.findViewById(buttonId).performClick();
        waitFor(() -> !button(list, 0).equals(before));
    }

    @Test
    public void topShowsEachTypeWithAShowMoreThatMovesToItsTabAndPortalsAreFollowed() {
        login("alice@ceekr.test", "secret12");
        SearchResultsDetailActivity activity = openDetail("first", "Top");
        // The test relies on categories iterating in tab order, so its first key is the first tab.
        assertEquals("Top", activity.categories.keySet().iterator().next());
        RecyclerView top = results(activity, 0);
        // The portal, its "show more", the article, its "show more".
        assertEquals(4, top.getAdapter().getItemCount());
        assertEquals("Open Minds", ((TextView) row(top, 0).findViewById(R.id.tv_onboard__item_title)).getText().toString());
        assertEquals("Following", button(top, 0));

        // Unfollowing asks first; the server then no longer counts Alice as a follower.
        State.Portal openMinds = server.state.portal(1);
        row(top, 0).findViewById(R.id.tv_follow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> button(top, 0).equals("Follow"));
        assertFalse(openMinds.followers.contains(1));
        // Following again needs no confirmation, so the tap alone changes the label.
        row(top, 0).findViewById(R.id.tv_follow).performClick();
        waitFor(() -> button(top, 0).equals("Following"));
        assertTrue(openMinds.followers.contains(1));

        row(top, 2).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("bundle_activity_id"));

        // The "show more" under the article switches the pager to the Articles tab.
        row(top, 3).findViewById(R.id.cv_show_more).performClick();
        // The current pager index is mapped to its title through the same key order of categories.
        assertEquals("Articles", activity.categories.keySet().toArray()[activity.viewPager.getCurrentItem()]);
        RecyclerView articles = results(activity, activity.viewPager.getCurrentItem());
        // The Articles tab lists only the article, with no "show more" row.
        assertEquals(1, articles.getAdapter().getItemCount());
    }

    @Test
    public void aReceivedRequestIsAcceptedAndTheConnectionDeleted() {
        login("alice@ceekr.test", "secret12");
        RecyclerView ceekrs = results(openDetail("carol", "Ceekrs"), 1);
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        // "Received" means Carol's request to Alice is still pending.
        assertEquals("Received", button(ceekrs, 0));

        // On a received request the dialog's send button accepts it.
        connectDialog(ceekrs, R.id.tv_send);
        assertEquals("Connected", button(ceekrs, 0));
        assertTrue(alice.friends.contains(3));

        // On "Connected" the same button deletes the connection.
        connectDialog(ceekrs, R.id.tv_send);
        assertEquals("Connect", button(ceekrs, 0));
        assertFalse(alice.friends.contains(3));
    }

    @Test
    public void aRequestIsSentCancelledSentAgainAndRejected() {
        login("bob@ceekr.test", "secret34");
        RecyclerView ceekrs = results(openDetail("carol", "Ceekrs"), 1);
        assertEquals("Connect", button(ceekrs, 0));
        connectDialog(ceekrs, R.id.tv_send);
        assertEquals("Sent", button(ceekrs, 0));
        connectDialog(ceekrs, R.id.tv_send);
        assertEquals("Connect", button(ceekrs, 0));
        // The third answer sends the request again and leaves it pending for Carol.
        connectDialog(ceekrs, R.id.tv_send);

        // Carol now finds Bob's request and declines it.
        login("carol@ceekr.test", "secret56");
        RecyclerView hers = results(openDetail("bob", "Ceekrs"), 1);
        assertEquals("Received", button(hers, 0));
        // The cancel button declines the request.
        connectDialog(hers, R.id.tv_cancel);
        assertEquals("Connect", button(hers, 0));
        // A fresh search reads the status from the server again, so this checks that the decline
        // was stored there, not just shown on the label.
        RecyclerView again = results(openDetail("bob", "Ceekrs"), 1);
        assertEquals("Connect", button(again, 0));
    }
}
