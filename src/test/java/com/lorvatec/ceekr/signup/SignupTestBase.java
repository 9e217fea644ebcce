package com.lorvatec.ceekr.signup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.items.MessageDialog;
import com.lorvatec.ceekr.presentation.view.items.gdpr.GdprDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the sign-up, social sign-in and password tests.
 */
public abstract class SignupTestBase extends AppTestBase {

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

    /** The message dialog showing now, once one shows (other dialogs, e.g. Play services', are passed over). */
    static Dialog messageDialog() {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MessageDialog && dialog.isShowing()) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }
}
