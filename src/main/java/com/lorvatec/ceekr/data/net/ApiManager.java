/*
 * Builds Volley requests of three kinds: form-parameter string requests, JSON-body string requests
 * and multipart image uploads. It puts each one on the shared request queue from CeekrGlobals and
 * reports the result to the RequestCallback along with the caller's request code. When the error
 * has a response body, the body is logged and the status code picks the action: 400 shows the
 * server message, 401 calls the inherited onLogout, 402 calls onRefresh, and any other status goes
 * to the callback's error path. When the error has no body, a NoConnectionError opens a single
 * shared retry dialog that re-queues the failed request, and any other error shows a toast. Each
 * call overwrites the stringRequest or multipartRequest field, so those fields only ever hold the
 * most recent request.
 */
package com.lorvatec.ceekr.data.net;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.domain.interactor.BaseInteractor;
import com.lorvatec.ceekr.presentation.view.activities.SignupActivity;
import com.lorvatec.ceekr.presentation.view.items.MessageDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.lorvatec.ceekr.util.VolleyMultipartRequest;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseInteractor, which supplies aActivity, getCustomHeaders, onLogout and onRefresh to
 * the error handlers and header overrides below.
 */
@Instrumented
public class ApiManager extends BaseInteractor {

    /**
     * Package-private so that JsonResponseListener can call it directly. sendRequest and
     * sendMultipartRequest call it without a null check, while the two JSON senders do check for
     * null.
     */
    RequestCallback callback;

    /**
     * Latest string request built by any of the three string senders. The 402 branches pass this
     * field to onRefresh, so at that moment it is whatever request was built last.
     */
    private StringRequest stringRequest = null;
    /**
     * Latest upload request; the error listener retries through its own uploadRequest holder
     * rather than through this field.
     */
    private VolleyMultipartRequest multipartRequest;
    /**
     * Used for toasts, string resources and the retry dialog, and also checked for being a live
     * AppCompatActivity before any dialog is shown.
     */
    private Context context;
    /**
     * Retry dialog currently or last shown; a non-null dialog that is still showing stops a second
     * one from opening.
     */
    private AlertDialog dialog;

