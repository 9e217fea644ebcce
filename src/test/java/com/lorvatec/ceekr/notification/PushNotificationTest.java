/*
 * Exercises the messaging service's paths. A foreground push updates an open notifications list. A
 * background push is posted as a status-bar notification whose tap intent carries the payload on
 * to the launcher and then to the main screen. Token changes are synced with the server, stored in
 * shared settings and followed by a topic subscription. A FirebaseInstanceId shadow fixes the
 * device token that sign-in sends, and the background case is set up by emptying the process list
 * that ActivityManager reports before the push arrives.
 */
package com.lorvatec.ceekr.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.service.CeekrFirebaseMessagingService;
import com.lorvatec.ceekr.presentation.view.activities.ConnectionRequestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.presentation.view.items.notification.NotificationRecyclerViewAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubserver.State;

/**
 * Firebase hands the service a push. In the foreground it reaches open screens through the
 * local broadcast; in the background it becomes a status-bar notification whose tap starts the app
 * with the payload, which the main screen routes.
 */
@Config(shadows = PushNotificationTest.ShadowFirebaseInstanceId.class)
public class PushNotificationTest extends NotificationTestSupport {

    /** Stands in for Firebase's instance id service: the device's current token is "tok-new". */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        /**
         * Empty, so the real class's static initialization is skipped under this shadow.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        public static FirebaseInstanceId getInstance() {
            // Shadow.newInstanceOf creates the instance without running the real constructor.
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        public Task<InstanceIdResult> getInstanceId() {
            // A completed task with a fixed token, so the token test can expect exactly that value
            // on the server.
            return Tasks.forResult(new InstanceIdResult() {
                public String getId() {
                    return "iid";
                }

                public String getToken() {
                    return "tok-new";
                }
            });
        }
    }

    /**
     * Every push built here carries the same message text and user_id 3; only the action and the
     * notification id vary between tests.
     */
    private static RemoteMessage push(String action, String notificationId) {
        return new RemoteMessage.Builder("ceekr@fcm.googleapis.com")
                .addData("action", action)
                .addData("message", "Carol Diaz commented on your discussion")
                .addData("notification_id", notificationId)
                .addData("user_id", "3")
                .build();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void foregroundPushAddsTheNotificationToTheOpenList() {
        login("alice@ceekr.test", "secret12");
        NotificationActivity activity = openList(3);
        State.Notification n = server.state.addNotification(ALICE, CAROL, "own_status_comment",
                "Carol Diaz commented on your discussion", "/discussion/d/2", "2", "discussion");

        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(push("own_status_comment", String.valueOf(n.id)));

        // The three seeded rows plus the pushed one make four, with the pushed notification first.
        waitFor(() -> rows(activity) == 4);
        NotificationRecyclerViewAdapter adapter = (NotificationRecyclerViewAdapter) activity.recyclerView.getAdapter();
        assertEquals(String.valueOf(n.id), adapter.notificationsList.get(0).getId());
        // Nothing is posted to the status bar while the list is open in the foreground.
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void foregroundPushIntoAListThatOpenedEmptyLeavesItEmpty() {
        login("carol@ceekr.test", "secret56");
        // Built without extras. The empty view is awaited before the push so that the list has
        // finished its first load.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_no_notifications).getVisibility() == View.VISIBLE);

        pushAndWait(server.state.addNotification(CAROL, ALICE, "friend_accept", "Alice accepted", "/users/view/1", null, null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_notifications).getVisibility());
    }

    @Test
    public void backgroundPushShowsAStatusBarNotificationWhoseTapRoutesTheAction() {
        login("alice@ceekr.test", "secret12");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // With no processes reported, the service handles the push as it does in the background
        // and posts it to the status bar.
        shadowOf(am).setProcesses(Collections.emptyList());

        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(push("friend_add", "1"));

        assertEquals(1, shadowOf(notificationManager()).size());
        Notification shown = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Carol Diaz commented on your discussion", shadowOf(shown).getContentText().toString());
        // getSavedIntent returns the intent that the PendingIntent would start on a tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        String payload = tap.getStringExtra("bundle_push_notif_payload");
        // The payload is a string that carries the action as a quoted value; only its presence is
        // asserted, not the full format.
        assertTrue(payload.contains("\"friend_add\""));

        // The launcher hands the payload on to the main screen, which routes friend_add.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("bundle_push_notif_payload", payload)).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Intent next;
        boolean opened = false;
        // The main screen may start several activities while it sets up, so all of them are
        // drained, and any one naming ConnectionRequestsActivity is enough.
        while ((next = shadow.getNextStartedActivity()) != null) {
            opened |= next.getComponent() != null
                    && next.getComponent().getClassName().equals(ConnectionRequestsActivity.class.getName());
        }
        assertTrue(opened);
    }

    @Test
    public void eachStatusBarNotificationKeepsItsOwnPayload() {
        // There is no sign-in here; the status-bar path is asserted without a session.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());

        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(push("friend_add", "1"));
        // The main looper clock advances a second between the two pushes before the second one is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(push("own_status_comment", "2"));

        Set<String> tapped = new HashSet<>();
        for (Notification shown : shadowOf(notificationManager()).getAllNotifications()) {
            tapped.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("bundle_push_notif_payload"));
        }
        // Two distinct payloads: if both notifications ended up with the same tap extra, the set
        // would hold only one.
        assertEquals(2, tapped.size());
    }

    @Test
    public void tokenChangesAreSavedSubscribedAndSyncedWithTheServer() {
        Set<String> serverTokens = server.state.userByEmail("alice@ceekr.test").fcmTokens;
        // The token set is written under the state's lock, the same lock the waiting check below
        // takes when it reads.
        synchronized (server.state) {
            serverTokens.add("tok-old");
        }
        // The old token is also stored locally, so sign-in starts from a device whose saved token
        // differs from its current one.
        CeekrGlobals.getInstance().getSharedSettings().edit().putString("reg_id", "tok-old").commit();
        login("alice@ceekr.test", "secret12");

        // Signed in, the login screen sends the device's current token in place of the old one.
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> {
            synchronized (server.state) {
                // Exact set equality: tok-old must be removed, not just tok-new added.
                return serverTokens.equals(Collections.singleton("tok-new"));
            }
        });
        assertEquals("tok-new", CeekrGlobals.getInstance().getSharedSettings().getString("reg_id", null));

        // Firebase hands the service a new token: it is kept and the device joins the topic.
        Robolectric.setupService(CeekrFirebaseMessagingService.class).onNewToken("tok-newer");
        assertEquals("tok-newer", CeekrGlobals.getInstance().getSharedSettings().getString("reg_id", null));
        // The topic set, in insertion order, must hold exactly one entry; noTopics emptied it
        // before the test.
        assertEquals(Arrays.asList("CeekrProd"), Arrays.asList(ShadowFirebaseMessaging.topics.toArray()));
    }
}
