/*
 * Covers both ways of unblocking. The first test has a user unblock someone they blocked
 * themselves, reaching the list from their own profile's menu. The second has a portal moderator
 * unblock someone blocked on portal 1, opening the list with the portal id. In each test the block
 * is first made through a raw API call with the login token. The screen must then list the blocked
 * person, and unblockFirstRow removes them through the row button and its confirm dialog. Server
 * state or a follow-up API call then confirms that nobody is left blocked.
 */
package com.lorvatec.ceekr.profile;

import static com.lorvatec.ceekr.profile.ProfileTestSupport.api;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.login;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.BlockedUsersActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Unblocking people blocked by the user, and people blocked on a portal the user moderates. */
public class BlockedUsersTest extends AppTestBase {

    /** Taps the row's unblock button, then the dialog's confirm button. */
    private static void unblockFirstRow(BlockedUsersActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_blocked_users);
        // Exactly one blocked row is expected, and the wait also covers the list loading.
        waitFor(() -> list.getChildCount() == 1);
        // The row's action button opens a confirmation dialog, and the unblock is sent only from
        // that dialog's button.
        list.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The empty-list message becomes visible once the server has answered and the row is gone.
        waitFor(() -> activity.findViewById(R.id.tv_no_blocked_users).getVisibility() == View.VISIBLE);
    }

    @Test
    public void userUnblocksSomeoneTheyBlocked() {
        Token token = login("alice@ceekr.test", "secret12");
        // Blocks user 3 through the API, so the list opened below has exactly one entry.
        api("POST", "user/block", token, "{\"user_id\":\"3\"}");
        // The reference to the user's server record is taken now and its blocked list is read
        // after the unblock.
        State.User alice = server.state.userByEmail("alice@ceekr.test");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("bundle_user_type", "user");
        // Type "user" opens the signed-in user's own profile, whose menu holds the blocked-users
        // entry.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_blocked_users);
        Intent blocked = shadowOf(profile).getNextStartedActivity();
        assertEquals(BlockedUsersActivity.class.getName(), blocked.getComponent().getClassName());
        // The menu only records the intent, so the blocked-users screen is built from that
        // recorded intent.
        BlockedUsersActivity activity = Robolectric.buildActivity(BlockedUsersActivity.class, blocked).setup().get();
        waitFor(() -> showsText(activity.findViewById(R.id.rv_blocked_users), "Carol Diaz"));

        unblockFirstRow(activity);
        assertTrue(alice.blocked.isEmpty());
    }

    @Test
    public void portalModeratorUnblocksSomeoneBlockedOnThePortal() {
        Token token = login("alice@ceekr.test", "secret12");
        // Blocks user 2 on portal 1 through the API, as the moderating user.
        api("POST", "portal/doblockuser", token, "{\"business_id\":\"1\",\"user_id\":\"2\",\"am_i_blocked_on_portal\":true}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockedUsersActivity.class)
                .putExtra("bundle_portalId", "1");
        BlockedUsersActivity activity = Robolectric.buildActivity(BlockedUsersActivity.class, intent).setup().get();
        waitFor(() -> showsText(activity.findViewById(R.id.rv_blocked_users), "Bob Stone"));

        unblockFirstRow(activity);
        // The portal's blocked list is checked through the API, where an empty result array means
        // nobody is blocked.
        assertTrue(api("GET", "portal/users/blocked?business_id=1", token, null).contains("\"result\":[]"));
    }
}
