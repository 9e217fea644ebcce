/*
 * Sends a POST to the last-login endpoint, but only when a token is stored and the network is up.
 * The first successful reply app-wide sends a local broadcast named broadcast_first_api_callback.
 * The once-only rule rests on a flag kept in the CeekrGlobals singleton, so later successes from
 * any instance only log the response. Errors are only logged.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;

/**
 * An interactor class that posts a last-login request to the server and
 * broadcasts the first successful API callback.
 */
public class AppSyncInteractor extends BaseInteractor {

    private final String tag = AppSyncInteractor.class.getName();

    public AppSyncInteractor(Activity activity) {
        super(activity);
    }

    @Override
    public void execute() {

        /**
         * The token may not be available yet, so the request is skipped without it.
         */
        Token token = CeekrGlobals.getInstance().getToken();
        if (token == null) return;
        // Without connectivity the method returns before an ApiManager is built, so no callback,
        // broadcast or log happens.
        if (!NetworkUtils.isNetworkAvailable(aActivity)) return;
        ApiManager apiManager = new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestId) {
                if (!CeekrGlobals.getInstance().isFirstApiCallbackSuccess()) {
                    Intent intent = new Intent("broadcast_first_api_callback");
                    // The flag is set on the shared singleton, so it holds across every
                    // AppSyncInteractor instance and every later execute call.
                    CeekrGlobals.getInstance().setFirstapiCallbackSuccess(true);
                    LocalBroadcastManager.getInstance(aActivity).sendBroadcast(intent);
                }
                Logger.logDebug(tag, response);
            }

            @Override
            public void onError(VolleyError error, int requestId) {
                Logger.logError(tag, error.toString());
            }
        });
        // Headers come from getCustomHeaders in BaseInteractor, and the last two arguments are
        // null, unlike the GET in TopicsResult, which passes its progress bar there.
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.lastLoginUrl, 1000, getCustomHeaders(), null, null);
    }
}
