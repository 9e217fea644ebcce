/*
 * Sends one POST that sets a notification's read state and reports the outcome through the
 * callback. execute checks the activity's token and the network first. It then queues a
 * GsonRequest on the shared Volley queue, whose form parameters carry the read flag. The
 * listeners, run later by Volley, call the callback with the result and, for a 400, show the
 * server's message.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.BooleanResultCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks one notification read (readFlag true) or unread (readFlag false) on the server. The
 * callback fires once: false for no token, no network or any error, and true for any success
 * response.
 */
public class MarkReadNotificationAPI extends BaseInteractor {
    public static final String TAG = MarkReadNotificationAPI.class.getName();

    private final Activity activity;
    private final String notificationId;
    private final Boolean readFlag;
    private final BooleanResultCallback callback;

    public MarkReadNotificationAPI(Activity aActivity, String notificationId, Boolean readFlag, BooleanResultCallback callback) {
        super(aActivity);
        this.activity = aActivity;
        this.notificationId = notificationId;
        this.readFlag = readFlag;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // aActivity must be a BaseActivity for the token lookup.
        Token token = ((BaseActivity) aActivity).getToken();
        if (token == null) {
            callback.onResult(false, TAG);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(aActivity)) {
            callback.onResult(false, TAG);
            return;
        }

        // The notification id is appended to the endpoint as it is, with no separator added, and
        // getCustomHeaders supplies the request headers.
        GsonRequest<Object> markReadRequest = new GsonRequest<Object>(Request.Method.POST, ApiEndpoints.notificationUrl + notificationId,
                Object.class, getCustomHeaders(), new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                callback.onResult(true, TAG);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    int responseCode = error.networkResponse.statusCode;
                    // Only a 400 with a body shows a toast. Any other status with a body shows
                    // nothing and only reports false.
                    if (responseCode == 400) {
                        Gson gson = CeekrGlobals.getInstance().getGson();
                        // The body bytes are decoded with the platform default charset and parsed
                        // into the Error message shape.
                        String data = new String(error.networkResponse.data);
                        com.lorvatec.ceekr.domain.pojo.Error errorObj =
                                gson.fromJson(data, com.lorvatec.ceekr.domain.pojo.Error.class);
                        // The toast uses the application context of the activity passed to the
                        // constructor, not the activity window itself.
                        Toast.makeText(activity.getApplicationContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Errors without a response body, such as timeouts or no connection, are only
                    // logged.
                    Logger.logError("Ceekrdebug Something went wrong!", error.toString());
                }
                callback.onResult(false, TAG);
            }
        }, new GsonBuilder().create()) {
            @Override
            protected Map<String, String> getParams() {
                // "1" marks the notification read, "0" marks it unread.
                Map<String, String> params = new HashMap<String, String>();
                params.put("read", readFlag ? "1" : "0");
                return params;
            }
        };
        CeekrGlobals.getInstance().getRequestQueue().add(markReadRequest);
    }
}
