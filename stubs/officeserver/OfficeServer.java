/*
 * Stand-in for the office server that the app talks to (the real one can't be had). A small working
 * HTTP server on this machine: it answers the routes that the app's clients call with JSON in the
 * shapes their parsers read, computed from a Store loaded from officedata.json.
 *
 * Start: java officeserver.OfficeServer [port] [data file]; from tests or the runner:
 * OfficeServer.start(0) returns the bound port, OfficeServer.baseUrl() the address, stop() ends it.
 */
package officeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfficeServer {

    public static final int SUCCESS = 100;
    public static final int ERROR = 101;
    public static final int TOKEN_EXPIRED = 400;
    public static final String DATA_FILE = "officedata.json";

    /** What a route needs before it runs. */
    enum Auth { NONE, PERSON, COMPANY }

    interface Handler {
        /** A JsonElement is sent as JSON, a byte[] as a file, anything else as text. */
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final Auth auth;
        final Handler handler;

        Route(Auth auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static String baseUrl;
    private static final Map<String, Route> routes = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : null;
        start(port, file);
        System.out.println("office server on " + baseUrl());
    }

    /** Starts on the port (0: any free port) with the default data file; returns the bound port. */
    public static int start(int port) throws IOException {
        return start(port, null);
    }

    public static synchronized int start(int port, String dataFile) throws IOException {
        stop();
        try (Reader in = new InputStreamReader(openData(dataFile), StandardCharsets.UTF_8)) {
            store = new Store(in);
        }
        routes.clear();
        AccountRoutes.register();
        HomeRoutes.register();
        WorkRoutes.register();
        FileRoutes.register();
        HomeExtraRoutes.register();
        Comp1Routes.register();
        Comp2Routes.register();
        LicenceRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", OfficeServer::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "officeserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    /** The address the app must use for this server, e.g. http://127.0.0.1:8080. */
    public static String baseUrl() {
        return baseUrl;
    }

    public static Store store() {
        return store;
    }

    /** The data file given, else officedata.json on the class path, else stubs/officeserver/officedata.json. */
    private static InputStream openData(String dataFile) throws IOException {
        if (dataFile != null) {
            return new FileInputStream(dataFile);
        }
        InputStream in = OfficeServer.class.getResourceAsStream(DATA_FILE);
        if (in != null) {
            return in;
        }
        File f = new File("stubs/officeserver/" + DATA_FILE);
        if (!f.exists()) {
            f = new File(System.getProperty("user.dir"), "../stubs/officeserver/" + DATA_FILE);
        }
        return new FileInputStream(f);
    }

    static void route(String path, Auth auth, Handler handler) {
        routes.put(Req.route(path), new Route(auth, handler));
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = new Req(ex);
            Route route = routes.get(r.path);
            if (route == null && r.path.endsWith("api.php")) {
                route = routes.get("api.php/" + r.str("a"));
            }
            if (route == null) {
                status = 404;
                out = fail(ERROR, "no such route: /" + r.path);
            } else {
                for (String t : r.tokens()) {
                    r.session = store.session(t);
                    if (r.session != null) {
                        break;
                    }
                }
                if (route.auth != Auth.NONE && (r.session == null
                        || route.auth == Auth.COMPANY && r.session.userid == 0)) {
                    out = fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
                } else {
                    out = route.handler.handle(r);
                    status = r.status;
                }
            }
        } catch (Exception e) {
            status = 500;
            out = fail(ERROR, "server error: " + e);
        }
        byte[] body;
        String type;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            type = body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G' ? "image/png"
                    : body.length > 2 && (body[0] & 0xff) == 0xFF && (body[1] & 0xff) == 0xD8 ? "image/jpeg"
                    : "application/octet-stream";
        } else {
            body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            type = out instanceof JsonElement ? "application/json; charset=utf-8"
                    : String.valueOf(out).startsWith("<html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- answers -------------------------------------------------------------------------------

    /** {"ret":100,"code":100,"msg":"","data":data}; "code" is the same number for the clients that read it. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = answer(SUCCESS, "");
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = answer(code, msg);
        o.add("data", new JsonObject());
        return o;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", code);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** A page of rows as {"list":[...],"total":n,"synctime":now}; pageindex counts from 1. */
    static JsonObject page(List<JsonObject> rows, Req r) {
        int size = (int) r.num("pagesize", r.num("limit", 20));
        int index = (int) r.num("pageindex", r.num("page", 1));
        if (index < 1) {
            index = 1;
        }
        if (size <= 0) {
            size = 20;
        }
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            list.add(rows.get(i));
        }
        return listOf(list, rows.size());
    }

    static JsonObject listOf(JsonArray list, int total) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", total);
        d.addProperty("synctime", System.currentTimeMillis() / 1000);
        return d;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    static long longOf(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        try {
            return v == null || v.isJsonNull() ? 0 : Long.parseLong(v.getAsString().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String strOf(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** Rows whose text fields hold the keyword (all rows when it is empty). */
    static List<JsonObject> search(List<JsonObject> rows, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            for (String f : fields) {
                if (strOf(o, f).contains(keyword)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
