/*
 * Stand-in for the app's backend server (the real service can't be had here): one small HTTP
 * server on the JDK's com.sun.net.httpserver with an in-memory store. It routes on the lower-cased
 * path with repeated '/' collapsed, ignores the Host, takes GET and POST (JSON body, form or query
 * string) and always answers 200 with a non-empty UTF-8 body. The app's hosts reach it through
 * stubs/hosts (-Djdk.net.hosts.file); it listens on 127.0.0.1:80 unless backend.port says otherwise.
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
import java.util.Map;
import java.util.TreeMap;

public class Backend {

    /** One endpoint's work: the request in, the body of the answer out. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** The parameters of one request, from the query string and the body; keys case-insensitive. */
    public static class Request {
        public final String path;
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

        public double getDouble(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpServer server;

    static {
        AccountApi.register();
    }

    /** Registers a handler for a path, given in any case and with the app's slashes. */
    public static void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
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

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) {
        String body;
        try {
            String path = normalize(exchange.getRequestURI().getRawPath());
            Request request = new Request(path);
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            parseBody(readAll(exchange.getRequestBody()), request.params);
            Handler handler = routes.get(path);
            body = handler == null ? "fail" : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            body = "fail";
        }
        try {
            byte[] bytes = (body == null || body.isEmpty() ? "fail" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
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

    /** The new screens' answer: {"Tag":tag,"Result":result,"Message":message}. */
    public static String tagged(int tag, Object result, String message) {
        JSONObject json = new JSONObject(true);
        json.put("Tag", tag);
        json.put("Result", result == null ? "" : result);
        json.put("Message", message);
        return json.toJSONString();
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
        Thread.currentThread().join();
    }
}
