/*
 * Covers paging, tap routing and the long-press menu of the notifications screen against the stub
 * server's notification store. Each test seeds notifications, signs in, opens the list and waits
 * for a given row count. It then acts on rows through the shared row helper and checks both the
 * intents started and the server's unread flags or deletions. The list is shown newest first,
 * which is why a notification added in a test sits at row 0, ahead of the seeded ones.
 */
package com.lorvatec.ceekr.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.NotificationActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.State;

/** The list pages 12 at a time; a tap opens and marks read; a long press marks read or deletes. */
public class NotificationListTest extends NotificationTestSupport {

    @Test
    public void listShowsTwelveAtATimeAndLoadMoreFetchesTheNextPage() {
        // Fourteen notifications: the first page holds 12, so load more must fetch the remaining 2
        // to reach 14 rows.
        for (int i = 0; i < 14; i++) {
            server.state.addNotification(CAROL, ALICE, "own_status_comment", "Alice commented " + i, "/discussion/d/2", "2", "discussion");
        }
        login("carol@ceekr.test", "secret56");
        NotificationActivity activity = openList(12);
        View loadMore = activity.findViewById(R.id.layout_load_more_notif);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        loadMore.performClick();
        waitFor(() -> rows(activity) == 14);
        // Once the short second page has arrived, the load-more row is expected to be gone.
        assertEquals(View.GONE, loadMore.getVisibility());
    }

    @Test
    public void tapOpensProfilePostOrLinkAndMarksTheNotificationRead() {
        State.Notification link = server.state.addNotification(ALICE, BOB, "like", "Bob likes your article", "/article/a/1", null, null);
        login("alice@ceekr.test", "secret12");
        // Four rows: the one added here sorts first, ahead of the seeded ones that the comments
        // below number 1 and 2.
        NotificationActivity activity = openList(4);

        row(activity, 0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The stored path is made absolute against the stub server's base URL before it is handed
        // to the web view screen.
        assertEquals(server.baseUrl() + "/article/a/1", web.getStringExtra("url"));
        // Marking read is a server call that finishes after the tap, so the flag is polled rather
        // than asserted at once.
        waitFor(() -> !notification(ALICE, String.valueOf(link.id)).unread);

        row(activity, 1).performClick(); // seed 1: carol's friend_add
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("bundle_user_id"));
        assertEquals("ceekr", profile.getStringExtra("bundle_user_type"));

        row(activity, 2).performClick(); // seed 2: a comment on discussion 2
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("bundle_activity_id"));
        assertEquals("discussion", post.getStringExtra("bundle_activity_type"));
        waitFor(() -> !notification(ALICE, "1").unread && !notification(ALICE, "2").unread);
    }

    @Test
    public void longPressMarksReadOrDeletes() {
        State.Notification older = server.state.addNotification(BOB, CAROL, "friend_add", "Carol wants to connect", "/users/view/3", null, null);
        State.Notification newer = server.state.addNotification(BOB, ALICE, "friend_accept", "Alice accepted", "/users/view/1", null, null);
        login("bob@ceekr.test", "secret34");
        // Two rows, both added in this test; the newer one is listed first.
        NotificationActivity activity = openList(2);

        choose(activity, 0, 0); // "Mark as read" on the newer one
        waitFor(() -> !notification(BOB, String.valueOf(newer.id)).unread);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.circle_unread_notification).getVisibility());

        choose(activity, 1, 1); // "Delete" on the older one
        waitFor(() -> rows(activity) == 1);
        // A null from notification means the server no longer holds that id.
        assertNull(notification(BOB, String.valueOf(older.id)));
        assertTrue(server.state.notificationsOf(BOB).size() == 1);
        // Once the delete has been answered, the loading indicator must not be left showing.
        assertFalse(activity.loadingProgress.getVisibility() == View.VISIBLE);
    }

    /** Long-presses a row and picks an entry of its options dialog. */
    private static void choose(NotificationActivity activity, int position, int option) {
        // The dialog is taken as the latest one shown. The main looper is then idled 100 ms so the
        // dialog's list lays out its rows, because findViewByPosition returns null for rows that
        // are not yet laid out.
        row(activity, position).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.getRecyclerView().getLayoutManager().findViewByPosition(option).performClick();
    }
}
