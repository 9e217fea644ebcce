/*
 * Builds a multipart/form-data body for a Volley request and hands the raw response to the
 * listener. getBody writes each form param from getParams first, then each file part from
 * getByteData, which subclasses override to add files. Each part opens with a boundary line, and
 * the body ends with the closing boundary. The Content-Type header from getBodyContentType carries
 * the same boundary, so both come from one field.
 */
package com.lorvatec.ceekr.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the form params of getParams() and the file parts of getByteData().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per instance, so the header and every delimiter in the body agree.
     */
    private final String boundary = "ceekr-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The file parts, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // With null, getBody writes only the form params.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For param "a" = "1" this writes --B, CRLF, Content-Disposition: form-data;
                    // name="a", a blank line, 1, CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> parts = getByteData();
            if (parts != null) {
                for (Map.Entry<String, DataPart> entry : parts.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    // The file bytes go in unchanged; the CRLF written next ends the part before
                    // the next boundary.
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            // The trailing "--" ends the body; with no params and no parts the body is just this
            // line.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException ex) {
            // getBody may only throw AuthFailureError, so the IOException is wrapped in one.
            throw new AuthFailureError("multipart body: " + ex);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Names, values and headers are all sent as UTF-8.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body stays raw bytes for the listener to read; only the cache headers are parsed
            // here.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            return Response.error(new ParseError(ex));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** One file part: its name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
