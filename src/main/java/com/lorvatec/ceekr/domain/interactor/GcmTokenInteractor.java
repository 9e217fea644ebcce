package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GcmTokenInteractor extends BaseInteractor {

    String label;

    public void load() {
        // throw null always throws NullPointerException.
        throw null;
    }

    protected GcmTokenInteractor() {
        super(null);
    }

    /**
     * Called by the success listeners; the response content is not passed on.
     */
    void onRequestSuccess() {
    }

    class LogoutResponseListener implements Response.Listener<Object>
    {
        @Override
        public void onResponse(final Object response)
        {
            // Success only logs the response under this tag; nothing else reacts.
            Logger.logDebug("LogoutAPI", response.toString());
        }
    }

    class TokenRequest extends GsonRequest<Object>
    {
        TokenRequest(final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson)
        {
            super(n, s, clazz, map, listener, errorListener, gson);
        }

        @Override
        protected Map<String, String> getParams()
        {
            // Values are read from the outer interactor each time parameters are built. label and the
            // global access token must already be set, or the token lookup fails, and the activity
            // must be a BaseActivity.
            Map<String, String> params = new HashMap<>();
            params.put("token", label);
            params.put("access_token", CeekrGlobals.getInstance().getToken().getAccess_token());
            params.put("language", ((BaseActivity)aActivity).getLanguage());
            return params;
        }

    }

    class SuccessListener implements Response.Listener<Object>
    {
        @Override
        public void onResponse(final Object response)
        {
            // Reports success to the outer interactor; the response content is not used.
            onRequestSuccess();
        }

    }
}
