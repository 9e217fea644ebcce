/*
 * Validates a reset-password form and posts the reset code, with the new password entered twice,
 * to the reset endpoint, then reports the outcome to a ResetPasswordActivity host. Callers run
 * validateResetForm first, read errorMessage when it returns false, and then call resetPassword.
 * ApiManager answers through onSuccess or onError under request code 65. The valid flag and
 * errorMessage are shared by the validation methods, so only the message of the first failing rule
 * is kept.
 */
package com.lorvatec.ceekr.presentation.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.ResetPasswordActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenter extends BasePresenter implements RequestCallback {
    private static final String TAG = "f";
    private final Activity hostActivity;
    private final ProgressBar progressBar;

    public String errorMessage;
    private boolean valid;
    private final ApiManager apiManager;

    public ResetPasswordPresenter(Activity activity, ProgressBar progressBar) {
        super(activity);
        hostActivity = activity;
        this.progressBar = progressBar;
        // ApiManager gets this presenter as its callback, so responses arrive in onSuccess and
        // onError.
        apiManager = new ApiManager(activity, this);
    }

    /**
     * Builds a body with the keys code, password and password2. On a JSON error it returns null,
     * which resetPassword passes to the request unchanged.
     */
    private JSONObject buildRequestBody(String code, String newPass, String confirmPass) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("code", code);
            json.accumulate("password", newPass);
            json.accumulate("password2", confirmPass);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void onSuccess(final String response, int requestCode) {

        switch (requestCode) {
            case 65: {

                Logger.logError(TAG + " Success", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // With a success key set to true, the whole response is parsed as a Token and
                    // also stored on the shared identifying interactor. With the key set to false,
                    // the server's message is shown, and a missing message throws JSONException,
                    // which is caught and only printed. Without the key, the response is still
                    // read as a Token and shown, but it is not stored.
                    if (jsonObject.has("success")) {
                        if (jsonObject.optBoolean("success")) {

                            Token token = CeekrGlobals.getInstance().getGson().fromJson(response, Token.class);
                            if (token != null) {
                                ((ResetPasswordActivity) hostActivity).showPasswordUpdated(token);
                            }

                            CeekrGlobals.getInstance().getIdentifying().setToken(token);
                        } else {
                            String errorMsg = jsonObject.getString("message");
                            ((ResetPasswordActivity) hostActivity).showError(errorMsg);
                        }

                    } else {
                        Token token = CeekrGlobals.getInstance().getGson().fromJson(response, Token.class);
                        if (token != null) {
                            ((ResetPasswordActivity) hostActivity).showPasswordUpdated(token);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            break;
            default:
                break;
        }
    }

    /* Validate all the inputs.  returns true if no error found.  */
    public boolean validateResetForm(String resessionCode, String newPass, String confirmPass) {

        // Reset on each call, because validateCode and validatePasswords only ever set it to
        // false.
        valid = true;
        // Validation for verification code
        validateCode(resessionCode);

        // Validation for passwords
        if (valid)
            validatePasswords(newPass, confirmPass);

        return valid;
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 65:
                // Errors without a server response (e.g. timeouts) carry no network response
                if (error.networkResponse != null) {
                    int statusCode = error.networkResponse.statusCode;
                    // ApiManager already shows a 400's message, and a toast or retry dialog when
                    // no response came.
                    if (statusCode != 400) {
                        ((ResetPasswordActivity) hostActivity).showError(hostActivity.getString(R.string.something_went_wrong));
                    }
                }
                break;

            default:
                break;
        }
        // Hidden for every request code, after any error message has been shown.
        progressBar.setVisibility(View.GONE);
    }


    public void resetPassword(String resessionCode, String newPass, String confirmPass) {
        // No validation happens here; when the network is unavailable, a toast is shown and
        // nothing is sent.
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(hostActivity);

        if (isNetworkAvailable) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar is also handed to ApiManager with the request.
            apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.resetPasswordUrl,
                    65, apiManager.getUserAgent(), buildRequestBody(resessionCode, newPass, confirmPass), progressBar);
        } else {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Input must be non-null. Only the length is checked, so any six or more characters pass.
     */
    private void validateCode(String resessionCode) {
        // validation for empty verification field
        if (resessionCode.isEmpty()) {
            errorMessage = hostActivity.getString(R.string.eneter_resend_code);
            valid = false;
        } else if (resessionCode.length() < 6) {
            // validation for verification field's length
            errorMessage = hostActivity.getString(R.string.enter_6_digits_resend_code);
            valid = false;
        }
    }

    /**
     * Inputs must be non-null and are compared exactly without trimming, so "abc" and "abc " do
     * not match.
     */
    private void validatePasswords(String newPass, String confirmPass) {
        // validation for empty and matched passwords
        if (newPass.isEmpty()) {
            errorMessage = hostActivity.getString(R.string.new_pass_can_not_empty);
            valid = false;
        } else if (confirmPass.isEmpty()) {
            errorMessage = hostActivity.getString(R.string.confirm_password_can_not_empty);
            valid = false;
        } else if (!newPass.equals(confirmPass)) {
            errorMessage = hostActivity.getString(R.string.confirm_and_new_do_not_match);
            valid = false;
        }
    }
}
