package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;

class GCMManage$7 implements Response.Listener<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$7(final GcmTokenInteractor outer) {
        super();
        this.this$0 = outer;
    }

    @Override
    public void onResponse(final Object response) {
        // Reports success to the outer interactor; the response content is ignored.
        this$0.onRequestSuccess();
        throw null;
    }

}
