/*
 * Checks another user's profile as seen by the signed-in Alice: the header and tabs load, a portal
 * is unfollowed on the last tab, the message button starts a new message, and blocking goes
 * through its confirmation. Each step is checked against what the app starts or shows, and also
 * against the stub backend, either through api() with Alice's token or through the server's user
 * record. alice is read from server.state before any request is made and checked after the block,
 * so the test relies on that record being updated in place. The steps share one activity and must
 * run in this order, since blocking hides the connect button and sets the result returned on back.
 */
package com.lorvatec.ceekr.profile;

import static com.lorvatec.ceekr.profile.ProfileTestSupport.api;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.findText;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.login;
import static com.lorvatec.ceekr.profile.ProfileTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.NewMessageActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Another user's profile with its tabs, following portals, messaging and blocking. */
public class UserProfileTest extends AppTestBase {

    @Test
    public void otherProfileShowsTabsMessagesAndBlocks() {
        Token token = login("alice@ceekr.test", "secret12");
        State.User alice = server.state.userByEmail("alice@ceekr.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("bundle_user_type", "ceekr").putExtra("bundle_user_id", "bob");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_profile_name);
        // The profile is loaded asynchronously, so the test waits for Bob's name before it reads
        // the connect label and the tabs.
        waitFor(() -> "Bob Stone".contentEquals(name.getText()));
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.tv_connect_user)).getText().toString());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs_profile)).getTabCount());

        // The connections and portals tabs list Bob's connection and followed portal, which Alice
        // follows too and unfollows here.
        ViewPager pager = activity.findViewById(R.id.vp_profile);
        // Index 3 is the last of the four tabs, the one that lists connections and followed
        // portals.
        pager.setCurrentItem(3);
        waitFor(() -> showsText(pager, "Leaders Hub") && showsText(pager, "Alice Walker"));
        // Unfollowing first asks for confirmation; the alert's positive button confirms it.
        findText(pager, "Following").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the unfollow has been answered, the same row shows "Follow".
        waitFor(() -> showsText(pager, "Follow"));
        // Alice's own followed portals, with user_id 1, are read from the server so the check does
        // not depend on the label alone.
        assertFalse(api("GET", "following/portals?user_id=1", token, null).contains("Leaders Hub"));

        activity.findViewById(R.id.tv_message_user).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), message.getComponent().getClassName());
        // The new message screen gets Bob's user info, whose id is "2".
        assertEquals("2", ((Me) message.getParcelableExtra("bundle_user_info")).getId());

        // clickMenuItem fires the options item as if it had been picked from the toolbar menu.
        shadowOf(activity).clickMenuItem(R.id.action_block_user);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A blocked user gets no connect button, so its going GONE shows that the block was
        // answered.
        waitFor(() -> activity.findViewById(R.id.tv_connect_user).getVisibility() == View.GONE);
        assertTrue(alice.blocked.contains(2));
        // Blocking also ends the connection, so Bob is no longer among Alice's friends.
        assertFalse(alice.friends.contains(2));

        // Going back finishes with RESULT_OK and returns the updated user, so the screen that
        // opened the profile can see the block.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Me returned = shadowOf(activity).getResultIntent().getParcelableExtra("bundle_user_info");
        assertTrue(returned.getIsBlocked());
    }
}
