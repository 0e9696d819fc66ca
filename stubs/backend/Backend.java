/*
 * Stand-in for the app's backend server (the real service can't be had here): one small HTTP
 * server on the JDK's com.sun.net.httpserver with an in-memory store. It routes on the lower-cased
 * path with repeated '/' collapsed, ignores the Host, takes GET and POST (JSON body, form or query
 * string) and always answers 200 with a UTF-8 body ("fail" for an empty answer that is no Reply).
 * The app's hosts reach it through stubs/hosts (-Djdk.net.hosts.file); it listens on 127.0.0.1:80
 * unless backend.port says otherwise.
 *
 * The endpoints live in AccountApi, FriendApi, MessageApi, FenceApi, TrackApi, DeviceApi,
 * ServiceApi, ShopApi and ContentApi; the data in Store (and the fixed tables in Catalogue). A call
 * that comes from outside the app, for tests to make as the tracker would:
 *   GET /tracker/report.aspx?SimNO=&Latitude=&Longitude=[&Speed=&Direction=&Mileage=&GPSTime=]  a tracker reports (DeviceApi)
 * The store starts with the demo accounts (see Catalogue.seedDemo).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Backend {

    /** One endpoint's work: the request in, the answer out (a String body, or a {@link Reply}). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A non-text answer (images, pages, downloads). */
    public static class Reply {
        final byte[] body;
        final String type;

        public Reply(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        public static Reply html(String title, String text) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
            return new Reply(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    /** An empty body, for the answers the app reads as "nothing". */
    static final Reply EMPTY = new Reply(new byte[0], "text/plain; charset=utf-8");

    /** The parameters of one request, from the query string and the body; keys case-insensitive. */
    public static class Request {
        public final String path;
        /** The host the client named (for links back to this server), without the port 80. */
        public String host = "api.example";
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public long getLong(String key) {
            try {
                return (long) Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int getInt(String key) {
            return (int) getLong(key);
        }

        public boolean has(String key) {
            return !get(key).trim().isEmpty();
        }

        public double getDouble(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    /** Handlers for every path under a prefix (pages, images, downloads), longest prefix first. */
    private static final Map<String, Handler> prefixes = new TreeMap<>(java.util.Comparator.reverseOrder());
    private static HttpServer server;

    static {
        AccountApi.register();
        FriendApi.register();
        MessageApi.register();
        FenceApi.register();
        TrackApi.register();
        DeviceApi.register();
        ServiceApi.register();
        ShopApi.register();
        ContentApi.register();
    }

    /** Registers a handler for a path, given in any case and with the app's slashes. */
    public static void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** Registers a handler for every path that starts with the prefix. */
    public static void routePrefix(String prefix, Handler handler) {
        prefixes.put(normalize(prefix), handler);
    }

    static String normalize(String path) {
        return path.toLowerCase().replaceAll("/+", "/");
    }

    /** Starts the server once per JVM (the tests and the start command share it). */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("backend.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", Backend::serve);
        server.start();
    }

    /**
     * The request's path as sent. A target such as "//Usercenter/x.aspx" (what HttpURLConnection
     * sends for the app's "http://host//Usercenter/..." URLs) would otherwise parse as a host.
     */
    static String rawPath(java.net.URI uri) {
        String target = uri.toString();
        if (!target.startsWith("/")) {
            return uri.getRawPath() == null ? "/" : uri.getRawPath();
        }
        int end = target.length();
        for (char c : new char[]{'?', '#'}) {
            end = target.indexOf(c) >= 0 ? Math.min(end, target.indexOf(c)) : end;
        }
        return target.substring(0, end);
    }

    private static Handler find(String path) {
        Handler handler = routes.get(path);
        for (Iterator<Map.Entry<String, Handler>> it = prefixes.entrySet().iterator(); handler == null && it.hasNext(); ) {
            Map.Entry<String, Handler> e = it.next();
            if (path.startsWith(e.getKey())) {
                handler = e.getValue();
            }
        }
        return handler;
    }

    private static void serve(HttpExchange exchange) {
        Object answer;
        try {
            String path = normalize(rawPath(exchange.getRequestURI()));
            Request request = new Request(path);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && !host.isEmpty()) {
                request.host = host.endsWith(":80") ? host.substring(0, host.length() - 3) : host;
            }
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            parseBody(readAll(exchange.getRequestBody()), request.params);
            Handler handler = find(path);
            // One request at a time on the store.
            synchronized (Store.class) {
                answer = handler == null ? "fail" : handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = "fail";
        }
        try {
            Reply reply = answer instanceof Reply ? (Reply) answer : new Reply(
                    (answer == null || answer.toString().isEmpty() ? "fail" : answer.toString()).getBytes(StandardCharsets.UTF_8),
                    "text/plain; charset=utf-8");
            byte[] bytes = reply.body;
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseBody(String body, Map<String, String> params) throws Exception {
        String text = body.trim();
        if (text.startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (!text.isEmpty()) {
            parseForm(text, params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws Exception {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** An ordered JSON object from key, value pairs. */
    public static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /** The new screens' answer: {"Tag":tag,"Result":result,"Message":message}. */
    public static String tagged(int tag, Object result, String message) {
        return json("Tag", tag, "Result", result == null ? "" : result, "Message", message).toJSONString();
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
        Thread.currentThread().join();
    }
}
