/*
 * Part of the stand-in for the app's own HTTP backend: one API request as the handlers see it
 * (query, headers, JSON or form body, the caller's session) plus small helpers for answers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {

    final State state;
    final String method;
    final Map<String, String> pathParams = new LinkedHashMap<>();
    private final Map<String, String> query;
    private final Headers headers;
    private final byte[] rawBody;
    private JsonObject body;

    Call(State state, String method, String rawQuery, Headers headers, byte[] rawBody) {
        this.state = state;
        this.method = method;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.rawBody = rawBody;
    }

    /** The session token from the moo-access-token header, or null. */
    String token() {
        String token = headers.getFirst("moo-access-token");
        return token == null || token.isEmpty() ? null : token;
    }

    /** The signed-in caller; 401 for an unknown or revoked session, 402 for an expired token. */
    State.User user() {
        return state.requireUser(token());
    }

    String query(String name) {
        return query.get(name);
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as sent, for bodies that are neither JSON nor a form (multipart uploads). */
    byte[] rawBody() {
        return rawBody;
    }

    String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The body as a JSON object: parsed from JSON, or from a form body, or empty when there is none. */
    JsonObject body() {
        if (body != null) {
            return body;
        }
        String text = new String(rawBody, StandardCharsets.UTF_8).trim();
        String type = headers.getFirst("Content-Type");
        body = new JsonObject();
        if (text.isEmpty()) {
            return body;
        }
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(text).forEach(body::addProperty);
            return body;
        }
        try {
            JsonElement parsed = new JsonParser().parse(text);
            if (!parsed.isJsonObject()) {
                throw ApiError.badRequest("Request body must be a JSON object");
            }
            body = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw ApiError.badRequest("Malformed JSON body");
        }
        return body;
    }

    /** A body field as a string (JSON strings, numbers and booleans alike), or null. */
    String param(String name) {
        JsonElement value = body().get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject result(JsonElement result) {
        JsonObject o = ok();
        o.add("result", result);
        return o;
    }

    static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
