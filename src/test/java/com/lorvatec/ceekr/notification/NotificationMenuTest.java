/*
 * Runs the screen's two menu actions in order on three seeded notifications. Mark all read is
 * checked both on the server and on each row's unread dot. Clear all is checked through the empty
 * view and an empty server list, and a push afterwards must not bring rows back.
 */
package com.lorvatec.ceekr.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;

import org.junit.Test;

/** The menu marks all notifications read, then clears them all. */
public class NotificationMenuTest extends NotificationTestSupport {

    @Test
    public void menuMarksAllReadThenClearsAll() {
        login("alice@ceekr.test", "secret12");
        NotificationActivity activity = openList(3);

        shadowOf(activity).clickMenuItem(R.id.action_mark_all_as_read);
        waitFor(() -> server.state.notificationsOf(ALICE).stream().noneMatch(n -> n.unread));
        // Rows are read only after the loading indicator hides, so their unread dots reflect the
        // refreshed state.
        waitFor(() -> activity.loadingProgress.getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(activity, i).findViewById(R.id.circle_unread_notification).getVisibility());
        }

        shadowOf(activity).clickMenuItem(R.id.action_clear_all);
        waitFor(() -> activity.findViewById(R.id.rl_no_notifications).getVisibility() == View.VISIBLE);
        assertTrue(server.state.notificationsOf(ALICE).isEmpty());

        // A push into the cleared list leaves it empty.
        pushAndWait(server.state.addNotification(ALICE, CAROL, "friend_accept", "Carol accepted", "/users/view/3", null, null));
        // pushAndWait returns once the list's request for the pushed id has finished, so the empty
        // view is checked after the list has had the chance to react.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_notifications).getVisibility());
    }
}
