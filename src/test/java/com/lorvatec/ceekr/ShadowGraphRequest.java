package com.lorvatec.ceekr;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

/**
 * Stands in for Facebook's Graph server: a request the app sends is kept here instead of going
 * out, so the test (or the driver) answers it through the request's own callback.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {
    private static GraphRequest lastSent;

    @RealObject
    private GraphRequest realRequest;

    @Implementation
    public GraphRequestAsyncTask executeAsync() {
        lastSent = realRequest;
        return null;
    }

    /** Hands the last request's callback the response the Graph server would send with this body. */
    public static void answer(JSONObject body) throws Exception {
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        lastSent.getCallback().onCompleted(response.newInstance(lastSent, null, body.toString(), body));
    }
}
