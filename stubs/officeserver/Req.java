/*
 * Stand-in for the office server that the app talks to (the real one can't be had): one HTTP request
 * as the app's clients send it, with every parameter from the query, a form or multipart body, a JSON
 * body, and the JSON that a "reqdata" parameter carries.
 */
package officeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** A file sent in a multipart body. */
    public static class Part {
        public final String field;
        public final String fileName;
        public final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String method;
    /** The route: the path without leading, trailing or doubled slashes. */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final HttpExchange exchange;
    /** The session the request carries, set by the server when its token is known. */
    public Store.Session session;
    /** The HTTP status of the answer; a route sets another for a refusal that its clients read from the status. */
    public int status = 200;

    Req(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = route(ex.getRequestURI().getRawPath());
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                merge(text);
            } else {
                parseQuery(text);
            }
        }
        String reqdata = params.get("reqdata");
        if (reqdata != null) {
            merge(reqdata);
        }
    }

    static String route(String rawPath) {
        String p = rawPath == null ? "" : decode(rawPath);
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/") || p.endsWith("?")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("[&?]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    /** Adds the keys of a JSON object (plain, or as Base64 text) to the parameters. */
    private void merge(String text) {
        JsonObject obj = parseObject(text);
        if (obj == null) {
            try {
                obj = parseObject(new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                obj = null;
            }
        }
        if (obj == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    static JsonObject parseObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // the CRLF before the delimiter
                byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = headerValue(head, "name");
                String fileName = headerValue(head, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.add(new Part(name, fileName, data));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        for (String piece : head.split(";|\r\n")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The tokens that the request may carry: token parameters, a token or Authorization header, cookies. */
    List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{"token", "access_token", "accesstoken", "authtoken", "refreshToken"}) {
            if (params.containsKey(k)) {
                out.add(params.get(k));
            }
        }
        String h = exchange.getRequestHeaders().getFirst("token");
        if (h != null) {
            out.add(h);
        }
        h = exchange.getRequestHeaders().getFirst("Authorization");
        if (h != null) {
            out.add(h.startsWith("Bearer ") ? h.substring(7) : h);
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        out.add(c.substring(eq + 1).trim());
                    }
                }
            }
        }
        return out;
    }

    public String str(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() || "null".equals(v) ? def : v;
    }

    public String str(String key) {
        return str(key, "");
    }

    public long num(String key, long def) {
        try {
            return Long.parseLong(str(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(params.get(key).trim());
            } catch (RuntimeException e2) {
                return def;
            }
        }
    }

    public double dbl(String key, double def) {
        try {
            return Double.parseDouble(str(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter holding JSON object text (such as formdata or wfdata), or an empty object. */
    public JsonObject json(String key) {
        JsonObject o = parseObject(params.get(key));
        return o == null ? new JsonObject() : o;
    }
}
