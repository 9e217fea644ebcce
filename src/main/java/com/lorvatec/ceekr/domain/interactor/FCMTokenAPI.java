/*
 * Keeps the server's copy of this device's Firebase messaging token in step with the one Firebase
 * currently issues. execute() needs a login token and a network, reads the last token saved under
 * "reg_id", then asks FirebaseInstanceId for the current token asynchronously. In the completion
 * callback a first or changed token is saved locally. A changed token also has the old one posted
 * to the delete endpoint, and whenever a result is present the current token is posted to
 * fcmTokenUrl. Both requests go through ApiManager with request code 57, and their results are
 * only logged.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMTokenAPI extends BaseInteractor {

    private final String tag = FCMTokenAPI.class.getName();

    public FCMTokenAPI(Activity aActivity) {
        super(aActivity);
    }

    /**
     * Request code 57 comes back in the callbacks, which only log, so a failed upload is not
     * retried here.
     */
    private void uploadToken(String FCMToken) {
        ApiManager apiManager = new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                Logger.logError(tag, response);
            }

            @Override
            public void onError(VolleyError error, int statusCode) {
                Logger.logError(tag, error.toString());
            }
        });
        apiManager.sendJsonRequest(
                Request.Method.POST,
                ApiEndpoints.fcmTokenUrl,
                57,
                (Map) null,
                buildTokenBody(FCMToken),
                (ProgressBar) null);
    }

    @Override
    public void execute() {
        if (CeekrGlobals.getInstance().getToken() == null)
            return;
        if(!NetworkUtils.isNetworkAvailable(aActivity))
            return;
        // Read before the asynchronous call, so the callback compares against the value stored
        // when execute() began. CeekrFirebaseMessagingService.onNewToken writes the same key.
        final String FCMTokenOld = CeekrGlobals.getInstance()
                .getSharedSettings().getString("reg_id", null);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed lookup ends with only this warning; nothing is saved, uploaded
                        // or deleted.
                        if (!task.isSuccessful()) {
                            Log.w(tag, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        InstanceIdResult mobileToken = task.getResult();
                        if(mobileToken != null){
                            String token = mobileToken.getToken();
                            Logger.logError("FCM Token old", ""+FCMTokenOld);
                            // Example: saved "A" and Firebase returns "B": "B" is saved, "A" is
                            // deleted on the server, then "B" is uploaded. Saved "B" and returned
                            // "B": nothing is saved or deleted, but "B" is still uploaded again.
                            if(FCMTokenOld == null){
                                saveToken(token);
                            }
                            else if(!FCMTokenOld.equals(token)){
                                saveToken(token);
                                deleteTokenOnServer(FCMTokenOld);
                            }
                            uploadToken(token);
                        }
                    }
                });
    }

    /**
     * Produces {"token": value}. On a JSONException it returns null, which the callers then pass
     * on as the request body.
     */
    private JSONObject buildTokenBody(String FCMToken) {
        JSONObject body = new JSONObject();
        try {
            body.accumulate("token", FCMToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return body;
    }

    private void saveToken(String FCMToken) {
        Logger.logError(tag, "Token Refreshed");
        // commit() writes synchronously, so the new value is stored before the delete and upload
        // requests are queued.
        CeekrGlobals.getInstance().getSharedSettings().edit()
                .putString("reg_id", FCMToken).commit();
    }

    /**
     * Uses the same body shape, request code and logging-only callback as uploadToken; only the
     * endpoint differs.
     */
    private void deleteTokenOnServer(String FCMToken){
        Logger.logError(tag, "deleteFCM token api");
        ApiManager apiManager = new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                Logger.logError(tag, response);

            }

            @Override
            public void onError(VolleyError error, int statusCode) {
                Logger.logError(tag, error.toString());
            }
        });
        apiManager.sendJsonRequest(
                Request.Method.POST,
                ApiEndpoints.deleteFcmTokenUrl,
                57,
                (Map) null,
                buildTokenBody(FCMToken),
                (ProgressBar) null);
    }
}
