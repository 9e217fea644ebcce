/*
 * Checks the launch path. On a first launch, a site link resolves to the splash screen, which
 * opens the tutorial; its buttons lead to the login screen with the link passed on and the
 * first-launch flag cleared. On a later launch, the splash goes straight to login. The flag is
 * read from CeekrGlobals' shared settings, so the second test writes false there before building a
 * fresh splash.
 */
package com.lorvatec.ceekr.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.PreSignInTutorialActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    /** Started from a link to the site, as the system starts the activity whose filter takes it. */
    @Test
    public void firstLaunchShowsTheTutorialWhoseNextAndSkipReachLogin() {
        // Built like a browser link (VIEW action, BROWSABLE category, limited to the app's
        // package), so resolving it exercises the manifest's intent filter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/portal-one"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage("com.lorvatec.ceekr");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // The link must resolve to SplashActivity. Building the splash with this same intent then
        // starts the tutorial on a first launch.
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent tutorialIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PreSignInTutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

        PreSignInTutorialActivity tutorial = Robolectric.buildActivity(PreSignInTutorialActivity.class, tutorialIntent).setup().get();
        // Next is tapped before Skip so both buttons run. The first activity started afterwards
        // must be the login screen.
        tutorial.findViewById(R.id.bt_next_tut).performClick();
        tutorial.findViewById(R.id.bt_skip_tut).performClick();

        Intent login = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The deep link from the splash intent is carried through the tutorial to the login screen
        // under bundle_deep_link.
        assertEquals(server.baseUrl() + "/portal-one", login.getStringExtra("bundle_deep_link"));
        // The default of true makes this fail if the flag was never written, so it must be stored
        // as false.
        assertFalse(CeekrGlobals.getInstance().getSharedSettings().getBoolean("first_launch_app", true));
    }

    @Test
    public void laterLaunchGoesStraightToLogin() {
        // One splash is set up before the flag is written; a second splash then reads the false
        // flag.
        Robolectric.buildActivity(SplashActivity.class).setup();
        CeekrGlobals.getInstance().getSharedSettings().edit().putBoolean("first_launch_app", false).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the flag false, the splash skips the tutorial and starts LoginActivity directly.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
