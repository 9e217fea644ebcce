package com.lorvatec.ceekr.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.SettingsSyncTask;
import com.lorvatec.ceekr.presentation.model.conversations.ConversationData;
import com.lorvatec.ceekr.presentation.view.activities.ChatWindowActivity;
import com.lorvatec.ceekr.presentation.view.items.conversations.CoversationMessagesAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State;

public class ChatWindowTest extends ConversationTestSupport {

    private ActivityController<ChatWindowActivity> controller;

    /** Opens a conversation and waits for its first page. */
    private ChatWindowActivity open(int conversationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class)
                .putExtra("bundle_conv_id", String.valueOf(conversationId));
        controller = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup();
        waitFor(() -> messages(controller.get()) != null);
        return controller.get();
    }

    private static List<ConversationData.ConversationRepliesDatum> messages(ChatWindowActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        return list.getAdapter() == null ? null : ((CoversationMessagesAdapter) list.getAdapter()).messages;
    }

    private static List<String> texts(List<ConversationData.ConversationRepliesDatum> messages) {
        List<String> texts = new ArrayList<>();
        for (ConversationData.ConversationRepliesDatum m : messages) {
            texts.add(m.getLastConversation());
        }
        return texts;
    }

    /** Pausing the screen ends its polling. */
    private void pause() {
        controller.pause();
        controller = null;
    }

    /** The screen stops polling; the verification flags go back to their start values. */
    @After
    public void close() {
        if (controller != null) {
            pause();
        }
        CeekrGlobals.getInstance().setConfirmVerification(false);
        CeekrGlobals.getInstance().setUserVerified(true);
    }

    /** The thread shows, a reply is sent and a reply of the other side arrives by polling. */
    @Test
    public void readsRepliesAndReceivesNewMessages() {
        login("alice@ceekr.test", "secret12");
        ChatWindowActivity chat = open(1);
        List<ConversationData.ConversationRepliesDatum> messages = messages(chat);
        assertEquals("Mentoring meetup", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        assertEquals("Participants: Bob Stone", ((TextView) chat.findViewById(R.id.tv_chat_participants)).getText().toString());
        assertEquals(List.of("Are you coming to the mentoring meetup?", "Yes, see you there."), texts(messages).subList(0, 2));
        // The newest message shows whole: the list runs below the screen while the bar is
        // expanded, so opening collapses it. With the bar expanded, the input row still shows.
        runFor(300);
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        assertTrue(shownWhole(list.getLayoutManager().findViewByPosition(messages.size() - 1)));
        ((AppBarLayout) chat.findViewById(R.id.appbar)).setExpanded(true, false);
        runFor(100);
        assertTrue(shownWhole(chat.findViewById(R.id.ll_chat_input)));

        ((EditText) chat.findViewById(R.id.et_message)).setText("Great, I will bring notes.");
        chat.findViewById(R.id.ib_send).performClick();
        waitFor(() -> messages.size() == 3);
        assertEquals("Great, I will bring notes.", messages.get(2).getLastConversation());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());
        List<State.ConversationMessage> stored = server.state.conversationMessages(1);
        assertEquals(ALICE, stored.get(stored.size() - 1).fromId);

        // Bob answers once the poll on resuming was answered; polling (from 100 ms after the first
        // page, every 5 s, again after the screen was paused) brings the answer in.
        controller.pause().resume();
        long resumePollAnswered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > resumePollAnswered);
        server.state.addMessage(1, BOB, "Thanks, see you at six.");
        runFor(200);
        waitFor(() -> "Thanks, see you at six.".equals(messages.get(messages.size() - 1).getLastConversation()));
        assertEquals(4, messages.size());
    }

    private static boolean shownWhole(android.view.View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** The progress bar shows while the first page or an older page is on its way. */
    private static boolean loading(ChatWindowActivity chat) {
        return chat.findViewById(R.id.progress_messages).getVisibility() == android.view.View.VISIBLE;
    }

    /**
     * The first page holds the 10 newest messages; whenever the oldest shown message is fully in
     * view, the 10 before it are asked for and put on top, until an empty page ends the paging.
     */
    @Test
    public void olderPagesLoadOnScrollingUp() {
        login("alice@ceekr.test", "secret12");
        State.Conversation conv = server.state.startConversation(CAROL, Collections.singletonList(ALICE), "Long thread", "Message 1");
        List<String> all = new ArrayList<>(Collections.singletonList("Message 1"));
        for (int i = 2; i <= 25; i++) {
            server.state.addMessage(conv.id, i % 2 == 0 ? ALICE : CAROL, "Message " + i);
            all.add("Message " + i);
        }
        ChatWindowActivity chat = open(conv.id);
        List<ConversationData.ConversationRepliesDatum> messages = messages(chat);
        assertEquals("Message 25", messages.get(messages.size() - 1).getLastConversation());
        // Once polling has brought one more message, pausing the screen ends it, so that no poll
        // answer is taken for a page of older messages below.
        server.state.addMessage(conv.id, CAROL, "Message 26");
        all.add("Message 26");
        runFor(200);
        waitFor(() -> "Message 26".equals(messages.get(messages.size() - 1).getLastConversation()));
        pause();

        // Ten rows fit on the screen, so the page before them was asked for at once.
        waitFor(() -> messages.size() == 21 && !loading(chat));
        assertEquals(all.subList(5, 26), texts(messages));
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        list.scrollToPosition(0);
        waitFor(() -> messages.size() == 26 && !loading(chat));
        assertEquals(all, texts(messages));
        // The page before the first message is empty.
        list.scrollToPosition(0);
        waitFor(() -> !loading(chat));
        assertEquals(all, texts(messages));
    }

    /** Leaving (menu, then confirm) removes the user from the conversation and closes the screen. */
    @Test
    public void leavingTheConversation() {
        login("alice@ceekr.test", "secret12");
        State.Conversation conv = server.state.startConversation(BOB, List.of(ALICE, CAROL), "Book club", "Who is in?");
        ChatWindowActivity chat = open(conv.id);

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_leave_conversation));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(chat::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals(List.of(BOB, CAROL), server.state.conversation(conv.id).participants);
    }

    /** A blank reply keeps the send button disabled and sends nothing. */
    @Test
    public void blankMessageIsNotSent() {
        login("alice@ceekr.test", "secret12");
        State.Conversation conv = server.state.startConversation(BOB, List.of(ALICE), "Quiet", "Hello?");
        ChatWindowActivity chat = open(conv.id);
        waitFor(() -> !loading(chat));

        ((EditText) chat.findViewById(R.id.et_message)).setText("   ");
        assertFalse(chat.findViewById(R.id.ib_send).isEnabled());
        chat.findViewById(R.id.ib_send).performClick();
        waitFor(() -> true);

        assertFalse(loading(chat));
        assertEquals(1, messages(chat).size());
        assertEquals(1, server.state.conversationMessages(conv.id).size());
    }

    /** An unconfirmed user who must confirm gets the email prompt instead of sending. */
    @Test
    public void unverifiedUserGetsTheEmailPrompt() {
        login("bob@ceekr.test", "secret34");
        ChatWindowActivity chat = open(1);
        new SettingsSyncTask(chat).execute();
        waitFor(() -> CeekrGlobals.getInstance().shouldConfirmVerification());
        assertFalse(CeekrGlobals.getInstance().isVerifiedUser());
        int stored = server.state.conversationMessages(1).size();

        ((EditText) chat.findViewById(R.id.et_message)).setText("Count me in");
        chat.findViewById(R.id.ib_send).performClick();

        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.tv_ok) != null);
        waitFor(() -> true);
        assertEquals(stored, server.state.conversationMessages(1).size());
    }
}
