package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.ForgotActivity;
import com.lorvatec.ceekr.presentation.view.items.gdpr.GdprDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the sign-up, social sign-in and password tests.
 */
public abstract class SignupTestBase extends AppTestBase {

    /**
     * As on a device, the installed app carries a signing certificate (FacebookSigninPresenter logs
     * its hash). Facebook's own servers are out of reach: the SDK's background work is dropped.
     */
    @Before
    public void signedAppWithoutFacebookServers() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        FacebookSdk.setExecutor(command -> { });
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses Continue on the GDPR dialog the last tap opened. */
    static void acceptGdpr() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GdprDialog);
        dialog.findViewById(R.id.tv_continue).performClick();
    }

    /** The next activity the given one starts, waiting for server replies on the way. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertStarts(Class<?> expected, Intent intent) {
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
    }

    /** A dialog other than the one shown before, once it is showing. */
    static Dialog nextDialog(Dialog before) {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0] != null && shown[0].isShowing());
        return shown[0];
    }

    /** Asks for a reset code on the forgot screen and returns that screen with its dialog showing. */
    static ForgotActivity requestResetCode(String email) {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        type(forgot, R.id.input_email, email);
        click(forgot, R.id.bt_forgot);
        assertNotNull(nextDialog(before));
        return forgot;
    }
}
