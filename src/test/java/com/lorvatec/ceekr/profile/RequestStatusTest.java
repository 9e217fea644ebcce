/*
 * Drives the connect button on UserProfileActivity through each connection status and checks that
 * each dialog answer reached the stub backend. Bob, then Alice, is made the app's session with
 * login, while Carol's token from token() only serves the checking calls, so Bob stays signed in
 * while Carol's lists are read. The steps run in order: Bob's request to Carol is sent and then
 * withdrawn before Alice's part. Alice's part starts from seed data in which Carol has asked Alice
 * to connect and Alice and Bob are already connected.
 */
package com.lorvatec.ceekr.profile;

import static com.lorvatec.ceekr.profile.ProfileTestSupport.api;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.login;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.token;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * Each connection status on a profile and the request its dialog sends: 0 connect, 1 cancel,
 * 2 decline (accepting is in ConnectionRequestsTest), 3 disconnect.
 */
public class RequestStatusTest extends AppTestBase {

    /**
     * Starts the profile of the user with this id as a "ceekr" user; setup() runs the activity
     * through create, start and resume.
     */
    private static TextView openProfile(String userId, String expectedButton) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("bundle_user_type", "ceekr").putExtra("bundle_user_id", userId);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.tv_connect_user);
        // The profile loads asynchronously, so this waits until the label is the expected one; any
        // tap before that would act on a status the screen has not yet shown.
        waitFor(() -> expectedButton.contentEquals(button.getText()));
        return button;
    }

    /** Opens the dialog from the button, taps one of its buttons and waits for the new label. */
    private static void answer(TextView button, int dialogButton, String expectedButton) {
        // The tap shows a dialog, and the latest dialog is the one just shown.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(dialogButton).performClick();
        // Waiting for the new label makes sure the request has been answered before the test
        // checks the server.
        waitFor(() -> expectedButton.contentEquals(button.getText()));
    }

    @Test
    public void eachStatusSendsItsRequest() {
        // Only a token is taken here, so Bob's login below stays the app's session.
        Token carol = token("carol@ceekr.test", "secret56");
        login("bob@ceekr.test", "secret34");
        TextView carolsButton = openProfile("3", "Connect");
        answer(carolsButton, R.id.tv_send, "Request sent");
        assertTrue(api("GET", "friendrequest/received", carol, null).contains("Bob Stone"));
        // The stub answers the count as a JSON string, so the match is on "1" in quotes.
        assertTrue(api("GET", "notification/me", carol, null).contains("\"count_notification\":\"1\""));
        // The send button of the "Request sent" dialog withdraws the request, and the label goes
        // back to Connect.
        answer(carolsButton, R.id.tv_send, "Connect");
        assertFalse(api("GET", "friendrequest/received", carol, null).contains("Bob Stone"));

        // Seed: Carol asked Alice to connect, and Alice and Bob are connected.
        login("alice@ceekr.test", "secret12");
        // User 3 is Carol, and Alice sees "Respond" for Carol's pending request; the cancel button
        // declines it.
        answer(openProfile("3", "Respond"), R.id.tv_cancel, "Connect");
        assertFalse(api("GET", "friendrequest/sent", carol, null).contains("Alice Walker"));

        // User 2 is Bob, already connected with Alice; here the send button disconnects them, and
        // the server's own record is then checked.
        answer(openProfile("2", "Connected"), R.id.tv_send, "Connect");
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        assertFalse(alice.friends.contains(2));
    }
}
