/*
 * Fetches the confirmation settings with a GET and copies the verification state into
 * CeekrGlobals. Unlike ConfirmRegistrationTask, it leaves the verifying-email flag alone and
 * resets user-verified to false when the server reports the verification confirmed but the user
 * not confirmed. It returns early when no token is stored or the network is unavailable.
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

public class SettingsSyncTask extends BaseInteractor {
    private final String TAG = SettingsSyncTask.class.getName();

    public SettingsSyncTask(Activity activity) {
        super(activity);
    }

    @Override
    public void execute() {
        if (CeekrGlobals.getInstance().getToken() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(aActivity)) {
            return;
        }

        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("success", false);
                    if (isSuccess) {
                        JSONObject resultJSON = jsonObject.optJSONObject("result");
                        // Only a true verify_confirm updates state; when it is false or absent
                        // both flags keep their earlier values. Example: {verify_confirm:true,
                        // user_confirmed:false} sets confirmation to true and user-verified to
                        // false.
                        if (resultJSON.optBoolean("verify_confirm", false)) {
                            CeekrGlobals.getInstance().setConfirmVerification(true);
                            if (resultJSON.optBoolean("user_confirmed", false)) {
                                CeekrGlobals.getInstance().setUserVerified(true);
                            } else{
                                CeekrGlobals.getInstance().setUserVerified(false);
                            }
                        }
                    }
                    // The raw response is logged only after parsing succeeds.
                    Logger.logDebug(TAG, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Failures are only logged; the stored flags are left unchanged.
                Logger.logError(TAG, error.toString());
            }
        }).sendJsonRequest(Request.Method.GET, ApiEndpoints.settingConfirmUrl,
                1000, getCustomHeaders(), null, null);
    }
}
