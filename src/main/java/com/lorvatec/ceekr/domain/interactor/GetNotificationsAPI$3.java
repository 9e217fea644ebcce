package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.data.net.GsonRequest;
import com.lorvatec.ceekr.domain.pojo.ItemNotification;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class GetNotificationsAPI$3 extends GsonRequest<ItemNotification[]>
{
    final NotificationInteractor this$0;

    GetNotificationsAPI$3(final NotificationInteractor outer, final int n, final String s, final Class clazz, final Map map, final Response.Listener listener, final Response.ErrorListener errorListener, final Gson gson)
    {
        super(n, s, clazz, map, listener, errorListener, gson);
        this.this$0 = outer;
    }

    @Override
    protected Map<String, String> getParams()
    {
        // page is read when parameters are built, so it already includes the increment from any
        // earlier successful response. filter is always "all".
        final Map params = new HashMap();
        params.put("page", String.valueOf(this$0.page));
        params.put("filter", "all");
        return params;
    }
}
