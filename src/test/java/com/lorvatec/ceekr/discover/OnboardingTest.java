/*
 * Walks the onboarding screens as Bob and checks how the saved step in shared settings drives
 * them. FollowOnboardActivity and ProceedOnBoardActivity hand off through intent extras: follow_*
 * values choose the intro page and proceed_* values choose the list page. Each successful Done
 * stores a higher step number. Every activity is built from the intent the previous one started,
 * since Robolectric does not launch it. The last tests check that the login screen sends a
 * signed-in account to the main screen, with or without the tour flag.
 */
package com.lorvatec.ceekr.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.FollowOnboardActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.ProceedOnBoardActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OnboardingTest extends DiscoverTestSupport {

    /**
     * Bob's user id on the stub server, checked against a portal's followers.
     */
    private static final int BOB = 2;

    /**
     * The highest onboarding step saved so far, or 0 when none has been saved.
     */
    private static int savedStep() {
        return CeekrGlobals.getInstance().getSharedSettings().getInt("key_onboard_step_completed", 0);
    }

    /**
     * Builds an activity with the given intent, runs it through setup and returns the instance.
     */
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The onboarding, where a new account starts: interests and then first principles are followed. */
    @Test
    public void onboardingFollowsInterestsAndPrinciples() {
        login("bob@ceekr.test", "secret34");
        Intent follow = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowOnboardActivity.class)
                .putExtra("key_follow_onboard", "follow_interest_onboard");

        FollowOnboardActivity onboard = start(FollowOnboardActivity.class, follow);
        onboard.findViewById(R.id.bt_proceed).performClick();
        Intent proceed = shadowOf(onboard).getNextStartedActivity();
        // The intro page's proceed button passes the matching list page on under
        // key_procced_onboard.
        assertEquals("proceed_interest_onboard", proceed.getStringExtra("key_procced_onboard"));

        // Interests: with Bob's one interest unfollowed, Done asks for a followed interest first.
        ProceedOnBoardActivity interests = start(ProceedOnBoardActivity.class, proceed);
        RecyclerView list = interests.findViewById(R.id.rv_onboard);
        waitFor(() -> count(list) == 4);
        // Row 1 is Bob's one followed interest; unfollowing it leaves him with none on the server.
        TextView leadership = row(list, 1).findViewById(R.id.tv_follow);
        assertEquals("Following", leadership.getText().toString());
        leadership.performClick();
        waitFor(() -> "Follow".contentEquals(leadership.getText()));
        assertTrue(server.state.userByEmail("bob@ceekr.test").interests.isEmpty());
        interests.findViewById(R.id.bt_done).performClick();
        // With no followed interest, Done shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(interests).getNextStartedActivity());
        // Following interest 1 meets the requirement, so the next Done moves on.
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        waitFor(() -> server.state.userByEmail("bob@ceekr.test").interests.contains(1));
        interests.findViewById(R.id.bt_done).performClick();
        Intent next = shadowOf(interests).getNextStartedActivity();
        assertEquals("follow_principles_onboard", next.getStringExtra("key_follow_onboard"));
        // A successful Done on the interests page saves step 1.
        assertEquals(1, savedStep());

        // First principles: one page of portals, then an empty page ends the list.
        onboard = start(FollowOnboardActivity.class, next);
        onboard.findViewById(R.id.bt_proceed).performClick();
        ProceedOnBoardActivity principles = start(ProceedOnBoardActivity.class, shadowOf(onboard).getNextStartedActivity());
        RecyclerView portals = principles.findViewById(R.id.rv_onboard);
        // Only one portal is listed: the first page holds one, and the empty second page stops
        // further loading.
        waitFor(() -> count(portals) == 1);
        TextView followPortal = row(portals, 0).findViewById(R.id.tv_follow);
        followPortal.performClick();
        // Bob's id in the portal's followers confirms that the follow reached the server.
        waitFor(() -> server.state.portal(1).followers.contains(BOB));
        waitFor(() -> "Following".contentEquals(followPortal.getText()));
        principles.findViewById(R.id.bt_done).performClick();
        assertEquals("follow_leaders_onboard", shadowOf(principles).getNextStartedActivity().getStringExtra("key_follow_onboard"));
        // Done on the principles page stores step 2 and opens the leaders intro.
        assertEquals(2, savedStep());
    }

    /** The saved step decides the page the onboarding resumes on; the last page ends on the main screen with the tour. */
    @Test
    public void resumesFromTheSavedStep() {
        login("bob@ceekr.test", "secret34");
        Intent fromLogin = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FollowOnboardActivity.class)
                .putExtra("key_follow_onboard", "follow_interest_onboard");
        // With step 2 saved, the screen opens on the leaders page even though the intent names the
        // interests page.
        CeekrGlobals.getInstance().getSharedSettings().edit().putInt("key_onboard_step_completed", 2).commit();
        FollowOnboardActivity onboard = start(FollowOnboardActivity.class, fromLogin);
        // Leaders page: the first two steps show as done.
        assertEquals("", ((TextView) onboard.findViewById(R.id.tv_step_2)).getText().toString());
        onboard.findViewById(R.id.bt_proceed).performClick();
        assertEquals("proceed_leaders_onboard", shadowOf(onboard).getNextStartedActivity().getStringExtra("key_procced_onboard"));

        // Step 4 is the last page, so the step row is hidden and proceed leaves the onboarding.
        CeekrGlobals.getInstance().getSharedSettings().edit().putInt("key_onboard_step_completed", 4).commit();
        // putExtra changes fromLogin itself and returns it, so this intent carries the deep link
        // that the main screen must receive.
        onboard = start(FollowOnboardActivity.class, fromLogin.putExtra("bundle_deep_link", "/discover"));
        assertEquals(View.INVISIBLE, onboard.findViewById(R.id.ll_onboard_steps).getVisibility());
        onboard.findViewById(R.id.bt_proceed).performClick();
        Intent main = shadowOf(onboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("key_show_tooltip", false));
        assertEquals("/discover", main.getStringExtra("bundle_deep_link"));
        // Leaving the last page saves step 5.
        assertEquals(5, savedStep());
        assertTrue(onboard.isFinishing());
    }

    /** The screen the login screen opens for a signed-in account: the main screen, never the onboarding. */
    private static Intent afterLogin(String email, String password) {
        login(email, password);
        // Set up while signed in, the login screen starts its next screen at once; that started
        // intent is what gets checked.
        Intent main = shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** A first login asks the main screen for the tour. */
    @Test
    public void firstLoginGoesToTheMainScreenWithTheTour() {
        // Bob's account gets the tour flag from the login screen.
        assertTrue(afterLogin("bob@ceekr.test", "secret34").getBooleanExtra("key_show_tooltip", false));
    }

    @Test
    public void laterLoginSkipsTheTour() {
        // Alice's account gets no tour flag, so the extra falls back to its default of false.
        assertFalse(afterLogin("alice@ceekr.test", "secret12").getBooleanExtra("key_show_tooltip", false));
    }
}
