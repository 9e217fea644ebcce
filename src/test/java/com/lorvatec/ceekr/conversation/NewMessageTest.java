/*
 * Tests the new-message screen against the stub server. The first test reads the id that the next
 * conversation will get, picks the single suggested connection, fills in the subject and message,
 * and then checks the server's conversation under that id. The second test presses send with every
 * field empty. It checks the three error labels and that nothing was created under the precomputed
 * id.
 */
package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.MentionUser;
import com.lorvatec.ceekr.presentation.view.ConnectionsCompletionView;
import com.lorvatec.ceekr.presentation.view.activities.NewMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

public class NewMessageTest extends ConversationTestSupport {

    /** A connection picked from the suggestions gets a new conversation, which they then see unread. */
    @Test
    public void sendsANewMessageToAPickedConnection() {
        login("alice@ceekr.test", "secret12");
        // Taken before sending, so that the later lookup finds exactly the conversation this send
        // creates.
        int id = nextConversationId();
        NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        ConnectionsCompletionView recipients = activity.findViewById(R.id.input_receiptent);
        // Suggestions load from the server; the wait ends when the adapter holds exactly one
        // entry, which is then read as Bob.
        waitFor(() -> recipients.getAdapter() != null && recipients.getAdapter().getCount() == 1);
        MentionUser bob = (MentionUser) recipients.getAdapter().getItem(0);
        assertEquals("Bob Stone", bob.getMentionName());

        // addObject puts Bob into the token field as if he had been picked; getObjects is polled
        // because the token may appear after the call returns.
        recipients.addObject(bob);
        waitFor(() -> recipients.getObjects().size() == 1);
        ((EditText) activity.findViewById(R.id.input_subject)).setText("Slides");
        ((EditText) activity.findViewById(R.id.input_message)).setText("Here are the slides from the meetup.");
        activity.findViewById(R.id.tv_send).performClick();

        // The screen finishes itself after a successful send, so finishing marks that the reply
        // has been handled.
        waitFor(activity::isFinishing);
        assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
        State.Conversation conv = server.state.conversation(id);
        assertEquals("Slides", conv.subject);
        // The sender comes first in participants, and only the recipient has the conversation
        // unread.
        assertEquals(List.of(ALICE, BOB), conv.participants);
        assertEquals(List.of(BOB), conv.unread);
        assertEquals("Here are the slides from the meetup.", server.state.conversationMessages(conv.id).get(0).message);
    }

    /** Nothing is sent without a recipient, a subject and a message; each missing one is named. */
    @Test
    public void emptyMessageIsRefused() {
        login("alice@ceekr.test", "secret12");
        NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        waitFor(() -> ((ConnectionsCompletionView) activity.findViewById(R.id.input_receiptent)).getAdapter() != null);
        // Read once the screen has loaded, so it reflects the server state at the moment of the
        // click.
        int id = nextConversationId();

        activity.findViewById(R.id.tv_send).performClick();

        assertEquals("Add a recipient", ((TextView) activity.findViewById(R.id.receiptent_error_message)).getText().toString());
        assertEquals("Subject is required", ((TextView) activity.findViewById(R.id.subject_error_message)).getText().toString());
        assertEquals("Message is required", ((TextView) activity.findViewById(R.id.message_error_message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_error_message).getVisibility());
        waitFor(() -> true);
        assertTrue(!activity.isFinishing());
        // No conversation under the precomputed id means that no send reached the server.
        assertEquals(null, server.state.conversation(id));
    }
}
