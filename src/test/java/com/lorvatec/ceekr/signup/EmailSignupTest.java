/*
 * Robolectric tests of email sign-up on the sign-up screen: a valid form goes through the consent
 * dialog, creates the account on the stub server and leaves the user signed in; the form's checks
 * stop earlier on mismatched passwords, declined consent or an email already in use. The name
 * field filters characters as they are typed.
 */
package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.FollowOnboardActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupActivity;
import com.lorvatec.ceekr.presentation.view.items.gdpr.GdprDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Email sign-up on SignupActivity, and the form's rules. */
public class EmailSignupTest extends SignupTestBase {

    /**
     * Builds the sign-up screen, fills the four fields and taps sign up; the consent dialog only
     * appears when the form passes its checks.
     */
    private static SignupActivity fill(String name, String email, String password, String retype) {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(activity, R.id.input_full_name, name);
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, password);
        type(activity, R.id.input__retype_password, retype);
        click(activity, R.id.btn_sign_up);
        return activity;
    }

    @Test
    public void signupCreatesAccountAndLogsIn() {
        // The flag is cleared first so the wait below sees it set by this sign-up.
        CeekrGlobals.getInstance().setConfirmVerification(false);
        SignupActivity activity = fill("Dana Seeker", "dana@ceekr.test", "dana1234", "dana1234");
        acceptGdpr();

        // A new account goes on to the follow onboarding screen, and the server stores the name
        // and password exactly as typed.
        assertStarts(FollowOnboardActivity.class, nextStarted(activity));
        State.User user = server.state.userByEmail("dana@ceekr.test");
        assertEquals("Dana Seeker", user.name);
        assertEquals("dana1234", user.password);
        assertTrue(CeekrGlobals.getInstance().isLoggedIn());
        // The session's user id is the server's new id written as a string.
        assertEquals(String.valueOf(user.id), CeekrGlobals.getInstance().getToken().getUser_id());
        // The session starts as a login's: the settings say that the new email is unconfirmed.
        waitFor(() -> CeekrGlobals.getInstance().shouldConfirmVerification() && !CeekrGlobals.getInstance().isVerifiedUser());
        // Both global flags are put back, as they are kept in the shared globals for later tests.
        CeekrGlobals.getInstance().setConfirmVerification(false);
        CeekrGlobals.getInstance().setUserVerified(true);
    }

    /** The name field drops the characters it does not allow and keeps the rest of the text. */
    @Test
    public void forbiddenCharactersLeaveTheName() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Parentheses are dropped as they are typed; the other characters and the space stay.
        type(activity, R.id.input_full_name, "Dana (Seeker)");
        assertEquals("Dana Seeker", ((EditText) activity.findViewById(R.id.input_full_name)).getText().toString());
    }

    @Test
    public void mismatchedPasswordsStopBeforeConsent() {
        SignupActivity activity = fill("Eve", "eve@ceekr.test", "secret11", "secret22");

        TextView error = activity.findViewById(R.id.retype_password_error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.ensure_confirm_and_retype), error.getText().toString());
        // No consent dialog is shown, so nothing reaches the server.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof GdprDialog));
    }

    @Test
    public void declinedConsentSendsNothing() {
        SignupActivity activity = fill("Finn", "finn@ceekr.test", "finn1234", "finn1234");
        Dialog gdpr = ShadowDialog.getLatestDialog();
        gdpr.findViewById(R.id.tv_cancel).performClick();
        // Idling the main looper lets the dismissal finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(gdpr.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Declining consent starts no screen and creates no account on the server.
        assertNull(server.state.userByEmail("finn@ceekr.test"));
    }

    @Test
    public void duplicateEmailIsRefusedWithMessage() {
        // The email belongs to an existing account.
        SignupActivity activity = fill("Alice Again", "alice@ceekr.test", "other123", "other123");
        acceptGdpr();

        TextView message = messageDialog().findViewById(R.id.tv_dialog_message);
        assertEquals("This email is already registered", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server's message is shown in a dialog, no screen starts, and the existing account
        // keeps its old password.
        assertEquals("secret12", server.state.userByEmail("alice@ceekr.test").password);
    }
}
