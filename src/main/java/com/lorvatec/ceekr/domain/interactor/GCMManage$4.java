package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;

class GCMManage$4 implements Response.Listener<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$4(final GcmTokenInteractor outer)
    {
        super();
        this.this$0 = outer;
    }

    @Override
    public void onResponse(final Object response)
    {
        // Reports success to the outer interactor; the response content is not used.
        this$0.onRequestSuccess();
        throw null;
    }

}
