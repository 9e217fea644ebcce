/*
 * Robolectric tests of the main activity after a sign-in: the feed page in its WebView, the drawer
 * and its header, the interest chips, the notification count, link routing into native screens,
 * and the first-login tooltip tour. Each test signs in through the shared identifying interactor
 * and drains the activities a fresh session launches, so later checks of started intents only see
 * what the test itself triggers. The feed tests then run the app sync and block until the WebView
 * has loaded the stub server's everyone feed before asserting.
 */
package com.lorvatec.ceekr.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.AppSyncInteractor;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity2;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PostDetailActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The main screen and the first-login tour. */
public class MainScreenTest extends AppTestBase {

    /**
     * Sets the credentials on the global identifying interactor, runs it and blocks until the
     * globals report a login.
     */
    private static void signIn(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
        // The empty body is intended: each test pops one queued started-activity intent, and the
        // loop ends when the queue is empty. Without it, started() would return the login screen a
        // new session opens instead of the screen a link opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen that a fresh session opens
        }
    }

    /**
     * Pops the oldest queued started-activity intent and returns its class name; if nothing was
     * started, getComponent is called on null and the test fails there.
     */
    private static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Alice's main screen once the app sync has loaded the home feed. */
    private static MainActivity mainScreenWithTheFeed() {
        signIn("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CeekrGlobals.getInstance().setFirstapiCallbackSuccess(false);
        new AppSyncInteractor(main).execute();
        WebView webView = main.findViewById(R.id.webview);
        // Only an exact match on the everyone feed URL ends the wait, so any other page the
        // WebView loads first keeps the test waiting.
        waitFor(() -> (server.baseUrl() + "/feed/everyone").equals(shadowOf(webView).getLastLoadedUrl()));
        return main;
    }

    @Test
    public void mainScreenShowsTheSignedFeedTheDrawerTheHeaderTheInterestsAndTheBadge() {
        MainActivity main = mainScreenWithTheFeed();
        WebView webView = main.findViewById(R.id.webview);
        // The feed request must carry the session's live access token in the moo-access-token
        // header; it is read from the globals because the stub server issues it at sign-in.
        assertEquals(CeekrGlobals.getInstance().getToken().getAccess_token(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("moo-access-token"));
        // The drawer menu is expected to hold eight items.
        assertEquals(8, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        TextView name = main.findViewById(R.id.navigation_drawer_account_information_display_name);
        // The header name arrives after the profile loads, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "Alice Walker".contentEquals(name.getText()));
        RecyclerView interests = main.findViewById(R.id.userInterestList);
        // The adapter is null until the interests arrive, so it is checked before getItemCount;
        // the signed-in user has two interests.
        waitFor(() -> interests.getAdapter() != null && interests.getAdapter().getItemCount() == 2);
        // notificationCount is read by reflection because the activity exposes no getter; the
        // badge should settle at two.
        waitFor(() -> (int) ReflectionHelpers.getField(main, "notificationCount") == 2);
    }

    @Test
    public void theHomeFeedKeepsItsChipsOnceStartedAndAPopUpsResultReloadsIt() {
        MainActivity main = mainScreenWithTheFeed();
        WebView webView = main.findViewById(R.id.webview);
        String feed = server.baseUrl() + "/feed/everyone";

        // Calling the client's onPageStarted with the feed URL stands for the WebView starting the
        // feed, which must leave the chips section visible.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, feed, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.userInterestsSection).getVisibility());
        webView.loadUrl(server.baseUrl() + "/pages/help-center");
        // After another page was loaded, a result with request code 101 and RESULT_OK must reload
        // the feed, so the last loaded URL goes from the help page back to the feed.
        main.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(feed, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tappedLinksOpenTheNativeScreens() {
        // No sync runs here, since only the client's link routing is checked.
        signIn("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String base = server.baseUrl();

        // Each intercepted link is followed at once by started(), which pops exactly one intent,
        // so the order pairs each path with its screen: user view, article, discover, stoa, then a
        // pages link in a pop-up web view.
        client.shouldOverrideUrlLoading(webView, base + "/users/view/2");
        assertEquals(UserProfileActivity.class.getName(), started());
        client.shouldOverrideUrlLoading(webView, base + "/article/mind-and-matter/1");
        assertEquals(PostDetailActivity.class.getName(), started());
        client.shouldOverrideUrlLoading(webView, base + "/discover");
        assertEquals(DiscoverActivity2.class.getName(), started());
        client.shouldOverrideUrlLoading(webView, base + "/stoa");
        assertEquals(PortalActivity.class.getName(), started());
        client.shouldOverrideUrlLoading(webView, base + "/pages/help-center");
        assertEquals(PopupWebViewActivity.class.getName(), started());
    }

    @Test
    public void theFirstLoginTourShowsItsSevenStepsAndEndsByRecordingTheFirstLogin() {
        // A second account is used whose first login the server has not yet recorded; the last
        // assertion expects that record to turn true.
        signIn("bob@ceekr.test", "secret34");
        // The key_show_tooltip extra asks the main screen to start the tour.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("key_show_tooltip", true)).setup().get();
        // The tooltip views only exist once the tour is attached, so the test waits before looking
        // them up.
        waitFor(() -> main.findViewById(R.id.iv_close_tooltip) != null);
        // The first tip is placed below the chips bar's "+" once the screen is laid out.
        View add = main.findViewById(R.id.iv_add_interest);
        int[] addAt = new int[2];
        int[] closeAt = new int[2];
        waitFor(() -> main.findViewById(R.id.iv_close_tooltip).isLaidOut());
        add.getLocationInWindow(addAt);
        main.findViewById(R.id.iv_close_tooltip).getLocationInWindow(closeAt);
        // The close icon's top must be at or below the bottom of the "+" icon: with "+" at y 100
        // and height 48, the close icon must sit at y 148 or lower.
        assertTrue(closeAt[1] >= addAt[1] + add.getHeight());

        // Steps 3 and 4 point at the toolbar's search and filter items.
        for (int step = 2; step <= 7; step++) {
            // Six clicks on Next move the tour from step 1 to step 7.
            main.findViewById(R.id.tv_tooltip_next).performClick();
        }
        // The seventh step's title is the enjoy_ceeking string.
        assertEquals(main.getString(R.string.enjoy_ceeking), ((TextView) main.findViewById(R.id.tv_tooltip_title)).getText().toString());
        // Closing the last step reports the first login: the wait ends when the server's user
        // record has firstlogin set, and the stored token JSON in shared settings must then carry
        // firstlogin true.
        main.findViewById(R.id.iv_close_tooltip).performClick();
        waitFor(() -> server.state.userByEmail("bob@ceekr.test").firstlogin);
        assertTrue(CeekrGlobals.getInstance().getSharedSettings().getString("Moo.App.Token", "").contains("\"firstlogin\":true"));
    }
}
