/*
 * Stand-in for the app's own HTTP backend (the server behind ApiEndpoints and AppConfig.baseUrl),
 * which can't be had. It serves the JSON API under /api/{anyVersion}/... from in-memory state
 * seeded from stubs/server/seed.json, a video's player config under /video/{id}/config (as Vimeo's
 * player.vimeo.com does), and a plain HTML page for any other GET path, on one origin.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;

public final class StubServer {

    private static final String HOST = "127.0.0.1";
    private static final Pattern API_PATH = Pattern.compile("^/api/[^/]+/(.*?)/*$");

    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Router router = new Router();

    private StubServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        // One line per area of the API.
        ConversationRoutes.register(router);
        AuthRoutes.register(router);
        UserRoutes.register(router);
        SettingRoutes.register(router);
        NotificationRoutes.register(router);
        SignupRoutes.register(router);
        ProfileRoutes.register(router);
        FriendRoutes.register(router);
        PostRoutes.register(router);
        SearchRoutes.register(router);
        FollowRoutes.register(router);
        DiscoverRoutes.register(router);
        PortalRoutes.register(router);
        ConfirmRoutes.register(router);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from -Dstub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
            String baseUrl = "http://" + HOST + ":" + http.getAddress().getPort();
            State state;
            try {
                state = State.load(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")), baseUrl);
            } catch (RuntimeException e) {
                http.stop(0);
                throw e;
            }
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool, state);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Matcher api = API_PATH.matcher(path);
            if (api.matches()) {
                handleApi(ex, method, api.group(1));
            } else if (path.matches("/video/[^/]+/config")) {
                handleApi(ex, method, path.substring(1));
            } else if ("GET".equals(method)) {
                handlePage(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "Method not allowed");
            }
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String method, String path) throws IOException {
        Call call = new Call(state, method, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readBody(ex));
        int status = 200;
        JsonElement out;
        Router.Route route = router.find(method, path, call);
        if (route == null) {
            status = 404;
            out = Call.message("No such endpoint: " + method + " " + path);
        } else {
            try {
                synchronized (state) {
                    out = route.handle(call);
                }
            } catch (ApiError e) {
                status = e.status;
                out = Call.message(e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                out = Call.message(e.toString());
            }
        }
        send(ex, status, "application/json; charset=utf-8", State.GSON.toJson(out));
    }

    /**
     * The backend's web site: an uploaded file kept at that path, or else a small page titled with
     * its path, naming the signed-in user if any.
     */
    private void handlePage(HttpExchange ex, String path) throws IOException {
        byte[] file;
        synchronized (state) {
            file = state.files.get(path);
        }
        if (file != null) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Call call = new Call(state, "GET", ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), new byte[0]);
        String token = call.token() != null ? call.token() : call.query("access_token");
        State.User user;
        boolean portalPage;
        synchronized (state) {
            user = state.sessionUser(token);
            portalPage = state.portals.values().stream().anyMatch(p -> path.equals("/" + p.nicename));
        }
        String title = escape(path);
        String who = user == null ? "Not signed in" : "Signed in as " + escape(user.name);
        // A portal's page can be filtered and posted to from the app.
        ex.getResponseHeaders().set("can_filter_mobile", portalPage ? "1" : "0");
        ex.getResponseHeaders().set("can_post_mobile", portalPage ? "1" : "0");
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + who + "</p></body></html>");
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
