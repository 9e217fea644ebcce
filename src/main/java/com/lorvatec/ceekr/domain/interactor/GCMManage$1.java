package com.lorvatec.ceekr.domain.interactor;

import com.android.volley.Response;
import com.lorvatec.ceekr.util.Logger;

class GCMManage$1 implements Response.Listener<Object>
{
    final GcmTokenInteractor this$0;

    GCMManage$1(final GcmTokenInteractor outer)
    {
        super();
        this.this$0 = outer;
    }

    @Override
    public void onResponse(final Object response)
    {
        // Success only logs the response under this tag; nothing else reacts.
        Logger.logDebug("LogoutAPI", response.toString());
    }
}
