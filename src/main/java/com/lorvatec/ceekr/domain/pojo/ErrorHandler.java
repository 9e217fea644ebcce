package com.lorvatec.ceekr.domain.pojo;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.domain.interactor.BaseInteractor;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;

@Instrumented
public class ErrorHandler extends BaseInteractor {

    private String responseBody;

    public ErrorHandler(Activity activity) {
        super(activity);
    }


    /**
     * Sorts a failed Volley request by HTTP status: 401 calls onLogout, 402 calls onRefresh, and
     * any other status toasts the message of the body's Error; a body that is not JSON is logged
     * and an empty one ignored. A missing response or missing body shows a toast and logs instead.
     */
    public void handleServerResponseStatusCode(String cClientId, CeekrApplication mCeekrApplication, VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {

            try {

                // Every Java platform must support UTF-8, so this catch is not expected to run.
                responseBody = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // A response whose data is null takes the toast branch, the same as having no response at
        // all.
        if (networkResponse != null && networkResponse.data != null) {

            switch (networkResponse.statusCode) {

                case 401:
                    onLogout();
                    break;

                case 402:

                    onRefresh(null);

                    break;


                default:

                    Gson gson = CeekrGlobals.getInstance().getGson();
                    String json = new String(networkResponse.data);
                    try {
                        Error responseError = gson.fromJson(json, Error.class);
                        if (responseError != null) {
                            Toast.makeText(mCeekrApplication.getApplicationContext(), responseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.logError(cClientId + "Something went wrong!", error.toString());
                    }

            }

        } else {
            // Uh oh!  Something else is wrong
            Toast.makeText(mCeekrApplication.getApplicationContext(), "Server replied with null response", Toast.LENGTH_SHORT).show();
            Logger.logError(cClientId + "Something went wrong!", error.toString());

        }
    }

}