    /**
     * The context is passed on to BaseInteractor and also kept here for the UI work done in the
     * error paths.
     */
    public ApiManager(Context context, RequestCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends a string request whose POST/PUT body Volley form-encodes from params, and returns the
     * queued request. The progress bar is only used when a retry re-queues the request.
     */
    public StringRequest sendRequest(int method, String url, final int requestCode,
                                     final Map<String, String> headers, JSONObject body,
                                     final Map<String, String> params, final ProgressBar progressBar) {

        // One-element holder: the anonymous error listener can only capture effectively final
        // locals, so it reads the request through this array after it is filled in below. Unlike
        // the stringRequest field, later calls cannot overwrite it.
        final StringRequest[] thisRequest = new StringRequest[1];
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response text is passed on unchanged; the request code lets one callback
                // tell apart the calls it started.
                callback.onSuccess(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                NetworkResponse networkResponse = e.networkResponse;
                // A body exists only when the server answered; timeouts and connection failures
                // take the else branch.
                if (networkResponse != null && networkResponse.data != null) {
                    // Parsing here is only for logging, so a non-JSON body just prints a stack
                    // trace and the status switch still runs.
                    try {
                        String jsonString = new String(networkResponse.data,
                                "utf-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Logger.logError("Error in API with request code " + requestCode, jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException errorEE) {
                        errorEE.printStackTrace();
                    }
                    switch (networkResponse.statusCode) {

                        // The body is read as a JSON error object, its message is shown as a long
                        // toast, and then the callback gets the error.
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            com.lorvatec.ceekr.domain.pojo.Error error =
                                    gson.fromJson(new String(networkResponse.data), com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(aActivity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            callback.onError(e, requestCode);
                            break;

                        // On 401 the callback is not notified; control passes to onLogout.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            onLogout();
                            break;

                        // On 402 onRefresh gets the stringRequest field and the callback is not
                        // notified.
                        case 402:
                            onRefresh(stringRequest);
                            break;

                        default:
                            callback.onError(e, requestCode);
                            break;
                    }
                } else {
                    // Reached when there is no response body, for example on a timeout or when no
                    // connection can be made.
                    Logger.logError("Ceekrdebug Something went wrong!", e.toString());
                    // The class must match exactly, so a subclass of NoConnectionError falls
                    // through to the toast.
                    if (e.getClass().equals(NoConnectionError.class)) {
                        // A dialog needs a window that is still alive, so the retry dialog opens
                        // only for an AppCompatActivity that is not finishing; otherwise the error
                        // is only passed to the callback.
                        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                            showRetryDialog(thisRequest[0], progressBar);
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT);
                    }
                    // The callback hears of the error even while the retry dialog is open, and a
                    // later successful retry then also calls onSuccess for the same request code.
                    callback.onError(e, requestCode);
                }
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Non-empty custom headers replace the defaults completely. For example, a map
                // with two entries sends exactly those two, and an empty map falls back to
                // Volley's default empty header map.
                if (getCustomHeaders().size() > 0) {
                    return getCustomHeaders();
                } else {
                    return super.getHeaders();
                }
            }

            // Volley form-encodes this map as the body for methods that carry one; if params is
            // null, no body is sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // The holder is filled before the request is queued, so any error delivered later always
        // finds the request in it.
        thisRequest[0] = stringRequest;
        CeekrGlobals.getInstance().getRequestQueue().add(stringRequest);
        return stringRequest;
    }


    /**
     * Same flow as sendJsonRequest, except that the progress state is a LiveData value rather than
     * a view; it is only touched when a retry re-queues the request.
     */
    public void sendJsonRequestWithLiveData(int method, String url, final int requestCode,
                                            final Map<String, String> headers, JSONObject body,
                                            final MutableLiveData<Integer> progressbarStatus) {

        // The body is turned into a string once, here, so every call to getBody (for example on a
        // retry) sends the same text; a null body means no request body is sent.
        final String requestBody;
        if (body != null) {
            requestBody = JSONObjectInstrumentation.toString(body);
        } else {
            requestBody = null;
        }

        final StringRequest[] thisRequest = new StringRequest[1];
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The callback may be null here, in which case the result is simply dropped.
                if (callback != null) {
                    callback.onSuccess(response, requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                NetworkResponse networkResponse = e.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        String jsonString = new String(networkResponse.data,
                                "utf-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Logger.logError("Error in API with request code " + requestCode, jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException errorEE) {
                        errorEE.printStackTrace();
                    }
                    // Status handling is the same as in sendRequest, apart from the 402 case
                    // below.
                    switch (networkResponse.statusCode) {

                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            com.lorvatec.ceekr.domain.pojo.Error error =
                                    gson.fromJson(new String(networkResponse.data), com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(aActivity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            if (callback != null) {
                                callback.onError(e, requestCode);
                            }
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            onLogout();
                            break;

                        // Besides calling onRefresh, this case tells the callback of the error,
                        // but only when url is the notifications endpoint.
                        case 402:
                            onRefresh(stringRequest);
                            if (url == ApiEndpoints.notificationsUrl) {
                                if (callback != null) {
                                    callback.onError(e, requestCode);
                                }
                            }
                            break;

                        default:
                            if (callback != null) {
                                callback.onError(e, requestCode);
                            }
                            break;
                    }
                } else {
                    Logger.logError("Ceekrdebug Something went wrong!", e.toString());
                    if (e.getClass().equals(NoConnectionError.class)) {
                        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                            // The retry path updates the LiveData instead of a ProgressBar.
                            showRetryDialogWithLiveData(thisRequest[0], progressbarStatus);
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onError(e, requestCode);
                    }
                }
            }
        }) {
            // Declares the body as UTF-8 JSON so that the server parses the text produced by
            // getBody.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            // Returns the UTF-8 bytes of the body captured earlier, or null when there is none;
            // the encoding failure path also returns null and so sends no body.
            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            /**
             * ** Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same rule as in sendRequest: non-empty custom headers replace the defaults.
                if (getCustomHeaders().size() > 0) {
                    return getCustomHeaders();
                } else {
                    return super.getHeaders();
                }
            }
        };
        thisRequest[0] = stringRequest;
        CeekrGlobals.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Sends a JSON-body request with a ProgressBar and handles errors slightly differently from
     * the LiveData version (see the 400 and 401 cases).
     */
    public void sendJsonRequest(int method, String url, final int requestCode,
                                final Map<String, String> headers, JSONObject body,
                                final ProgressBar progressBar) {

        final String requestBody;
        if (body != null) {
            requestBody = JSONObjectInstrumentation.toString(body);
        } else {
            requestBody = null;
        }

        final StringRequest[] thisRequest = new StringRequest[1];
        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response, requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                NetworkResponse networkResponse = e.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        String jsonString = new String(networkResponse.data,
                                "utf-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Logger.logError("Error in API with request code " + requestCode, jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException errorEE) {
                        errorEE.printStackTrace();
                    }
                    switch (networkResponse.statusCode) {

                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            com.lorvatec.ceekr.domain.pojo.Error error =
                                    gson.fromJson(new String(networkResponse.data), com.lorvatec.ceekr.domain.pojo.Error.class);
                            // aActivity may be null here; in that case no message is shown, but
                            // the callback still gets the error.
                            if (aActivity != null) {
                                // On the signup screen the server message appears in a modal
                                // dialog that must be closed by hand; everywhere else it is a
                                // toast.
                                if (aActivity instanceof SignupActivity) {
                                    showErrorDialog(aActivity, error.getMessage());
                                } else {
                                    Toast.makeText(aActivity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            if (callback != null) {
                                callback.onError(e, requestCode);
                            }
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            // A 401 from the FCM token delete endpoint is ignored: no logout and
                            // no callback, so that request ends with only the logged body.
                            if (!url.equals(ApiEndpoints.deleteFcmTokenUrl)) {
                                onLogout();
                            }
                            break;

                        case 402:
                            onRefresh(stringRequest);
                            if (url == ApiEndpoints.notificationsUrl) {
                                if (callback != null) {
                                    callback.onError(e, requestCode);
                                }
                            }
                            break;

                        default:
                            if (callback != null) {
                                callback.onError(e, requestCode);
                            }
                            break;
                    }
                } else {
                    Logger.logError("Ceekrdebug Something went wrong!", e.toString());
                    if (e.getClass().equals(NoConnectionError.class)) {
                        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                            showRetryDialog(thisRequest[0], progressBar);
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onError(e, requestCode);
                    }
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            /**
             * ** Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getCustomHeaders().size() > 0) {
                    return getCustomHeaders();
                } else {
                    return super.getHeaders();
                }
            }
        };
        thisRequest[0] = stringRequest;
        CeekrGlobals.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Shows a message dialog that cannot be dismissed by back press or an outside touch; only its
     * OK button closes it.
     */
    private void showErrorDialog(Context context, String message) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setTitleText(context.getResources().getString(R.string.error));
        messageDialog.setMessageText(message);
        messageDialog.setCancelable(false);
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setButtonText(context.getString(R.string.text_ok));
        messageDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may get clicks from other views, so only a click on the view with
                // id tv_ok dismisses the dialog.
                if (v.getId() == R.id.tv_ok) {
                    messageDialog.dismiss();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Uploads one bitmap as multipart form data along with the given text params and headers, and
     * reports the response body as a string.
     */
    public void sendMultipartRequest(int method, String url, final int requestCode,
                                     final Map<String, String> headers, final Map<String, String> params,
                                     final Bitmap bitmap, final String fileName, final String mimeType,
                                     final ProgressBar progressBar) {


        // Holder that lets the error listener re-queue this exact upload, just like thisRequest in
        // the string senders.
        final VolleyMultipartRequest[] uploadRequest = new VolleyMultipartRequest[1];
        multipartRequest = new VolleyMultipartRequest(method, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The response bytes are turned into a string with the platform's default charset,
                // logged, and passed to the callback.
                String resultResponse = new String(response.data);
                Logger.logError("Success Multipart", resultResponse);
                callback.onSuccess(resultResponse, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                NetworkResponse networkResponse = e.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        String jsonString = new String(networkResponse.data,
                                "utf-8");
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Logger.logError("Error in API with request code " + requestCode, jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException errorEE) {
                        errorEE.printStackTrace();
                    }
                    switch (networkResponse.statusCode) {

                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            Gson gson = CeekrGlobals.getInstance().getGson();
                            com.lorvatec.ceekr.domain.pojo.Error error =
                                    gson.fromJson(new String(networkResponse.data), com.lorvatec.ceekr.domain.pojo.Error.class);
                            Toast.makeText(aActivity.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                            callback.onError(e, requestCode);
                            break;

                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            onLogout();
                            break;

                        case 402:
                            onRefresh(stringRequest);
                            if (url == ApiEndpoints.notificationsUrl) {
                                callback.onError(e, requestCode);
                            }
                            break;

                        default:
                            callback.onError(e, requestCode);
                            break;
                    }
                } else {
                    Logger.logError("Ceekrdebug Something went wrong!", e.toString());
                    if (e.getClass().equals(NoConnectionError.class)) {
                        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                            showRetryDialog(uploadRequest[0], progressBar);
                        }
                    } else {
                        ToastUtils.show(context, context.getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT);
                    }
                    callback.onError(e, requestCode);
                }
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Unlike the string senders, this one sends the caller's headers map as given and
                // does not consult getCustomHeaders.
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }


            // Called by VolleyMultipartRequest when it builds the body; the bitmap is converted to
            // bytes on each call, not up front.
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> currParams = new HashMap<>();
                // The single file part uses the field name qqfile, with the caller's file name and
                // MIME type attached.
                currParams.put("qqfile", new DataPart(fileName, ImageLoader2.getBitmapBytes(context, bitmap), mimeType));
                return currParams;
            }
        };
        // Set before queuing so that a retry always has the upload object to hand.
        uploadRequest[0] = multipartRequest;
        CeekrGlobals.getInstance().getRequestQueue().add(multipartRequest);
    }

    /**
     * Offers a reconnect button that re-adds the failed request to the queue. While the dialog is
     * showing, further calls return at once, so only the request that opened it is re-queued.
     */
    private void showRetryDialog(final Request request, final ProgressBar progressBar) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        // Wraps the context in the app's dialog theme so the dialog is styled the same from any
        // activity.
        AlertDialog.Builder aDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppThemeDialog));
        aDialog.setMessage(context.getResources().getString(R.string.connect_error));
        // Cannot be cancelled, so the reconnect button is the only way to act on the dialog.
        aDialog.setCancelable(false);
        aDialog.setPositiveButton(context.getResources().getString(R.string.text_reconnect), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the network is still unavailable, the button does nothing and the request is
                // not re-queued.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // The same Request object is queued again, so its listeners and request code
                    // stay the same and its result reaches the callback as before.
                    CeekrGlobals.getInstance().getRequestQueue().add(request);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // The outer class name is needed because the click parameter named dialog
                    // hides the field.
                    ApiManager.this.dialog.dismiss();
                }
            }
        });
        dialog = aDialog.create();
        dialog.show();
    }

    /**
     * Same as showRetryDialog, but shows progress by updating the LiveData rather than a view.
     */
    private void showRetryDialogWithLiveData(final Request request, final MutableLiveData<Integer> progressbarStatus) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        AlertDialog.Builder aDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppThemeDialog));
        aDialog.setMessage(context.getResources().getString(R.string.connect_error));
        aDialog.setCancelable(false);
        aDialog.setPositiveButton(context.getResources().getString(R.string.text_reconnect), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    CeekrGlobals.getInstance().getRequestQueue().add(request);
                    // Switches the value to VISIBLE only when it is GONE, so an INVISIBLE state is
                    // left alone.
                    if (progressbarStatus.getValue() == View.GONE) {
                        progressbarStatus.setValue(View.VISIBLE);
                    }
                    ApiManager.this.dialog.dismiss();
                }
            }
        });
        dialog = aDialog.create();
        dialog.show();
    }
}
