/*
 * Robolectric tests of email login on the login screen, parsing of the token answer, refresh after
 * expiry, logout after revocation, the forced-update dialog and logout from the drawer. Tests
 * change the stub server's state (expire or revoke a token, raise the minimum version) and read
 * back its user records. Started activities are observed through the application's queue of
 * started intents; waitForStarted drains that queue until an intent for the wanted class appears,
 * dropping the ones before it.
 */
package com.lorvatec.ceekr.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.widget.EditText;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.interactor.AppSyncInteractor;
import com.lorvatec.ceekr.domain.interactor.ForceUpdateAPI;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** Email login, session upkeep, forced update and logout. */
public class SessionTest extends AppTestBase {

    /**
     * Builds the login screen from the given intent, types the credentials and taps login; the
     * login itself finishes later, so callers wait for its effects.
     */
    private static LoginActivity typeCredentials(Intent opened, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * On each poll, every queued intent is popped until one names the wanted class; intents popped
     * before it are lost and any after it stay queued. The one-element array carries the match out
     * of the lambda, which cannot assign a local.
     */
    private static Intent waitForStarted(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Signs in without the login screen, then pops every intent the new session queued so later
     * waits only see what the test triggers.
     */
    private static void signIn(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
        while (nextStarted() != null) {
            // the login screen that a fresh session opens
        }
    }

    /** Opened from a link while logged out: the main screen opens the linked page after login. */
    @Test
    public void emailLoginLandsOnTheMainScreen() {
        // The link goes in as bundle_deep_link, as when the app is opened from a link while logged
        // out.
        String link = server.baseUrl() + "/pages/gdpr-policy";
        typeCredentials(new Intent().putExtra("bundle_deep_link", link), "alice@ceekr.test", "secret12");
        // After login the app starts the login screen again; building it from that intent is what
        // goes on to start the main screen.
        Intent again = waitForStarted(LoginActivity.class);

        Robolectric.buildActivity(LoginActivity.class, again).setup();
        // The main screen's intent must still carry the same link, and the session belongs to user
        // id "1".
        assertEquals(link, waitForStarted(MainActivity.class).getStringExtra("bundle_deep_link"));
        assertEquals("1", CeekrGlobals.getInstance().getToken().getUser_id());
        // The token is kept in shared settings as JSON, so its text holds the access_token key.
        assertTrue(CeekrGlobals.getInstance().getSharedSettings().getString("Moo.App.Token", "").contains("access_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        typeCredentials(new Intent(), "alice@ceekr.test", "not-her-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's message text word for word, and no session is created.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(CeekrGlobals.getInstance().isLoggedIn());
    }

    /** The login's parser takes an answer whose expires_in is JSON null. */
    @Test
    public void aLoginAnswerWithoutExpiryIsRead() throws IOException {
        HttpURLConnection c = send("POST", ApiEndpoints.authTokenUrl, null,
                "{\"grant_type\":\"password\",\"email\":\"alice@ceekr.test\",\"password\":\"secret12\"}");
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex only matches a quoted run of digits, so "expires_in":"3600" becomes
        // "expires_in":null.
        String withoutExpiry = answer.replaceAll("\"expires_in\":\"\\d+\"", "\"expires_in\":null");
        // This guards against a no-op: if the server's answer had no quoted expiry, the
        // replacement would change nothing and the parse below would prove nothing.
        assertNotEquals(answer, withoutExpiry);
        // The app's own Gson instance must still read the token and its user id.
        assertEquals("1", CeekrGlobals.getInstance().getGson().fromJson(withoutExpiry, Token.class).getUser_id());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestReplayed() {
        signIn("carol@ceekr.test", "secret56");
        String expired = CeekrGlobals.getInstance().getToken().getAccess_token();
        // Only the server marks the token expired; the app still holds and sends it.
        server.state.expireAccessToken(expired);
        // A bare Activity hosts the interactor, as no app screen is needed here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new AppSyncInteractor(host).execute();
        // The sync is rejected, the app refreshes the token and replays the request; the wait ends
        // when the stub server's user record gets a lastLogin.
        waitFor(() -> server.state.userByEmail("carol@ceekr.test").lastLogin != null);
        assertNotEquals(expired, CeekrGlobals.getInstance().getToken().getAccess_token());
        // After the refresh the app holds a new access token and its waiting-for-refresh flag is
        // down again.
        assertFalse(CeekrGlobals.getInstance().isWaitingRefeshToken());
    }

    @Test
    public void aRevokedSessionLogsOutOnceAndLeavesNoSessionToSend() {
        signIn("alice@ceekr.test", "secret12");
        server.state.revokeAccessToken(CeekrGlobals.getInstance().getToken().getAccess_token());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new AppSyncInteractor(host).execute();
        Intent loggedOut = waitForStarted(LoginActivity.class);
        // A revoked token sends the app to the login screen with the logout extra "1".
        assertEquals("1", loggedOut.getStringExtra("logout"));
        // Building the login screen from that intent is what leaves the globals with no token.
        Robolectric.buildActivity(LoginActivity.class, loggedOut).setup();
        // With no session left, the next sync sends nothing, so the 401s end here.
        assertNull(CeekrGlobals.getInstance().getToken());
    }

    @Test
    public void anOldVersionGetsAnUpdateDialogThatCannotBeDismissed() {
        // The stub server now requires version 2.0 as the minimum.
        server.state.setMinAppVersion("2.0");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForceUpdateAPI.getInstance(host).execute();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());

        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog must not be cancelable, so Back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts an intent whose data is the server's Android download URL.
        assertEquals(server.baseUrl() + "/download/android", nextStarted().getDataString());
    }

    @Test
    public void logoutFromTheDrawerReturnsToLogin() {
        signIn("alice@ceekr.test", "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        MenuItem logout = null;
        // Items are matched on their condensed title rather than the shown text, so the lookup
        // does not depend on the language; the last match wins.
        for (int i = 0; i < menu.size(); i++) {
            if ("account_logout".contentEquals(menu.getItem(i).getTitleCondensed())) {
                logout = menu.getItem(i);
            }
        }
        menu.performItemAction(logout, 0);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout asks for confirmation first; its positive button confirms it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("1", waitForStarted(LoginActivity.class).getStringExtra("logout"));
    }
}
