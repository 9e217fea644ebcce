/*
 * Robolectric tests of the settings screen: a notification toggle saved on the server and shown
 * again by a new screen, and the language choice with its confirmation dialog. Before each test
 * the language is set to English and a user is signed in. Rows are found by their description
 * text, retrying until the list has bound them.
 */
package com.lorvatec.ceekr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.AppSettingsActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** App settings: a notification toggle saved on the server, and the language change. */
public class AppSettingsTest extends AppTestBase {

    @Before
    public void signIn() {
        // English is set first so the rows' descriptions and the checked language match the
        // English texts the tests look for.
        CeekrGlobals.getInstance().setLanguage("en");
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials("alice@ceekr.test", "secret12");
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
        // Pops every queued started-activity intent; the empty body is intended.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens a fresh session opens
        }
    }

    /** The settings row whose description is desc, once the list shows it. */
    private static View row(AppSettingsActivity activity, String desc) {
        // The search is retried until the list has bound a row with that description; the
        // assignment inside the lambda keeps the match.
        View[] found = new View[1];
        waitFor(() -> (found[0] = findRow(activity.findViewById(R.id.rv_app_settings), desc)) != null);
        return found[0];
    }

    /**
     * Returns the outermost view whose own setting_desc lookup (findViewById also checks the view
     * itself and its descendants) has exactly desc; otherwise it searches each child in order,
     * depth first, and returns null when nothing matches.
     */
    private static View findRow(View view, String desc) {
        TextView text = view.findViewById(R.id.setting_desc);
        if (text != null && desc.contentEquals(text.getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), desc);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A fresh settings screen with no intent shows the values as they are read again, which is how
     * the tests check what was saved.
     */
    private static AppSettingsActivity openSettings() {
        return Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
    }

    @Test
    public void turningOnANotificationSettingSavesItOnTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The settings item is found by its condensed title and triggered like a tap.
        for (int i = 0; i < menu.size(); i++) {
            if ("settings".contentEquals(menu.getItem(i).getTitleCondensed())) {
                menu.performItemAction(menu.getItem(i), 0);
            }
        }
        Intent started;
        // Intents started from the main screen are popped until the settings screen's intent
        // appears; the others are dropped.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!AppSettingsActivity.class.getName().equals(started.getComponent().getClassName()));
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class, started).setup().get();

        ToggleButton digest = row(activity, "A summary e-mail once a week").findViewById(R.id.toggle_notif);
        // The weekly digest toggle starts off for this user.
        assertFalse(digest.isChecked());
        digest.performClick();

        State.User alice = server.state.userByEmail("alice@ceekr.test");
        // Boolean.TRUE.equals also covers a missing key, which stays null until the server has
        // saved the setting.
        waitFor(() -> Boolean.TRUE.equals(alice.notificationSettings.get("email_weekly_digest")));
        // A new settings screen shows the toggle on, so the value made the round trip through the
        // server.
        assertTrue(((ToggleButton) row(openSettings(), "A summary e-mail once a week")
                .findViewById(R.id.toggle_notif)).isChecked());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        AppSettingsActivity activity = openSettings();
        // English is checked because the language was set to English before the test.
        assertTrue(((RadioButton) row(activity, "English").findViewById(R.id.radio_notif)).isChecked());

        // Tapping another language asks for confirmation; the positive button confirms it and the
        // screen finishes.
        row(activity, "Français").findViewById(R.id.radio_notif).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        assertEquals("fr", CeekrGlobals.getInstance().getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The app restarts at the splash screen with FLAG_ACTIVITY_CLEAR_TOP set, checked as one
        // bit of the flags.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The server now answers the app in French.
        assertTrue(((RadioButton) row(openSettings(), "Français").findViewById(R.id.radio_notif)).isChecked());
    }

    @Test
    public void decliningTheLanguageChangeKeepsTheCurrentOne() {
        AppSettingsActivity activity = openSettings();
        row(activity, "Français").findViewById(R.id.radio_notif).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button declines the change.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // The list is laid out again so that its radio buttons show the kept language.
        activity.findViewById(R.id.rv_app_settings).requestLayout();
        waitFor(() -> ((RadioButton) row(activity, "English").findViewById(R.id.radio_notif)).isChecked());
        assertFalse(((RadioButton) row(activity, "Français").findViewById(R.id.radio_notif)).isChecked());
        // Dismissing the question with Back keeps it too.
        row(activity, "Français").findViewById(R.id.radio_notif).performClick();
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // cancel() stands for dismissing the dialog with Back, which must keep English just like
        // declining.
        second.cancel();
        activity.findViewById(R.id.rv_app_settings).requestLayout();
        waitFor(() -> ((RadioButton) row(activity, "English").findViewById(R.id.radio_notif)).isChecked());
        assertFalse(((RadioButton) row(activity, "Français").findViewById(R.id.radio_notif)).isChecked());

        assertEquals("en", CeekrGlobals.getInstance().getLanguage());
        // Neither way changes the language or finishes the screen.
        assertFalse(activity.isFinishing());
    }
}
