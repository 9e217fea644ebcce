/*
 * Base activity that sends users with no access token to the splash screen and tracks when the app
 * leaves and returns to the foreground. It uses static flags shared by every subclass. onStop
 * marks the app as backgrounded when the window has no focus; focus lost during back navigation
 * from any activity but MainActivity counts as still focused. The next onStart of any subclass
 * then runs the sync tasks and the force-update check. Also builds request headers that carry the
 * token, a timestamp and a SHA-256 of the timestamp plus a configured salt.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.domain.interactor.AppSyncInteractor;
import com.lorvatec.ceekr.domain.interactor.ForceUpdateAPI;
import com.lorvatec.ceekr.domain.interactor.SettingsSyncTask;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;

import java.security.MessageDigest;
import java.util.HashMap;

public class SessionAwareActivity extends BaseActivity {
    private final static String logTag = SessionAwareActivity.class.getName();

    /**
     * Static, so a flag set when one activity stops is read by whichever activity starts next.
     */
    public static boolean appWentToBackground = false;
    public static boolean hasWindowFocus;
    public static boolean isBackNavigating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty token redirects to the splash screen. finish() only schedules the close,
        // so subclass onCreate code after super still runs.
        if (getAuthInfo().getAccess_token() == null || getAuthInfo().getAccess_token().isEmpty()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        Logger.logVerbose(logTag, "onStart isAppWentToBg " + appWentToBackground);
        // Runs before super.onStart, while the flag still holds the value set by the last onStop.
        checkForceUpdateOnResume();
        super.onStart();
    }

    private void checkForceUpdateOnResume() {
        // The flag is cleared after a 500 ms delay on this thread's Handler rather than at once,
        // so it stays true for that period.
        if (SessionAwareActivity.appWentToBackground) {
            Handler handlerAppWentOfBg = new Handler();
            // Defines the code to run after some time interval
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SessionAwareActivity.appWentToBackground = false;
                }
            };
            handlerAppWentOfBg.postDelayed(runnable, 500);

            // Sync runs only for a logged-in user; the force-update check runs either way.
            if (CeekrGlobals.getInstance().isLoggedIn()) {
                new AppSyncInteractor(this).execute();
                new SettingsSyncTask(this).execute();
            }

            ForceUpdateAPI.getInstance(this).execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logVerbose(logTag, "onStop ");
        onAppStopped();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;

        // Focus lost because of back navigation is recorded as kept, so the following onStop does
        // not count as going to the background. Resetting isBackNavigating excuses only the first
        // such focus loss.
        if (isBackNavigating && !hasFocus) {
            this.isBackNavigating = false;
            this.hasWindowFocus = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is excluded, so pressing back there can count as leaving the app.
        if (!(this instanceof MainActivity)) {
            isBackNavigating = true;
        }
        Logger.logVerbose(logTag, "onBackPressed " + isBackNavigating + getLocalClassName());
        super.onBackPressed();
    }

    public void onAppStopped() {
        // Example: pressing Home takes focus away first, so onStop sets the flag and syncs, and
        // the next onStart runs the full check.
        if (!hasWindowFocus) {
            appWentToBackground = true;
            if (CeekrGlobals.getInstance().isLoggedIn()) {
                new AppSyncInteractor(this).execute();
            }
        }
    }

    public HashMap<String, String> getCustomHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The value is null when no token is stored.
        headers.put("moo-access-token", getAuthInfo().getAccess_token());
        headers.put("Accept", "application/json");
        headers.put("User-Agent", "mooAndroid/1.0");

        String timestamp = currentTimestampSeconds();
        // tx is the SHA-256 hex of the seconds timestamp concatenated with the configured salt, so
        // each t/tx pair is tied to the second the headers were built.
        String txValue = sha256Hex(timestamp + CeekrGlobals.getInstance().getConfig().hashSalt);
        headers.put("t", timestamp);
        headers.put("tx", txValue);
        headers.put("version", ApiEndpoints.apiVersion);
        headers.put("appVersion", getAppVersion());
        headers.put("api-language", getApiLanguage());
        Logger.logVerbose("insys", "getCustomHeaders: access-token set:: " + (headers.get("moo-access-token") != null));
        return headers;
    }

    public String currentTimestampSeconds() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return ((Long) (System.currentTimeMillis() / 1000)).toString();
    }

    public String sha256Hex(String input) {
        String hex;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes("UTF-8"));

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte is masked to 0..255 and padded to two hex digits (0x0A gives "0a"), so the
            // result is always 64 lowercase characters.
            for (int i = 0; i < hash.length; i++) {
                hex = Integer.toHexString(0xFF & hash[i]);
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            hex = hexString.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding lookup are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return hex;
    }
}
