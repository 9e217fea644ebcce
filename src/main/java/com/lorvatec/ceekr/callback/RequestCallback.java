/*
 * Callback that reports a request's string response or Volley error.
 */
package com.lorvatec.ceekr.callback;

import com.android.volley.VolleyError;

public interface RequestCallback {

    void onSuccess(String response, int requestCode);

    void onError(VolleyError error, int requestCode);
}
