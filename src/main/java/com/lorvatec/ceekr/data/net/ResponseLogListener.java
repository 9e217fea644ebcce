/*
 * Volley string listener that only writes each response to the verbose log under the Ceekrdebug
 * tag; it never calls the ApiManager's callback.
 */
package com.lorvatec.ceekr.data.net;

import com.android.volley.Response;
import com.lorvatec.ceekr.util.Logger;

class ResponseLogListener implements Response.Listener<String> {

    final ApiManager apiManager;

    ResponseLogListener(ApiManager apiManager) {
        this.apiManager = apiManager;
    }


    @Override
    public void onResponse(String response) {
        // Logs at most the first 100 characters of the response
        Logger.logVerbose("Ceekrdebug", response.substring(0, Math.min(100, response.length())));
    }
}
