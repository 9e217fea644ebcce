/*
 * Part of the stand-in for the app's own HTTP backend: the route table (method, path) -> handler.
 * A path segment written {name} matches any one segment; the handler reads it with Call.pathParam.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

final class Router {

    interface Route {
        JsonElement handle(Call call);
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();

    /** path is relative to /api/{version}/, without leading slash, e.g. "user/me". */
    void add(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    Route find(String method, String path, Call call) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String[] pattern = key[1].split("/");
            if (!key[0].equals(method) || pattern.length != parts.length || !key[1].contains("{")) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                call.pathParams.putAll(params);
                return e.getValue();
            }
        }
        return null;
    }
}
