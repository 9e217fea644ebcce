/*
 * Loads the signup form configuration with a single GET to the registration endpoint, with the
 * language attached both to the URL and as a parameter. On success the parsed SignupConfig goes
 * first to the presenter and then to the activity. On failure progress is hidden and a 400 body is
 * shown as a toast. The activity passed in must be a SignupTempActivity that is also a
 * BaseActivity, because the callbacks cast to both.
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
import com.lorvatec.ceekr.domain.pojo.SignupConfig;
import com.lorvatec.ceekr.presentation.presenter.SignupFormPresenter;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.SignupTempActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.HashMap;
import java.util.Map;

public class GetSignupConfig extends BaseInteractor {

    private CeekrApplication application;
    /**
     * Receives the loaded config; it is held so the response callback can hand the config over.
     */
    private SignupFormPresenter presenter;
    public GetSignupConfig(Activity aActivity, SignupFormPresenter presenter) {
        super(aActivity);
        application = (CeekrApplication) aActivity.getApplication();
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        ((SignupTempActivity) aActivity).showProgress();

        // Passes null in the argument where ForgotResult passes getUserAgent().
        GsonRequest getKeyRequest = new GsonRequest<SignupConfig>(
                Request.Method.GET,
                withLanguage(ApiEndpoints.registerUrl),
                SignupConfig.class,
                null,
                new Response.Listener<SignupConfig>() {
                    @Override
                    public void onResponse(SignupConfig response) {

                        // The presenter is updated before the activity is notified, so
                        // onConfigLoaded can rely on the presenter already holding this config.
                        presenter.setConfig(response);
                        ((SignupTempActivity) aActivity).onConfigLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ((SignupTempActivity) aActivity).hideProgress();
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null){
                    // Only 400 produces a toast; any other status with a body ends silently once
                    // progress is hidden.
                    switch(response.statusCode){
                        case 400:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            String json =  new String(response.data);

                            com.lorvatec.ceekr.domain.pojo.Error responseError = GsonInstrumentation.fromJson(gson, json, com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(application.getApplicationContext(), responseError.getMessage(), Toast.LENGTH_LONG).show();

                            break;
                    }
                }else{
                    // A missing response or body is logged at error level here, where ForgotResult
                    // logs at verbose level.
                    Logger.logError("ceekrdebug Something went wrong!", error.toString());
                }
            }
        }, new GsonBuilder().create())
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("language", ((BaseActivity)aActivity).getLanguage());
                return  params;
            }
        };

        CeekrGlobals.getInstance().getRequestQueue().add(getKeyRequest);
    }
}
