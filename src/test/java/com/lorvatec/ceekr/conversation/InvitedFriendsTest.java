/*
 * Signs in as Alice and opens the invited-friends screen, then checks that its list holds two
 * people. It then narrows the list through the search view, once by a name fragment and once by an
 * email fragment.
 */
package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.InvitedFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvitedFriendsTest extends ConversationTestSupport {

    /** The people who signed up with the user's code are listed and searched by name or email. */
    @Test
    public void listsAndSearchesInvitedFriends() {
        login("alice@ceekr.test", "secret12");
        InvitedFriendsActivity activity = Robolectric.buildActivity(InvitedFriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_invited_friends);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        ((SearchView) activity.findViewById(R.id.et_invited_friends)).setQuery("carol", false);
        // The filter may apply after the query changes, so the item count is polled rather than
        // asserted.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The view for position 0 exists only after a layout pass; runFor gives the looper time
        // for one.
        runFor(100);
        TextView name = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_usernsame);
        assertEquals("Carol Diaz", name.getText().toString());

        ((SearchView) activity.findViewById(R.id.et_invited_friends)).setQuery("bob@", false);
        // The query bob@ can match only an email, so this checks the email side of the search.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        runFor(100);
        name = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_usernsame);
        assertEquals("Bob Stone", name.getText().toString());
    }
}
