/*
 * Drives account creation for a signup or login screen through a two-step exchange with the
 * backend. A GET fetches a registration key, then a POST sends the form or the social profile with
 * that key, and the returned token is saved through IdentifyingUser. Responses arrive in onSuccess
 * and onError keyed by request id: 12 for form signup, 13 for social signup and 20 for the social
 * account check. signupStep records which step is pending. Provider presenters on the host call
 * loginWithSocial and requestSocialToken, and onSuccess calls back into them. Form validation
 * accumulates into shared flags that isFormValid resets before each pass.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.model.UserSocial;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.StringUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SignupPresenter extends BasePresenter implements RequestCallback {

    /**
     * Profile of the social sign-in in progress. onSuccess reads its provider to choose which
     * presenter to resume or which login type to store.
     */
    public UserSocial socialUser;
    public CustomFontEditText fullNameInput;
    public CustomFontEditText emailInput;
    public CustomFontEditText passwordInput;
    public CustomFontEditText retypePasswordInput;
    private final Activity hostActivity;
    private static final String LOG_TAG = "SignupPresenter";
    private final IdentifyingUser identifyingUser;
    private ProgressBar progressBar;
    private CustomFontTextView fullNameError;
    private CustomFontTextView emailError;
    private CustomFontTextView passwordError;
    private CustomFontTextView retypePasswordError;
    private final ApiManager apiManager;
    /**
     * Cleared by any failing validator and set back to true only by isFormValid or a watcher, so
     * after validateAll it reflects every field checked in that pass.
     */
    private boolean formValid;
    /**
     * Set by validateRetypePassword and read by validateConfirmPassword, which compares the two
     * texts only when this and passwordValid are both true.
     */
    private boolean retypeValid;
    private boolean passwordValid;
    /**
     * Holds 0 while the key request is pending and 1 once the data POST has gone out. Cases 12 and
     * 13 of onSuccess branch on it, because both steps share one request id.
     */
    private int signupStep;
    /**
     * Checked one char at a time with indexOf, so the escaped backslash is a single forbidden
     * character like the others.
     */
    private String forbiddenChars = "/()[]^{}*+?$:\\";

    private InputFilter forbiddenCharsFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects an insertion when any inserted character occurs in forbiddenChars,
            // e.g. typing "$" or pasting "a()". Returning the text without those characters keeps
            // the rest, and null keeps it unchanged.
            CharSequence kept = source == null ? null : withoutForbiddenChars(source.subSequence(start, end));
            if (kept != null && kept.length() < end - start) {
                ToastUtils.show(hostActivity, "Following characters $, *, :, ?, +, {, }, (, ), [, \\, ] are not allowed", Toast.LENGTH_LONG);
                return kept;
            }
            return null;
        }
    };

    /**
     * Copies the text, keeping the order of the allowed characters, so "a(b)" becomes "ab". The
     * filter compares the resulting length with the inserted span to tell whether anything was
     * dropped.
     */
    private CharSequence withoutForbiddenChars(CharSequence text) {
        StringBuilder kept = new StringBuilder();
        for (int k = 0; k < text.length(); k++) {
            if (forbiddenChars.indexOf(text.charAt(k)) < 0) {
                kept.append(text.charAt(k));
            }
        }
        return kept;
    }

    /**
     * Views are bound and watched only when the host is a SignupActivity. With any other host the
     * input and error fields stay null, so validation and requestSignup need a SignupActivity
     * host, while the social methods work with either.
     */
    public SignupPresenter(Activity activity, ProgressBar progressBar) {
        super(activity);
        hostActivity = activity;
        this.progressBar = progressBar;
        // The ApiManager gets this presenter as its callback, so every request sent below reports
        // back through onSuccess or onError.
        apiManager = new ApiManager(activity, this);
        identifyingUser = CeekrGlobals.getInstance().getIdentifying();
        if (hostActivity instanceof SignupActivity) {
            bindViews();
            attachWatchers();
        }
    }

    /**
     * The check is not trimmed, so a name of only spaces passes here.
     */
    private void validateFullName() {
        if (fullNameInput.getText().toString().isEmpty()) {
            fullNameError.setText(hostActivity.getResources().getString(R.string.enter_your_name));
            fullNameError.setVisibility(View.VISIBLE);
            formValid = false;
        } else {
            fullNameError.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: validateConfirmPassword reads the passwordValid and retypeValid flags that
     * the two calls before it set. The email is checked against the address pattern here, unlike
     * the watcher's lighter check.
     */
    private void validateAll() {
        validateFullName();
        validateEmail(true);
        validatePassword();
        validateRetypePassword();
        validateConfirmPassword();
    }

    /**
     * A mismatch is reported under the retype field only. For example, "abc" and "abd" show the
     * confirm message there and clear formValid. When either field is empty, only the labels of
     * the fields that passed are hidden, so the emptiness message of the other one stays.
     */
    private void validateConfirmPassword() {
        if (passwordValid && retypeValid) {
            if (!passwordInput.getText().toString().equals(retypePasswordInput.getText().toString())) {
                retypePasswordError.setText(hostActivity.getResources().getString(R.string.ensure_confirm_and_retype));
                retypePasswordError.setVisibility(View.VISIBLE);
                formValid = false;
            } else {
                passwordError.setVisibility(View.GONE);
                retypePasswordError.setVisibility(View.GONE);
            }
        } else {
            if (passwordValid) {
                passwordError.setVisibility(View.GONE);
            }
            if (retypeValid) {
                retypePasswordError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The text is not trimmed before the StringUtils check.
     */
    private void validatePassword() {
        if (!StringUtils.isNotEmpty(passwordInput.getText().toString())) {
            passwordError.setText(hostActivity.getResources().getString(R.string.enter_a_password));
            passwordError.setVisibility(View.VISIBLE);
            formValid = false;
            passwordValid = false;
        } else {
            passwordError.setVisibility(View.GONE);
            passwordValid = true;
        }
    }

    private void validateRetypePassword() {
        if (!StringUtils.isNotEmpty(retypePasswordInput.getText().toString())) {
            retypePasswordError.setText(hostActivity.getResources().getString(R.string.retype_your_password));
            retypePasswordError.setVisibility(View.VISIBLE);
            formValid = false;
            retypeValid = false;
        } else {
            retypePasswordError.setVisibility(View.GONE);
            retypeValid = true;
        }
    }

    private void bindViews() {
        fullNameInput = (CustomFontEditText) hostActivity.findViewById(R.id.input_full_name);
        fullNameError = (CustomFontTextView) hostActivity.findViewById(R.id.full_name_error_message);
        emailInput = (CustomFontEditText) hostActivity.findViewById(R.id.input_email);
        emailError = (CustomFontTextView) hostActivity.findViewById(R.id.email_error_message);
        passwordInput = (CustomFontEditText) hostActivity.findViewById(R.id.input_password);
        passwordError = (CustomFontTextView) hostActivity.findViewById(R.id.password_error_message);
        retypePasswordInput = (CustomFontEditText) hostActivity.findViewById(R.id.input__retype_password);
        retypePasswordError = (CustomFontTextView) hostActivity.findViewById(R.id.retype_password_error_message);
    }

    /**
     * Only the full-name field gets the character filter. setFilters replaces any filters that
     * field already had.
     */
    private void attachWatchers() {
        fullNameInput.addTextChangedListener(new FieldTextWatcher(fullNameInput));
        fullNameInput.setFilters(new InputFilter[]{forbiddenCharsFilter});
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));
        passwordInput.addTextChangedListener(new FieldTextWatcher(passwordInput));
        retypePasswordInput.addTextChangedListener(new FieldTextWatcher(retypePasswordInput));
    }

    /**
     * Starts the social signup exchange with a bodiless GET to the social URL under id 13.
     * onSuccess case 13 then posts the profile with the returned key. The profile is stored before
     * the network check so the response handlers can read it. Without network only a toast appears
     * and nothing is sent.
     */
    public void requestSocialToken(UserSocial user) {
        String baseUrl = ApiEndpoints.socialUrl;
        this.socialUser = user;
        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            // Reset so the first id-13 response is read as the key response, even after an earlier
            // exchange left the step at 1.
            signupStep = 0;
            apiManager.sendJsonRequest(Request.Method.GET, baseUrl, 13, apiManager.getUserAgent(), null, progressBar);
        } else {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Form signup uses the same key-then-POST exchange under id 12. Form validity is not checked
     * here; the POST built in case 12 reads the four inputs when the key arrives.
     */
    public void requestSignup() {
        String baseUrl = ApiEndpoints.registerUserUrl;
        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            signupStep = 0;
            apiManager.sendJsonRequest(Request.Method.GET, baseUrl, 12, apiManager.getUserAgent(), null, progressBar);
        } else {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSuccess(String response, int requestId) {
        // Used only by the step-1 POST of case 12.
        String url = ApiEndpoints.registerUserUrl;
        switch (requestId) {
            // Response to loginWithSocial's account check.
            case 20:
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only an explicit "success": false counts as "no account yet". A missing key
                    // or true falls through to saving the token. On false, control goes back to
                    // the provider presenter that began the flow to finish its sign-in. For
                    // Twitter that is finishLogin, which ends in requestSocialToken or the email
                    // screen.
                    if (jsonObject.has("success") && !jsonObject.getBoolean("success")) {
                        if (hostActivity instanceof SignupActivity) {
                            // Any provider other than "facebook" or "google" is handled as
                            // Twitter, here and in the branches below.
                            if (socialUser.getProvider().equals("facebook")) {
                                ((SignupActivity) hostActivity).facebookSignInPresenter.signinInteractor.processLastResponse();
                            } else if (socialUser.getProvider().equals("google")) {
                                ((SignupActivity) hostActivity).googleSignInPresenter.completeSignIn();
                            } else {
                                ((SignupActivity) hostActivity).twitterSignInPresenter.finishLogin();
                            }
                        } else {
                            // Any host that is not a SignupActivity is cast to LoginActivity,
                            // whose members hold the same kinds of presenters under other names.
                            if (socialUser.getProvider().equals("facebook")) {
                                ((LoginActivity) hostActivity).facebookSigninPresenter.signinInteractor.processLastResponse();
                            } else if (socialUser.getProvider().equals("google")) {
                                ((LoginActivity) hostActivity).googleApiHelper.completeSignIn();
                            } else {
                                ((LoginActivity) hostActivity).twitterSignInPresenter.finishLogin();
                            }
                        }
                    } else {
                        // The login type is saved before the token so that onError can later sign
                        // out of the matching provider.
                        if (socialUser.getProvider().equals("facebook")) {
                            CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_facebook").apply();

                        } else if (socialUser.getProvider().equals("google")) {
                            CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_google").apply();
                        } else {
                            CeekrGlobals.getInstance().getSharedSettings().edit().putString("key_login_type", "signed_in_with_twitter").apply();
                        }
                        Gson gson = CeekrGlobals.getInstance().getGson();
                        Token token = gson.fromJson(response, Token.class);
                        identifyingUser.saveToken(token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Social signup. The same id serves the key GET and the profile POST, and signupStep
            // tells them apart.
            case 13:
                Logger.logError(LOG_TAG + " Success", response);
                // The first request returns a key, the second one sends the user data with it
                if (signupStep == 0) {
                    // A non-JSON body or a missing "key" throws JSONException. The catch hides the
                    // bar, shows a toast and breaks out with signupStep still 0, so a retry begins
                    // at the key step.
                    String registerationId = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        registerationId = jsonObject.getString("key");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.show(hostActivity, "Sign up failed. Please try again", Toast.LENGTH_SHORT);
                        break;
                    }
                    // Set before sending, so the next id-13 response is read as the account token
                    // and not as another key.
                    signupStep = 1;
                    apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.socialUrl, 13, apiManager.getUserAgent(), identifyingUser.buildSocialRequest(registerationId, socialUser), progressBar);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Gson gson = CeekrGlobals.getInstance().getGson();
                    Token token = gson.fromJson(response, Token.class);
                    // The backend links a provider account to the existing account of its email;
                    // only a new account goes to the onboarding.
                    if (token.isIs_signup()) {
                        identifyingUser.saveNewAccount(token);
                    } else {
                        identifyingUser.saveToken(token);
                    }
                }
                break;

            case 12:
                Logger.logError(LOG_TAG + " Success", response);
                // Same two-step handling as case 13, with the key posted to registerUserUrl
                // together with the form inputs.
                if (signupStep == 0) {
                    String registerationId = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        registerationId = jsonObject.getString("key");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.show(hostActivity, "Sign up failed. Please try again", Toast.LENGTH_SHORT);
                        break;
                    }
                    signupStep = 1;
                    // The four raw inputs are sent untrimmed, while validateEmail checks the
                    // trimmed email.
                    apiManager.sendJsonRequest(Request.Method.POST, url, 12, apiManager.getUserAgent(), identifyingUser.buildSignupRequest(registerationId, fullNameInput.getText().toString(), passwordInput.getText().toString(), retypePasswordInput.getText().toString(), emailInput.getText().toString()), progressBar);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Gson gson = CeekrGlobals.getInstance().getGson();
                    Token token = gson.fromJson(response, Token.class);
                    // A form signup is always saved as a new account, without checking
                    // isIs_signup.
                    identifyingUser.saveNewAccount(token);
                }
                break;
        }
    }

    /**
     * Resets all three flags so no result from an earlier pass carries over, then lets each
     * validator clear them. For example, an empty name plus mismatched passwords returns false,
     * with both the name and retype labels shown.
     */
    public boolean isFormValid() {
        formValid = true;
        passwordValid = true;
        retypeValid = true;
        validateAll();
        return formValid;
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Only an HTTP 400 on the social request (id 13) signs the user out of a provider. Every
        // other error just hides the bar below.
        if (requestId == 13) {
            if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                int nCase;
                // Maps the stored login type to a case number. A missing or unknown type, read as
                // "" by default, maps to -1, so the next switch does nothing.
                switch (CeekrGlobals.getInstance().getSharedSettings().getString("key_login_type", "")) {
                    case "signed_in_with_facebook":
                        nCase = 0;
                        break;
                    case "signed_in_with_twitter":
                        nCase = 1;
                        break;
                    case "signed_in_with_google":
                        nCase = 2;
                        break;
                    default:
                        nCase = -1;
                        break;
                }
                GoogleSignInPresenter googleHelper;
                switch (nCase) {
                    case 0:
                        LoginManager.getInstance().logOut();
                        break;
                    case 1:
                        CeekrGlobals.getInstance().getTwitterApiHelper().clearSession();
                        break;
                    case 2:
                        googleHelper = CeekrGlobals.getInstance().getGoogleApiHelper();
                        if (googleHelper.isConnected()) {
                            signOutGoogle(googleHelper);
                        } else {
                            googleHelper.apiClient.connect();
                            googleHelper.apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(@Nullable Bundle bundle) {
                                    googleHelper.apiClient.unregisterConnectionCallbacks(this);
                                    if (googleHelper.apiClient.isConnected()) {
                                        signOutGoogle(googleHelper);
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    Logger.logError("Google Connection Suspended ", i + "");
                                    ToastUtils.show(activity, "Can't connect ! Please try again ", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                        break;
                }

            }
        }
        // Runs for every error and every request id, so the bar never stays visible after a
        // failure.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Signs out through the Google sign-in API on the presenter's client; the empty callback
     * ignores the resulting status.
     */
    private void signOutGoogle(GoogleSignInPresenter googlePresenter) {
        Auth.GoogleSignInApi.signOut(googlePresenter.apiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    /**
     * First step of social login: posts the profile's check request under id 20. Unlike
     * requestSocialToken and requestSignup, it shows no network toast up front, and the signupStep
     * it sets is not read by case 20.
     */
    public void loginWithSocial(UserSocial socialUser) {
        this.socialUser = socialUser;
        progressBar.setVisibility(View.VISIBLE);
        signupStep = 1;
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.checkSocialUrl, 20, apiManager.getUserAgent(), identifyingUser.buildCheckSocialRequest(socialUser), progressBar);
    }

    /**
     * With emailPattern false, as the watcher passes, only emptiness is checked. A pattern error
     * therefore disappears as soon as the field holds any text, and it returns on the next
     * isFormValid.
     */
    private void validateEmail(boolean emailPattern) {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            emailError.setText(hostActivity.getResources().getString(R.string.enter_an_email));
            emailError.setVisibility(View.VISIBLE);
            formValid = false;
        } else if (emailPattern && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailError.setText(hostActivity.getResources().getString(R.string.enter_valid_email));
            emailError.setVisibility(View.VISIBLE);
            formValid = false;
        } else {
            emailError.setVisibility(View.GONE);
        }
    }

    /**
     * Rechecks a field on every edit only while its error label is visible. Errors clear as the
     * user fixes them, but none appear before the first full validation. Each case sets the flags
     * to true first, so only this field's check can clear them.
     */
    public class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            // Dispatches on the id of the view this watcher was created for; one instance is
            // attached per input in attachWatchers.
            switch (view.getId()) {
                case R.id.input_full_name:
                    if (fullNameError.getVisibility() == View.VISIBLE) {
                        formValid = true;
                        validateFullName();
                    }
                    break;
                case R.id.input_password:
                    if (passwordError.getVisibility() == View.VISIBLE) {
                        formValid = true;
                        passwordValid = true;
                        validatePassword();
                    }
                    break;
                case R.id.input__retype_password:
                    if (retypePasswordError.getVisibility() == View.VISIBLE) {
                        formValid = true;
                        retypeValid = true;
                        validateRetypePassword();
                    }
                    break;
                case R.id.input_email:
                    if (emailError.getVisibility() == View.VISIBLE) {
                        formValid = true;
                        validateEmail(false);
                    }
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }
    }
}
