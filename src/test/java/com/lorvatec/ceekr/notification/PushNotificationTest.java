package com.lorvatec.ceekr.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvatec.ceekr.data.service.CeekrFirebaseMessagingService;
import com.lorvatec.ceekr.presentation.view.activities.ConnectionRequestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.presentation.view.items.notification.NotificationRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import stubserver.State;

/**
 * J20: Firebase hands the service a push. In the foreground it reaches open screens through the
 * local broadcast; in the background it becomes a status-bar notification whose tap starts the app
 * with the payload, which the main screen routes.
 */
public class PushNotificationTest extends NotificationTestSupport {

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

        waitFor(() -> rows(activity) == 4);
        NotificationRecyclerViewAdapter adapter = (NotificationRecyclerViewAdapter) activity.recyclerView.getAdapter();
        assertEquals(String.valueOf(n.id), adapter.notificationsList.get(0).getId());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void backgroundPushShowsAStatusBarNotificationWhoseTapRoutesTheAction() {
        login("alice@ceekr.test", "secret12");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());

        Robolectric.setupService(CeekrFirebaseMessagingService.class).onMessageReceived(push("friend_add", "1"));

        assertEquals(1, shadowOf(notificationManager()).size());
        Notification shown = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Carol Diaz commented on your discussion", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        String payload = tap.getStringExtra("bundle_push_notif_payload");
        assertTrue(payload.contains("\"friend_add\""));

        // The launcher hands the payload on to the main screen, which routes friend_add.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("bundle_push_notif_payload", payload)).setup().get();
        ShadowActivity shadow = shadowOf(main);
        Intent next;
        boolean opened = false;
        while ((next = shadow.getNextStartedActivity()) != null) {
            opened |= next.getComponent() != null
                    && next.getComponent().getClassName().equals(ConnectionRequestsActivity.class.getName());
        }
        assertTrue(opened);
    }
}
