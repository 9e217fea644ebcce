package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class GCMManage$3 extends GsonRequest<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$3(final GcmTokenInteractor outer, final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson)
    {
        super(n, s, clazz, map, listener, errorListener, gson);
        this.this$0 = outer;
    }

    @Override
    protected Map<String, String> getParams()
    {
        // Values are read from the outer interactor each time parameters are built. label and the
        // global access token must already be set, or the token lookup fails.
        Map<String, String> params = new HashMap<>();
        params.put("token", this$0.label);
        params.put("access_token", CeekrGlobals.getInstance().getToken().getAccess_token());
        params.put("language", ((BaseActivity)this$0.aActivity).getLanguage());
        return params;
    }

}
