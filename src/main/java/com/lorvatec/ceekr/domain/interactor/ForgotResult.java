/*
 * Runs a two-step password reset against the forgot-password endpoint. execute shows progress and
 * sends a GET that returns a key. Its success callback passes that key to submitKey, which hashes
 * the configured salt plus the key and POSTs key, hash, email and language to the same endpoint.
 * Both requests use the shared Volley queue, and both error paths restore the form and toast the
 * server message on a 400. setEmail must be called before the POST's parameters are built, and the
 * activity must be a ForgotActivity that is also a BaseActivity, because the callbacks cast to
 * both.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.domain.pojo.CeekrKey;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.ForgotActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.HashUtil;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.HashMap;
import java.util.Map;

public class ForgotResult extends BaseInteractor
{
    private CeekrApplication application;
    /**
     * Set only by setEmail and read only in the POST parameters, so it stays null if setEmail was
     * never called.
     */
    private String email;

    public ForgotResult(Activity aActivity) {
        super(aActivity);
        application = (CeekrApplication) aActivity.getApplication();
    }

    /**
     * The casts here and in the callbacks throw ClassCastException if the constructor's activity
     * is not a ForgotActivity.
     */
    @Override
    public void execute() {
        ((ForgotActivity)aActivity).showProgress();

        GsonRequest getKeyRequest = new GsonRequest<CeekrKey>(
                Request.Method.GET,
                withLanguage(ApiEndpoints.forgotPasswordUrl),
                CeekrKey.class,
                getUserAgent(),
                new Response.Listener<CeekrKey>() {
                    @Override
                    public void onResponse(CeekrKey response) {

                        // The key from the GET feeds straight into the POST, so the second request
                        // is sent only after the first succeeds.
                        String sKey = response.getKey();
                        submitKey(sKey);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ((ForgotActivity)aActivity).showForm();
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null){
                    // Only status 400 is handled; any other status with a body falls out of the
                    // switch with no toast or log, leaving just the restored form.
                    switch(response.statusCode){
                        case 400:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            // The bytes are decoded with the platform default charset before Gson
                            // parses them into the server's Error message.
                            String json =  new String(response.data);

                            com.lorvatec.ceekr.domain.pojo.Error responseError = GsonInstrumentation.fromJson(gson, json, com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(application.getApplicationContext(), responseError.getMessage(), Toast.LENGTH_LONG).show();

                            break;
                    }
                }else{
                    // Reached when the error carries no network response or no body, as with a
                    // timeout or connection failure.
                    Logger.logVerbose("ceekrdebug Something went wrong!", error.toString());
                }

            }
        }, new GsonBuilder().create()){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("language", ((BaseActivity)aActivity).getLanguage());
                return params;
            }
        };

        CeekrGlobals.getInstance().getRequestQueue().add(getKeyRequest);
    }

    private void submitKey(final String sKey){
        // The security token is HashUtil's hash of the configured salt with the key appended after
        // it; the server receives both the raw key and this token.
        String sHash = HashUtil.hash(CeekrGlobals.getInstance().getConfig().hashSalt + sKey);
        // Copied into a final local so the anonymous request subclass below can capture it in
        // getParams.
        final String finalSHash = sHash;

        // Unlike the GET, this URL is not passed through withLanguage, so the language travels
        // only as a form parameter.
        GsonRequest postRequest = new GsonRequest<Object>(
                Request.Method.POST, ApiEndpoints.forgotPasswordUrl,
                Object.class,
                getUserAgent(),
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        ForgotActivity activity = (ForgotActivity) aActivity;
                        activity.showSuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ForgotActivity activity = (ForgotActivity) aActivity;
                activity.showForm();
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null){
                    switch(response.statusCode){
                        case 400:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            String json =  new String(response.data);
                            com.lorvatec.ceekr.domain.pojo.Error responseError = GsonInstrumentation.fromJson(gson, json, com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(application.getApplicationContext(), responseError.getMessage(), Toast.LENGTH_LONG).show();

                            break;
                    }
                }else{
                    Logger.logVerbose("ceekrdebug Something went wrong!", error.toString());
                }

            }
        }, new GsonBuilder().create()){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("security_token", finalSHash);
                params.put("key", sKey);
                // Read when getParams is invoked, so it holds whatever setEmail last stored, or
                // null.
                params.put("email", email);
                params.put("language", ((BaseActivity)aActivity).getLanguage());
                return params;
            }

        };
        CeekrGlobals.getInstance().getRequestQueue().add(postRequest);
    }

    /**
     * Must be called before execute, since the POST built later in the chain reads this field.
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

}
