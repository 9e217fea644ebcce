/*
 * Checks the all-interests screen as Carol. A row opens the interest's web page with the session
 * token in its URL. The follow toggle on a row adds and then removes the interest in the stub
 * server's record for her. open waits until the list reports four interests, so each test starts
 * from a loaded list.
 */
package com.lorvatec.ceekr.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AllInterestsTest extends DiscoverTestSupport {

    /**
     * Returns only after the adapter reports four items; row() then supplies the layout pass
     * needed to reach a row's view.
     */
    private static AllInterestsActivity open() {
        AllInterestsActivity activity = Robolectric.buildActivity(AllInterestsActivity.class).setup().get();
        waitFor(() -> count(activity.findViewById(R.id.rv_all_interests)) == 4);
        return activity;
    }

    /** An interest's page opens with the session token. */
    @Test
    public void rowOpensTheInterestPage() {
        login("carol@ceekr.test", "secret56");
        AllInterestsActivity activity = open();
        row(activity.findViewById(R.id.rv_all_interests), 0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is the server base, the path for interest id 1, and the access token of the
        // signed-in session as a query parameter.
        assertEquals(server.baseUrl() + "/interests/view:1?access_token=" + CeekrGlobals.getInstance().getToken().getAccess_token(),
                page.getStringExtra("url"));
        assertEquals("Philosophy", page.getStringExtra("categoryName"));
    }

    /** Following and then unfollowing an interest changes what the server keeps for the user. */
    @Test
    public void followThenUnfollow() {
        login("carol@ceekr.test", "secret56");
        AllInterestsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_all_interests);
        // Row 2 is the interest with id 3, which Carol does not follow yet, so its button starts
        // as Follow.
        TextView follow = row(list, 2).findViewById(R.id.tv_follow);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        // The server update and the label change are separate outcomes of one click, so each is
        // awaited on its own.
        waitFor(() -> server.state.userByEmail("carol@ceekr.test").interests.contains(3));
        waitFor(() -> "Following".contentEquals(follow.getText()));

        follow.performClick();
        waitFor(() -> !server.state.userByEmail("carol@ceekr.test").interests.contains(3));
        waitFor(() -> "Follow".contentEquals(follow.getText()));
        // Once both requests are done, the root layout must not be left clickable.
        assertFalse(activity.rootLayout.isClickable());
        // Interest 1 stays followed, which shows that unfollowing touched only interest 3.
        assertTrue(server.state.userByEmail("carol@ceekr.test").interests.contains(1));
    }
}
