/*
 * Shared base of the notification tests: it signs in through IdentifyingUser, opens
 * NotificationActivity and reads its rows, finds server-side notifications by id, and delivers
 * pushes through the messaging service. A Robolectric shadow of FirebaseMessaging records topic
 * subscriptions in a static set. That set is emptied before every test, so topic state does not
 * carry from one test to the next.
 */
package com.lorvatec.ceekr.notification;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvatec.ceekr.data.service.CeekrFirebaseMessagingService;
import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.State;

/**
 * What the notification tests share: signing in through IdentifyingUser, opening the
 * notifications screen and reaching its rows.
 */
@Config(shadows = NotificationTestSupport.ShadowFirebaseMessaging.class)
abstract class NotificationTestSupport extends AppTestBase {

    static final int ALICE = 1, BOB = 2, CAROL = 3;

    /**
     * Stands in for Firebase's topic service (the host's part): it keeps the topics this device
     * is subscribed to.
     */
    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        /**
         * Static because getInstance builds a new FirebaseMessaging on each call; subscribe and
         * unsubscribe on every instance share this one set, kept in insertion order.
         */
        static final Set<String> topics = new LinkedHashSet<>();

        /**
         * Empty, so the real constructor body does not run and the null FirebaseInstanceId passed
         * by getInstance is never used.
         */
        @Implementation
        protected void __constructor__(FirebaseInstanceId iid) {
        }

        @Implementation
        public static FirebaseMessaging getInstance() {
            return ReflectionHelpers.callConstructor(FirebaseMessaging.class, ClassParameter.from(FirebaseInstanceId.class, null));
        }

        @Implementation
        public Task<Void> subscribeToTopic(String topic) {
            topics.add(topic);
            // An already completed task, so callers that wait on it or add listeners to it go on
            // at once.
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> unsubscribeFromTopic(String topic) {
            topics.remove(topic);
            return Tasks.forResult(null);
        }
    }

    @Before
    public void noTopics() {
        ShadowFirebaseMessaging.topics.clear();
    }

    static void login(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        // Sign-in runs through the app's own interactor, and the test then waits for the global
        // logged-in flag rather than for the interactor's result.
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
    }

    /** Opens the notifications screen and waits for its first page of count rows. */
    static NotificationActivity openList(int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // Waiting on the exact count also waits out the -1 that rows returns before the adapter is
        // set.
        waitFor(() -> rows(activity) == count);
        return activity;
    }

    /**
     * Firebase hands the app, in the foreground, the push of this notification; runs the app until
     * the open list's request for it has been answered.
     */
    static void pushAndWait(State.Notification n) {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must record that the request finished.
        boolean[] answered = {false};
        // Only a finished request whose URL ends with notification_id= followed by this id counts;
        // for id 17 that is a URL ending notification_id=17.
        RequestQueue.RequestEventListener listener = (request, event) -> answered[0] |=
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("notification_id=" + n.id);
        CeekrGlobals.getInstance().getRequestQueue().addRequestEventListener(listener);
        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("ceekr@fcm.googleapis.com")
                .addData("action", n.action).addData("notification_id", String.valueOf(n.id)).addData("message", n.title).build());
        waitFor(() -> answered[0]);
        // The listener is removed so that later requests on the shared queue do not keep writing
        // to this call's flag.
        CeekrGlobals.getInstance().getRequestQueue().removeRequestEventListener(listener);
    }

    static int rows(NotificationActivity activity) {
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        // Returns -1 rather than 0, so an adapter that is not yet set is not mistaken for an empty
        // list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static View row(NotificationActivity activity, int position) {
        // The main looper is idled 100 ms first so pending layout runs; findViewByPosition returns
        // null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** The server's notification of a user with this id, or null once it is gone. */
    static State.Notification notification(int userId, String id) {
        for (State.Notification n : server.state.notificationsOf(userId)) {
            // Ids are compared as strings, so callers pass the id in the form the intent extras
            // carry it.
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }
}
