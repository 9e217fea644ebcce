/*
 * Reads the user's generic push-notification setting from the server and mirrors it by subscribing
 * to or unsubscribing from the production topic through FCMUtils. It runs only when the
 * BaseActivity has a current user and the network is available, sending a GET with the setting
 * type in the query string. A true push_generic_notification in the result subscribes, a false or
 * missing one unsubscribes, and an unsuccessful reply or an error changes nothing.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.FCMUtils;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationInteractor extends BaseInteractor {

    private final String TAG = PushNotificationInteractor.class.getName();

    public PushNotificationInteractor(Activity activity) {
        super(activity);
    }

    @Override
    public void execute() {
        // The context must be a BaseActivity; without a signed-in user there is no setting to
        // read.
        if (((BaseActivity) aActivity).getCurrentUser() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(aActivity)) {
            return;
        }

        // The query string is appended by hand, so the endpoint constant must not already contain
        // one.
        String url = ApiEndpoints.notificationSettingsUrl + "?notification_type=" + "push_generic_notification";
        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                Logger.logDebug(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.optBoolean("success", false);

                    if (isSuccess){
                        JSONObject resultJSON = jsonObject.optJSONObject("result");
                        // optBoolean falls back to false, so a missing key unsubscribes just as an
                        // explicit false does.
                        if (resultJSON.optBoolean("push_generic_notification", false)){
                            FCMUtils.subscribeToProdTopic();
                        }
                        else{
                            FCMUtils.unsubscribeFromProdTopic();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Errors are only logged; the current topic subscription stays as it is.
                Logger.logError(TAG, error.toString());
            }
        }).sendJsonRequest(Request.Method.GET, url,
                1000, getCustomHeaders(), null, null);
    }
}
