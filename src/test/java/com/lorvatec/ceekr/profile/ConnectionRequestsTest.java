/*
 * Walks the connection request screen from both sides. Received requests are on the first tab and
 * sent ones on the second. Requests come from the seed data, from a raw friend/add call made with
 * a login token, or from the connect dialog on a profile. answerOnlyRequest waits until the one
 * expected row is shown, confirms its action through the dialog, and waits for the empty-list
 * message. login switches the session each time, so every opened screen shows the lists of whoever
 * signed in last.
 */
package com.lorvatec.ceekr.profile;

import static com.lorvatec.ceekr.profile.ProfileTestSupport.api;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.login;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.showsText;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.ConnectionRequestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Accepting a received connection request and cancelling a sent one. */
public class ConnectionRequestsTest extends AppTestBase {

    private static ConnectionRequestsActivity open() {
        // No extras are passed, so the screen shows the current session's requests starting on the
        // first tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionRequestsActivity.class);
        return Robolectric.buildActivity(ConnectionRequestsActivity.class, intent).setup().get();
    }

    /** Waits for the one request from or to name, taps its button, then the dialog's send button. */
    private static void answerOnlyRequest(ConnectionRequestsActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_requests);
        // The name must be visible and its row must be the only child, so child 0 is the request
        // being answered.
        waitFor(() -> showsText(list, name) && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The empty message appears only after the server has taken the answer and the row is
        // gone.
        waitFor(() -> activity.findViewById(R.id.tv_no_requests).getVisibility() == View.VISIBLE);
    }

    @Test
    public void receivedRequestIsAcceptedAndSentRequestCancelled() {
        // Seed: Carol asked Alice to connect.
        login("alice@ceekr.test", "secret12");
        // Accepting the seeded request from user 3 makes users 1 and 3 friends, and both server
        // records are checked.
        answerOnlyRequest(open(), "Carol Diaz");
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        assertTrue(alice.friends.contains(3));
        assertTrue(server.state.userByEmail("carol@ceekr.test").friends.contains(1));

        // Switches the session to Bob, and the returned token authorises the raw API calls below.
        Token bob = login("bob@ceekr.test", "secret34");
        // Bob's request to user 3 is made through the API, so the sent tab holds exactly that one
        // entry, and answering it cancels the request.
        api("POST", "friend/add", bob, "{\"user_id\":\"3\",\"message\":\"Hi\"}");
        ConnectionRequestsActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.tabs_requests)).getTabAt(1).select();
        answerOnlyRequest(activity, "Carol Diaz");
        // The sent list comes back as an empty result array once the request is cancelled.
        assertTrue(api("GET", "friendrequest/sent", bob, null).contains("\"result\":[]"));
    }

    @Test
    public void theNoteOfARequestShowsInBothPartiesLists() {
        Token bob = login("bob@ceekr.test", "secret34");
        Intent carol = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("bundle_user_type", "ceekr").putExtra("bundle_user_id", "3");
        TextView connect = Robolectric.buildActivity(UserProfileActivity.class, carol).setup().get().findViewById(R.id.tv_connect_user);
        waitFor(() -> "Connect".contentEquals(connect.getText()));
        // The click opens a dialog whose text field carries the note sent with the request.
        connect.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_full_name)).setText("Bob here, shall we connect?");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The label changes to "Request sent" only after the server has accepted the request.
        waitFor(() -> "Request sent".contentEquals(connect.getText()));

        ConnectionRequestsActivity sent = open();
        ((TabLayout) sent.findViewById(R.id.tabs_requests)).getTabAt(1).select();
        // The sender sees the note in the sent tab, and after the session switch the receiver sees
        // the same note on the default received tab.
        waitFor(() -> showsText(sent.findViewById(R.id.rv_requests), "Bob here, shall we connect?"));
        login("carol@ceekr.test", "secret56");
        ConnectionRequestsActivity received = open();
        waitFor(() -> showsText(received.findViewById(R.id.rv_requests), "Bob here, shall we connect?"));
        // Leaves Bob and Carol unconnected, as the other test expects.
        api("POST", "friend/cancel", bob, "{\"user_id\":\"3\"}");
    }
}
