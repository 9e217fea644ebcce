package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class GCMManage$9 extends GsonRequest<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$9(final GcmTokenInteractor outer, final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson) {
        super(n, s, clazz, map, listener, errorListener, gson);
        this.this$0 = outer;
    }

    @Override
    protected Map<String, String> getParams() {
        // Parameters are taken from outer and global state when requested. getToken() must return
        // a non-null token by then, and the activity must be a BaseActivity.
        Map<String, String> params = new HashMap<>();
        params.put("token", this$0.label);
        params.put("access_token", CeekrGlobals.getInstance().getToken().getAccess_token());
        params.put("language", ((BaseActivity)this$0.aActivity).getLanguage());
        return params;
    }

}
