/*
 * Fetches a video's config JSON and turns its progressive file list into VimeoFilesInfo objects.
 * The constructor builds the request URL from the configured template and the video id.
 * fetchVideoFiles sends a GET with JSON headers through ApiManager and reports the outcome through
 * the callback: onFilesLoaded with the parsed list, or onError with a VimeoException when the
 * request fails or the response is malformed.
 */
package com.lorvatec.ceekr.util.vimeo;

import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.callback.VimeoFilesCallback;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.VimeoFilesInfo;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoConfigLoader{

    private VimeoFilesCallback callback;
    /**
     * "--" is where the video id goes; id 123 puts 123 between video/ and /config. The template is
     * the config's vimeoConfigUrl.
     */
    private String configUrlTemplate = CeekrGlobals.getInstance().getConfig().vimeoConfigUrl;
    private String configUrl;
    private final Context context;

    public VimeoConfigLoader(String videoId,Context context,VimeoFilesCallback callback) {
        // String.replace substitutes every occurrence of "--", so a template with two markers gets
        // the id twice; a null videoId throws NullPointerException.
        this.configUrl= configUrlTemplate.replace("--", videoId);
        Volley.newRequestQueue(context).stop();
        this.callback=callback;
        this.context=context;
    }

    /**
     * A new map is built for each request, declaring and accepting JSON.
     */
    private Map<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        return headers;
    }


    public void fetchVideoFiles(){
        RequestCallback requestCallback=new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                try {
                    JSONObject  jsonObject=new JSONObject(response);
                    // Expects the path request.files.progressive; a missing key or a value of the
                    // wrong type throws JSONException, which the catch below turns into an error.
                    JSONObject request=jsonObject.getJSONObject("request");
                    JSONObject  filesObject=request.getJSONObject("files");
                    JSONArray   videoFiles=filesObject.getJSONArray("progressive");
                    Gson gson = new Gson();
                    // The array is turned back into text so Gson can map each element onto
                    // VimeoFilesInfo.
                    VimeoFilesInfo[] files = GsonInstrumentation.fromJson(gson,
                            JSONArrayInstrumentation.toString(videoFiles),
                            VimeoFilesInfo[].class);
                    ArrayList<VimeoFilesInfo> vimeoFiles=new ArrayList<>();
                    vimeoFiles.addAll(Arrays.asList(files));
                    callback.onFilesLoaded(vimeoFiles);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are reported under the connection-error type, the same as
                    // network failures, so callers cannot tell them apart by type.
                    callback.onError(new VimeoException("Invalid config response",VimeoExceptionEnumType.VIMEO_CONNECTION_ERROR));
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                callback.onError(new VimeoException("Connection error",VimeoExceptionEnumType.VIMEO_CONNECTION_ERROR));
            }
        };

        // Sends no JSON body and no progress bar; success and failure both come back through
        // requestCallback above.
        new ApiManager(context, requestCallback)
                .sendJsonRequest(Request.Method.GET, configUrl,
                        1000, buildHeaders(), (JSONObject) null, (ProgressBar) null);


    }



}
