package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class GCMManage$6 extends GsonRequest<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$6(final GcmTokenInteractor outer, final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson) {
        super(n, s, clazz, map, listener, errorListener, gson);
        this.this$0 = outer;
    }

    @Override
    protected Map<String, String> getParams() {
        // Built on demand from live state: token comes from label, and the access token comes from
        // the current global token, not a value captured at construction.
        Map<String, String> params = new HashMap<>();
        params.put("token", this$0.label);
        params.put("access_token", CeekrGlobals.getInstance().getToken().getAccess_token());
        params.put("language", ((BaseActivity)this$0.aActivity).getLanguage());
        return params;
    }

}
