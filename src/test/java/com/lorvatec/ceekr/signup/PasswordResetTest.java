/*
 * Robolectric tests of the password reset: the forgot screen asks the stub server to mail a code
 * and then opens the reset screen, the reset with that code changes the password and signs the
 * user in, and the same code is refused the second time. A code shorter than six digits is refused
 * before any request is sent.
 */
package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.ForgotActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.ResetPasswordActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Forgot password up to the reset screen, then the reset with the mailed code, which works once. */
public class PasswordResetTest extends SignupTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Asks for a reset code on the forgot screen and returns that screen once its dialog shows. */
    private static ForgotActivity requestResetCode(String email) {
        // The result of messageDialog is ignored; the call only makes the method return once the
        // dialog is up.
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(forgot, R.id.input_email, email);
        click(forgot, R.id.bt_forgot);
        messageDialog();
        return forgot;
    }

    private static Dialog submitReset(ResetPasswordActivity activity, String code, String password, String confirm) {
        type(activity, R.id.et_reset_code, code);
        type(activity, R.id.et_new_pass, password);
        type(activity, R.id.et_confirm_pass, confirm);
        click(activity, R.id.tv_update_pass);
        return messageDialog();
    }

    @Test
    public void forgotSendsCodeThenOpensReset() {
        ForgotActivity forgot = requestResetCode("bob@ceekr.test");
        // The dialog that requestResetCode waited for is still showing, so this returns it.
        Dialog dialog = messageDialog();
        assertEquals(forgot.getString(R.string.check_ypur_email), text(dialog, R.id.tv_dialog_title));
        // As wide as the app's other dialogs: the whole width of the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(forgot.getWindow().getDecorView().getWidth(), dialog.getWindow().getDecorView().getWidth());
        // The server holds a code for this email once the request is done.
        assertNotNull(server.state.resetCodeFor("bob@ceekr.test"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // OK in the dialog opens the reset screen.
        assertStarts(ResetPasswordActivity.class, nextStarted(forgot));
    }

    @Test
    public void resetWithCodeLogsInAndCodeWorksOnce() {
        ForgotActivity forgot = requestResetCode("carol@ceekr.test");
        messageDialog().findViewById(R.id.tv_ok).performClick();
        String code = server.state.resetCodeFor("carol@ceekr.test");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted(forgot)).setup().get();

        // The code is read from the server's state, as it would arrive by email.
        Dialog updated = submitReset(activity, code, "fresh789", "fresh789");
        assertEquals(activity.getString(R.string.password_updated), text(updated, R.id.tv_dialog_title));
        updated.findViewById(R.id.tv_ok).performClick();
        assertStarts(LoginActivity.class, nextStarted(activity));
        assertEquals("fresh789", server.state.userByEmail("carol@ceekr.test").password);
        // After the reset the login screen opens, the server holds the new password and the
        // session belongs to this user.
        assertEquals(String.valueOf(server.state.userByEmail("carol@ceekr.test").id), CeekrGlobals.getInstance().getToken().getUser_id());

        // Reusing the same code must fail with an error dialog and leave the password as set by
        // the first reset.
        Dialog again = submitReset(activity, code, "other789", "other789");
        assertEquals(activity.getString(R.string.error), text(again, R.id.tv_dialog_title));
        assertEquals("fresh789", server.state.userByEmail("carol@ceekr.test").password);
    }

    @Test
    public void shortCodeIsRefusedBeforeSending() {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        // Five digits are one short of the six the screen asks for.
        Dialog error = submitReset(activity, "12345", "fresh789", "fresh789");
        assertEquals(activity.getString(R.string.enter_6_digits_resend_code), text(error, R.id.tv_dialog_message));
        // The progress view stays GONE, showing that no request was started.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_confirm_pass).getVisibility());
    }
}
