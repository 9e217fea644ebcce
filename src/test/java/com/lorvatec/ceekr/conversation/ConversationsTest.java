/*
 * Drives the conversations list against the stub server. It signs in as Alice and seeds a
 * conversation from Carol, then checks the adapter's rows, the chat intent that a row tap starts,
 * and the new-message button. Each step that depends on a server reply waits with waitFor. Rows
 * are only reachable after runFor lets a layout pass happen.
 */
package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.conversations.Conversation;
import com.lorvatec.ceekr.presentation.view.activities.ChatWindowActivity;
import com.lorvatec.ceekr.presentation.view.activities.ConversationsActivity;
import com.lorvatec.ceekr.presentation.view.activities.NewMessageActivity;
import com.lorvatec.ceekr.presentation.view.items.conversations.ConversationsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import stubserver.State;

public class ConversationsTest extends ConversationTestSupport {

    /**
     * The list shows the user's conversations, latest first; tapping an unread one marks it
     * read and opens it in the chat window; the button starts a new message.
     */
    @Test
    public void listsConversationsAndOpensOne() {
        login("alice@ceekr.test", "secret12");
        // Carol's new conversation to Alice is the latest one, so it should sort first and be
        // unread for Alice; the second entry was already on the stub server before the test.
        State.Conversation conv = server.state.startConversation(CAROL, Collections.singletonList(ALICE), "Reading list", "Here are my picks.");

        ConversationsActivity activity = Robolectric.buildActivity(ConversationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_conversations);
        // The test treats a set adapter as the sign that the list has loaded, so the conversations
        // field can be read.
        waitFor(() -> list.getAdapter() != null);
        List<Conversation> conversations = ((ConversationsAdapter) list.getAdapter()).conversations;
        assertEquals(2, conversations.size());
        assertEquals("Reading list", conversations.get(0).getSubject());
        assertEquals("Here are my picks.", conversations.get(0).getLastConversation());
        assertEquals("Carol Diaz", conversations.get(0).getConversationFrom().getName());
        assertTrue(conversations.get(0).getUnread());
        assertEquals("Mentoring meetup", conversations.get(1).getSubject());
        assertFalse(conversations.get(1).getUnread());

        // Without this idle no frame has run, and findViewByPosition would return null for row 0.
        runFor(100);
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation id travels as a string extra, hence the String.valueOf on the int id.
        assertEquals(String.valueOf(conv.id), chat.getStringExtra("bundle_conv_id"));
        // Marking the conversation read is a server call made after the tap, so the test polls the
        // server state instead of asserting at once.
        waitFor(() -> server.state.conversation(conv.id).unread.isEmpty());

        activity.findViewById(R.id.fab_new_message).performClick();
        assertEquals(NewMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
