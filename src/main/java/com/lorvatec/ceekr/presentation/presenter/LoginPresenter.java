/*
 * Drives the email login screen. It reads the email and password fields and shows per-field
 * errors. On valid input it hands the credentials and registration ID to the shared
 * IdentifyingUser interactor from CeekrGlobals. Guest login goes through the same interactor with
 * its guest flag set. clearSession ends a session by wiping stored settings except two keys,
 * dropping the in-memory token and hiding the screen's progress indicator. The host activity must
 * be a LoginActivity for the login and session paths.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.model.UserModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

public class LoginPresenter extends BasePresenter {

    String regId;
    EditText emailInput, passwordInput;
    TextView loginButton;
    CustomFontTextView emailError, passwordError;

    public LoginPresenter(Activity activity) {
        super(activity);

        new UserModel((CeekrApplication) activity.getApplication());

        emailInput = activity.findViewById(R.id.input_email);
        passwordInput = activity.findViewById(R.id.input_password);
        loginButton = activity.findViewById(R.id.btn_login);
        emailError = activity.findViewById(R.id.email_error_message);
        passwordError = activity.findViewById(R.id.password_error_message);
    }

    /**
     * Stores the registration ID that attemptLogin forwards; if this is never called, null is
     * passed on.
     */
    public void setRegId(String id) {
        regId = id;
    }

    public void attemptLogin() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, since hiding it needs that view's
        // window token.
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        Boolean cancel = false;

        // Store values at the time of the login attempt.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (email.isEmpty()) {
            emailError.setText(activity.getResources().getString(R.string.enter_registered_email));
            emailError.setVisibility(View.VISIBLE);
            cancel = true;

        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.setText(activity.getResources().getString(R.string.enter_valid_email));
            emailError.setVisibility(View.VISIBLE);
            cancel = true;

        } else {
            emailError.setText(null);
            emailError.setVisibility(View.GONE);
        }

        if (password.isEmpty()) {
            passwordError.setText(activity.getResources().getString(R.string.enter_your_password));
            passwordError.setVisibility(View.VISIBLE);
            cancel = true;
        } else {
            passwordError.setText(null);
            passwordError.setVisibility(View.GONE);
        }

        if (!cancel) {
            IdentifyingUser identifyingUser = CeekrGlobals.getInstance().getIdentifying();
            // The cast requires a LoginActivity host.
            identifyingUser.setLoginActivity((LoginActivity) activity);
            identifyingUser.setRegId(regId);
            identifyingUser.setCredentials(email, password);
            identifyingUser.execute();
        }
    }

    public void logOut() {
        clearSession();
    }

    public void loginAsGuest() {
        // Sets only the guest flag; credentials and registration ID are whatever the shared
        // interactor already holds.
        IdentifyingUser identifyingUser = CeekrGlobals.getInstance().getIdentifying();
        identifyingUser.setGuest(true);
        identifyingUser.execute();
    }

    public void clearSession() {
        CeekrGlobals.getInstance().setIsLoggedIn(false);
        // first_launch_app and reg_id are read before the wipe and written back after it, so they
        // survive logout. For example, a stored reg_id is kept while every other key is removed.
        // The clear is committed synchronously before the two values are put and applied on the
        // same editor.
        boolean isFirstLaunchApp = CeekrGlobals.getInstance().getSharedSettings()
                .getBoolean("first_launch_app", true);
        String regId = CeekrGlobals.getInstance().getSharedSettings().getString("reg_id", null);
        SharedPreferences.Editor editor = CeekrGlobals.getInstance().getSharedSettings().edit();
        editor.clear().commit();
        editor.putBoolean("first_launch_app", isFirstLaunchApp);
        editor.putString("reg_id", regId);
        editor.apply();

        // The in-memory tokens are cleared as well as the stored settings, and the token goes, so
        // no session is left to send.
        CeekrGlobals.getInstance().getToken().setAccess_token(null);
        CeekrGlobals.getInstance().getToken().setGcmToken(null);
        CeekrGlobals.getInstance().setToken(null);
        ((LoginActivity) activity).hideProgress();

    }

}
