package com.lorvatec.ceekr.signup;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for Facebook's Graph server: a request the app sends is kept here instead of going
 * out, so the test can answer it through the request's own callback.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {
    static GraphRequest lastSent;

    @RealObject
    private GraphRequest realRequest;

    @Implementation
    public GraphRequestAsyncTask executeAsync() {
        lastSent = realRequest;
        return null;
    }
}
