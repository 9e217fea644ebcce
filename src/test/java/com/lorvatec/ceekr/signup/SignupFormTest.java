/*
 * Drives the server-configured sign-up form end to end. fill opens the form from the login screen,
 * waits for the gender row, types a name, an email and a fixed password, picks spinner entry 2,
 * sets the terms box and taps Sign up. One test checks that the login screen then starts with the
 * new credentials and logs that account in. The other checks that leaving terms unchecked shows
 * the error and creates no user in server.state.
 */
package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.FollowOnboardActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupTempActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;

/** The sign-up form driven by the server's SignupConfig. */
public class SignupFormTest extends SignupTestBase {

    /**
     * Returns the form after the tap, so each caller can read either the next started activity or
     * the error views. The password is always form1234, which the first test expects back in the
     * login intent.
     */
    private static SignupTempActivity fill(String name, String email, boolean terms) {
        // The form opens from the login screen's second sign-up link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.link_signup_form);
        Intent opened = nextStarted(login);
        assertStarts(SignupTempActivity.class, opened);
        SignupTempActivity activity = Robolectric.buildActivity(SignupTempActivity.class, opened).setup().get();
        // The gender row only shows once the form has its configuration, so the test waits for it
        // before typing into a half-built form.
        waitFor(() -> activity.findViewById(R.id.layout_gender).getVisibility() == View.VISIBLE);
        type(activity, R.id.input_name, name);
        type(activity, R.id.input_email, email);
        type(activity, R.id.input_password, "form1234");
        ((Spinner) activity.findViewById(R.id.gender)).setSelection(2);
        ((CheckBox) activity.findViewById(R.id.term)).setChecked(terms);
        // The user typed into the form: the keyboard is on a field when Sign up is tapped.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.input_password));
        // The tap happens with focus on the password field, as the preceding line arranges.
        click(activity, R.id.btn_sign_up);
        return activity;
    }

    @Test
    public void formSignupReturnsToLoginWithTheNewAccount() {
        SignupTempActivity activity = fill("Gina Form", "gina@ceekr.test", true);

        // The form passes the typed email and password to the login screen as extras, and spinner
        // entry 2 is stored on the server as Female.
        Intent next = nextStarted(activity);
        assertStarts(LoginActivity.class, next);
        assertEquals("gina@ceekr.test", next.getStringExtra("email"));
        assertEquals("form1234", next.getStringExtra("password"));
        State.User user = server.state.userByEmail("gina@ceekr.test");
        assertEquals("Female", user.gender);

        // The login screen logs the new account in, which starts its onboarding.
        assertStarts(FollowOnboardActivity.class, nextStarted(Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
        // The token holds the user id as a string, hence String.valueOf on the server's id.
        assertEquals(String.valueOf(user.id), CeekrGlobals.getInstance().getToken().getUser_id());
    }

    @Test
    public void termsMustBeAccepted() {
        SignupTempActivity activity = fill("Hal Form", "hal@ceekr.test", false);

        // With terms unchecked, the tap only reveals the error message. The null lookup shows that
        // no account was created for that email.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.term_error_message).getVisibility());
        assertNull(server.state.userByEmail("hal@ceekr.test"));
    }
}
