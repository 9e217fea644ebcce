/*
 * Exercises the screens that show web pages: the help page from login, the floating buttons' form
 * pages, deep links opened in the popup web screen, the popup's success page that reloads the
 * feed, and email verification. signIn logs a user in through IdentifyingUser and drops the
 * screens the new session starts. mainScreen builds the main screen and waits until
 * SettingsSyncTask has refreshed the verification flags in CeekrGlobals. Tests read loaded URLs,
 * extra headers and toolbar titles from the WebView shadows, and call the WebView clients directly
 * to produce page events.
 */
package com.lorvatec.ceekr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.domain.interactor.SettingsSyncTask;
import com.lorvatec.ceekr.presentation.view.activities.InvitationActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Legal and help pages, FAB forms, email verification, the in-app web page. */
public class WebPagesTest extends AppTestBase {

    /**
     * Signs in without any screen. The credentials go to the shared IdentifyingUser, and the test
     * waits until CeekrGlobals reports a session.
     */
    private static void signIn(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
        // Empties the application's started-activity queue, so later getNextStartedActivity calls
        // only see screens the test itself triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen that a fresh session opens
        }
    }

    /** The main screen, once SettingsSyncTask has read the account's verification flags. */
    private static MainActivity mainScreen(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The flag is cleared before the sync, so the wait below ends only once this sync has set
        // it again, not on a value left from earlier.
        CeekrGlobals.getInstance().setConfirmVerification(false);
        new SettingsSyncTask(main).execute();
        waitFor(() -> CeekrGlobals.getInstance().shouldConfirmVerification());
        return main;
    }

    private static WebView webViewOf(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void helpOpensInTheWebScreenAndItsCloseButtonEndsIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_help_centre).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), started.getComponent().getClassName());

        InvitationActivity page = Robolectric.buildActivity(InvitationActivity.class, started).setup().get();
        // The help page is the help-center path on the test server, and the toolbar shows Help
        // Center.
        assertEquals(server.baseUrl() + "/pages/help-center", shadowOf(webViewOf(page)).getLastLoadedUrl());
        assertEquals("Help Center", ((TextView) page.findViewById(R.id.tool_bar_text)).getText().toString());
        page.findViewById(R.id.iv_close).performClick();
        // Tapping close must finish the web screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVerifiedUsersFabOpensTheSignedFormPage() {
        signIn("alice@ceekr.test", "secret12");
        MainActivity main = mainScreen(new Intent());
        // Alice is verified, so the create-post button opens the form rather than a prompt.
        assertTrue(CeekrGlobals.getInstance().isVerifiedUser());

        main.findViewById(R.id.fab_create_post).performClick();
        ShadowActivity.IntentForResult form = shadowOf(main).getNextStartedActivityForResult();
        // The form starts for a result with request code 101, the same code the link test expects.
        assertEquals(101, form.requestCode);
        PopupWebViewActivity popup = Robolectric.buildActivity(PopupWebViewActivity.class, form.intent).setup().get();
        WebView webView = webViewOf(popup);
        assertEquals(server.baseUrl() + "/posts/create", shadowOf(webView).getLastLoadedUrl());
        // The page is loaded with the session's access token in the moo-access-token header.
        assertEquals(CeekrGlobals.getInstance().getToken().getAccess_token(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("moo-access-token"));
        // The form keeps its own title once the page has one.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("Create a Post", ((TextView) popup.findViewById(R.id.tool_bar_text)).getText().toString());
    }

    @Test
    public void aLinkToAPageOpensThePopupUnderThePagesTitle() {
        signIn("alice@ceekr.test", "secret12");
        // A deep link in the main screen's intent makes it start the popup on that page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("bundle_deep_link", server.baseUrl() + "/pages/about")).setup().get();
        PopupWebViewActivity popup = Robolectric.buildActivity(PopupWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView webView = webViewOf(popup);

        // Reaching 100 percent progress makes the popup set its toolbar from the WebView's title.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Robolectric's WebView gives the page's address as its title.
        assertEquals(server.baseUrl() + "/pages/about", ((TextView) popup.findViewById(R.id.tool_bar_text)).getText().toString());
    }

    @Test
    public void aLinkOpensInThePopupWhoseSuccessPageClosesItAndReloadsTheFeed() {
        signIn("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView feed = webViewOf(main);
        WebViewClient feedClient = shadowOf(feed).getWebViewClient();
        // Reports the feed's current page first, so the reload after the popup's result goes back
        // to /groups/readers.
        feedClient.onPageStarted(feed, server.baseUrl() + "/groups/readers", null);

        // A link to a page opens the popup for a result instead of loading inside the feed.
        feedClient.shouldOverrideUrlLoading(feed, server.baseUrl() + "/pages/about");
        ShadowActivity.IntentForResult link = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, link.requestCode);
        PopupWebViewActivity popup = Robolectric.buildActivity(PopupWebViewActivity.class, link.intent).setup().get();
        WebView webView = webViewOf(popup);
        assertEquals(server.baseUrl() + "/pages/about", shadowOf(webView).getLastLoadedUrl());

        // A URL with success=true makes the popup finish with RESULT_OK instead of loading that
        // page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "/feed/everyone?success=true");
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // Delivers that result to the main screen, which reloads the page the feed last started,
        // again with the token header.
        shadowOf(main).receiveResult(link.intent, Activity.RESULT_OK, null);
        assertEquals(server.baseUrl() + "/groups/readers", shadowOf(feed).getLastLoadedUrl());
        assertEquals(CeekrGlobals.getInstance().getToken().getAccess_token(),
                shadowOf(feed).getLastAdditionalHttpHeaders().get("moo-access-token"));
    }

    @Test
    public void anUnverifiedUserIsPromptedResendsTheMailAndItsLinkConfirmsTheAccount() {
        signIn("bob@ceekr.test", "secret34");
        MainActivity main = mainScreen(new Intent());
        assertFalse(CeekrGlobals.getInstance().isVerifiedUser());

        // Bob is unverified, so the ask-question button starts no screen and shows a prompt dialog
        // instead.
        main.findViewById(R.id.fab_ask_question).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // OK on the prompt has the server resend the verification mail. The dialog's title changes
        // to Email Sent! once the reply comes.
        prompt.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Email Sent!".contentEquals(((TextView) prompt.findViewById(R.id.tv_title)).getText()));
        // server.state holds the confirmation code issued for bob, which builds the confirm link
        // below.
        String code = server.state.confirmCodeFor("bob@ceekr.test");

        // Opening the main screen with the confirm link verifies the account; the wait ends once
        // CeekrGlobals marks the user verified.
        MainActivity linked = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("bundle_deep_link", server.baseUrl() + "/users/confirm?code=" + code)).setup().get();
        waitFor(() -> CeekrGlobals.getInstance().isVerifiedUser());
        assertTrue(server.state.userByEmail("bob@ceekr.test").confirmed);
        // A fresh sync must keep the user verified, which shows the confirmation was stored on the
        // server.
        mainScreen(new Intent());
        assertTrue(CeekrGlobals.getInstance().isVerifiedUser());
        // On the screen opened by the link, the ask-question button now starts the question form
        // instead of the prompt.
        linked.findViewById(R.id.fab_ask_question).performClick();
        assertEquals(server.baseUrl() + "/questions/create",
                shadowOf(linked).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }
}
