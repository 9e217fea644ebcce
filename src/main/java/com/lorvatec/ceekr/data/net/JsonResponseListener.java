/*
 * Volley listener that turns a parsed JSONObject back into a string and passes it, with its stored
 * request code, straight to the owning ApiManager's package-private callback field.
 */
package com.lorvatec.ceekr.data.net;

import com.android.volley.Response;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
class JsonResponseListener implements Response.Listener<JSONObject> {

    final ApiManager apiManager;
    final int requestCode;

    JsonResponseListener(ApiManager apiManager, int requestCode) {
        this.apiManager = apiManager;
        this.requestCode = requestCode;
    }


    @Override
    public void onResponse(JSONObject response) {
        apiManager.callback.onSuccess(JSONObjectInstrumentation.toString(response),
                requestCode);
    }
}
