/*
 * Asks the server whether the installed app version must be updated and, if so, shows a
 * non-cancelable dialog whose button opens the URL the server returned. One instance is kept in a
 * static field created lazily by getInstance with the first Activity passed in. Later calls with
 * other activities get that same instance and its original Activity, unless setInstance replaces
 * it. execute() posts {"appVersion": versionName} as JSON with the custom headers. The response
 * handler opens the dialog only when "update" is true and "url_android" is non-empty.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ForceUpdateAPI extends BaseInteractor {

    private final String tag = ForceUpdateAPI.class.getName();
    /**
     * Last dialog shown; execute() checks it, so calls made while it is visible send no request.
     */
    private AlertDialog dialog;

    private ForceUpdateAPI(Activity aActivity) {
        super(aActivity);
    }

    private static ForceUpdateAPI instance;

    /**
     * Replaces the cached instance. Passing null makes the next getInstance build a fresh one
     * around the Activity it is given.
     */
    public static void setInstance(ForceUpdateAPI instance) {
        ForceUpdateAPI.instance = instance;
    }

    @Override
    public void execute() {
        if (dialog != null && dialog.isShowing())
            return;
        // Stays null if the package lookup fails, and the request is still sent afterwards.
        String currentVersion = null;
        try {
            PackageInfo pInfo = aActivity.getPackageManager().getPackageInfo(aActivity.getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        final String requestBody;
        JSONObject forceUpdateApiObject = new JSONObject();
        try {
            forceUpdateApiObject.accumulate("appVersion", currentVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = forceUpdateApiObject.toString();
        StringRequest updateRequest = new StringRequest(Request.Method.POST, ApiEndpoints.forceUpdateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject;
                        try {
                            mainObject = new JSONObject(response);
                            // optBoolean yields false when "update" is missing or not a boolean,
                            // so such replies show nothing.
                            if (mainObject.optBoolean("update")) {
                                // optString returns an empty string, not null, for a missing key,
                                // so the isEmpty check is what skips the dialog.
                                String updateUrl = mainObject.optString("url_android");
                                if (updateUrl != null && !updateUrl.isEmpty())
                                    showUpdateDialog(updateUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.logDebug(tag, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response that has a body is logged as JSON. Status 400 also toasts the message
                // parsed into the Error object, while other statuses are only logged.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String body = new String(error.networkResponse.data, "utf-8");
                        JSONObject jsonObject = new JSONObject(body);
                        Logger.logError("Error in API with request code " + ForceUpdateAPI.class.getSimpleName(),
                                jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int responseCode = error.networkResponse.statusCode;
                    if (responseCode == 400) {
                        Gson gson = CeekrGlobals.getInstance().getGson();
                        String data = new String(error.networkResponse.data);
                        com.lorvatec.ceekr.domain.pojo.Error errorObj =
                                gson.fromJson(data, com.lorvatec.ceekr.domain.pojo.Error.class);
                        Toast.makeText(aActivity.getApplicationContext(), errorObj.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when no response arrived at all, such as on a timeout or with no
                    // connection; this branch shows the generic failure toast.
                    Logger.logError("Ceekrdebug Something went wrong!", error.toString());
                    ToastUtils.show(aActivity, aActivity.getString(R.string.something_went_wrong), 0);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Encodes the JSON text as UTF-8, matching the content type declared below.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Falls back to Volley's default headers when BaseInteractor supplies none.
                if (getCustomHeaders().size() > 0) {
                    return getCustomHeaders();
                }
                return super.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Adding request to request queue
        CeekrGlobals.getInstance().getRequestQueue().add(updateRequest);
    }

    /**
     * The Activity argument is used only when no instance exists yet; otherwise it is ignored.
     */
    public static ForceUpdateAPI getInstance(Activity activity) {
        if (instance == null)
            instance = new ForceUpdateAPI(activity);
        return instance;
    }

    private void showUpdateDialog(final String url) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(aActivity, R.style.AppThemeDialog));
        builder.setTitle(aActivity.getResources().getString(R.string.new_update_available));
        builder.setMessage(aActivity.getResources().getString(R.string.string_latest_update_available));
        // This listener does nothing because it is replaced after show(). Clicking a builder-set
        // button would otherwise also dismiss the dialog.
        builder.setPositiveButton(aActivity.getResources().getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        // The button exists only after show(), so these calls must follow it. Overriding its click
        // listener keeps the dialog open after the intent fires, and with setCancelable(false) the
        // user cannot dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(aActivity.getResources().getString(R.string.update_now));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app can handle ACTION_VIEW for this URL, startActivity throws
                // ActivityNotFoundException.
                aActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
