/*
 * Sends a confirmation code to the confirm-user endpoint and records the outcome in the
 * CeekrGlobals singleton. execute sets the verifying-email flag before the POST, and both the
 * success path through handleVerifyResponse and the error callback clear it again. Nothing is
 * sent, and no flag is touched, when no token is stored or the network is unavailable.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRegistrationTask extends BaseInteractor {
    private final String TAG = ConfirmRegistrationTask.class.getName();
    /**
     * Code sent as the single field of the JSON body, as {"code": code}.
     */
    private final String code;

    public ConfirmRegistrationTask(Activity activity, String code) {
        super(activity);
        this.code = code;
    }

    /**
     * Sets confirm-verification only when success and result.verify_confirm are both true, and
     * user-verified only when user_confirmed is true as well; neither flag is set back to false
     * here.
     */
    private void handleVerifyResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean isSuccess = jsonObject.optBoolean("success", false);
            if (isSuccess) {
                JSONObject resultJSON = jsonObject.optJSONObject("result");
                if (resultJSON.optBoolean("verify_confirm", false)) {
                    CeekrGlobals.getInstance().setConfirmVerification(true);
                    if (resultJSON.optBoolean("user_confirmed", false)) {
                        CeekrGlobals.getInstance().setUserVerified(true);
                    }
                }
            }
            CeekrGlobals.getInstance().setVerifyingEmail(false);
            Logger.logDebug(TAG, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        // The request relies on the access token header, so without a stored token the call
        // returns at once.
        if (CeekrGlobals.getInstance().getToken() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(aActivity)) {
            return;
        }

        // Mark the email verification as in progress
        CeekrGlobals.getInstance().setVerifyingEmail(true);
        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                handleVerifyResponse(response);
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                Logger.logError(TAG, error.toString());
                CeekrGlobals.getInstance().setVerifyingEmail(false);
            }
        }).sendJsonRequest(Request.Method.POST, ApiEndpoints.confirmUserUrl,
                1000, getCustomHeaders(), buildCodeBody(code), null);
    }

    private JSONObject buildCodeBody(String code) {
        JSONObject jsonBody = new JSONObject();
        try {
            // On a fresh object accumulate just stores the value; if it throws, a null body is
            // returned and passed on to the request.
            jsonBody.accumulate("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonBody;
    }
}
