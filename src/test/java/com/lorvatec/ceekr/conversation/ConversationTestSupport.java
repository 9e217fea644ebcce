package com.lorvatec.ceekr.conversation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.time.Duration;

/**
 * What the conversation and invite tests share: signing in through IdentifyingUser and letting a
 * screen lay out.
 */
abstract class ConversationTestSupport extends AppTestBase {

    static final int ALICE = 1;
    static final int BOB = 2;
    static final int CAROL = 3;

    static void login(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
    }

    /** The id the server gives the next new conversation. */
    static int nextConversationId() {
        int id = 1;
        while (server.state.conversation(id) != null) {
            id++;
        }
        return id;
    }

    /** Runs the main looper for this much of its clock, so that frames (layout) happen. */
    static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
