/*
 * Registers a new user in two chained requests. execute shows the activity's progress and GETs the
 * register URL with the current language to obtain a SignupConfig key. On success it calls
 * register with that key, which hashes the configured salt concatenated with the key. register
 * then POSTs the hash with the key and the details stored by setSignupDetails. Success opens
 * LoginActivity with email and password and finishes the current activity. The activity is cast to
 * both SignupTempActivity and BaseActivity, so it must be both, and setSignupDetails has to run
 * before the key reply arrives.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.domain.pojo.Error;
import com.lorvatec.ceekr.domain.pojo.SignupConfig;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.LoginActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupTempActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.HashUtil;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Interactor class initiate signup process after fetching the user data from view
 */
public class SignupResult extends BaseInteractor {

    /**
     * Supplies the application context used for the 400 error toasts.
     */
    private CeekrApplication application;
    private String email;
    private String userName;
    private String password;
    private String gender;

    public SignupResult(Activity activity) {
        super(activity);
        application = (CeekrApplication) activity.getApplication();
    }

    @Override
    public void execute() {
        ((SignupTempActivity) aActivity).showProgress();
        GsonRequest<SignupConfig> signupConfigRequest = new GsonRequest<SignupConfig>(Request.Method.GET,
                withLanguage(ApiEndpoints.registerUrl), SignupConfig.class, null,
                new Response.Listener<SignupConfig>() {
                    @Override
                    public void onResponse(SignupConfig response) {
                        String key = response.getKey();
                        // Progress is not hidden here; it stays up through the registration POST
                        // until an error handler hides it or the activity finishes.
                        register(key);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((SignupTempActivity) aActivity).hideProgress();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // Only 400 is handled: its body is parsed as an Error and the message is
                    // toasted. Any other status with a body falls through the switch with no
                    // action.
                    switch (response.statusCode) {
                        case 400:
                            //Error in user entered details
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            // new String decodes the body with the platform default charset.
                            String errorMessage = new String(response.data);
                            Error mError = GsonInstrumentation.fromJson(gson, errorMessage, Error.class);
                            Toast.makeText(application.getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    // When there is no network response, as with no connection, only a log line is
                    // written and the user sees just the hidden progress.
                    Logger.logError("ceekrdebug Something went wrong!", error.toString());
                }
            }
        }, new GsonBuilder().create()) {

            /**
             * Request parameters
             * * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The language is sent here as a parameter, and also goes into the URL through
                // withLanguage above.
                params.put("language", ((BaseActivity) aActivity).getLanguage());
                return params;
            }

        };
        // Adding the request to the shared queue sends it; Volley delivers the reply on the main
        // thread by default.
        CeekrGlobals.getInstance().getRequestQueue().add(signupConfigRequest);

    }

    /**
     * Only stores the values, with no checks, so whatever is given here is sent to the server as
     * is.
     */
    public void setSignupDetails(String email, String userName, String password, String gender, String birthday) {
        this.email = email;
        this.userName = userName;
        this.password = password;
        this.gender = gender;
        this.birthday = birthday;
    }

    /**
     * An empty string here leaves birthday out of the POST parameters.
     */
    private String birthday;

    public void register(final String sKey) {

        // The hash input is the salt followed by the key; for example, salt "s" and key "k" give
        // hash("sk").
        String salt = CeekrGlobals.getInstance().getConfig().salt;
        final String sHash = HashUtil.hash(salt + sKey);
        GsonRequest<Object> signupRequest = new GsonRequest<Object>(Request.Method.POST,
                ApiEndpoints.registerUrl, Object.class, null,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        Intent activityIntent = new Intent(aActivity, LoginActivity.class);
                        // CLEAR_TOP closes the activities above an existing LoginActivity in the
                        // task instead of stacking a new one.
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Email and password travel to LoginActivity as intent extras.
                        activityIntent.putExtra("email", email);
                        activityIntent.putExtra("password", password);
                        aActivity.startActivity(activityIntent);
                        ((Activity) aActivity).finish();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((SignupTempActivity) aActivity).hideProgress();
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            //Error in user entered details
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            String errorMessage = new String(response.data);
                            Error mError = GsonInstrumentation.fromJson(gson, errorMessage, Error.class);
                            Toast.makeText(application.getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            break;

                    }
                } else {
                    Logger.logVerbose("ceekrdebug Something went wrong!", error.toString());
                }
            }
        }, new GsonBuilder().create()) {

            /**
             * Request parameters
             * * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The hash, the raw key and the password twice, as password and password2, make up
                // the credential part of the form.
                params.put("security_token", sHash);
                params.put("key", sKey);
                params.put("password", password);
                params.put("name", userName);
                params.put("password2", password);
                params.put("email", email);
                params.put("gender", gender);
                params.put("language", ((BaseActivity) aActivity).getLanguage());
                // An empty birthday skips the field; a parse failure is caught and printed, which
                // also leaves the field out, so registration still goes ahead.
                if (!birthday.isEmpty())
                    try {
                        Date sd = new SimpleDateFormat("mm/dd/yyyy").parse(birthday);
                        params.put("birthday", new SimpleDateFormat("yyyy-mm-dd").format(sd));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                return params;
            }

        };
        // The reply body is mapped to a plain Object and never read; only success or failure
        // matters.
        CeekrGlobals.getInstance().getRequestQueue().add(signupRequest);
    }

}
