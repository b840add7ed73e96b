/*
 * Stand-in for the office server that the app talks to (the real one can't be had): its data store.
 * It loads the tables of a JSON data file (officedata.json beside this file) and changes them as the
 * app posts; it also keeps the login sessions.
 */
package officeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** A login: the person (puserid) and, after the company login, the enterprise and its employee. */
    public static class Session {
        public final String token;
        public final long puserid;
        public long entid;
        public long userid;

        Session(String token, long puserid) {
            this.token = token;
            this.puserid = puserid;
        }
    }

    private final JsonObject root;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private long nextId = 900000;

    public Store(Reader data) {
        root = new JsonParser().parse(data).getAsJsonObject();
    }

    /** The table of that name; a table the data file lacks starts empty. */
    public synchronized JsonArray table(String name) {
        JsonArray t = root.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            root.add(name, t);
        }
        return t;
    }

    /** A single object of the data file (such as "guide" or "version"), or an empty one. */
    public synchronized JsonObject object(String name) {
        JsonObject o = root.getAsJsonObject(name);
        return o == null ? new JsonObject() : o;
    }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The rows whose field equals the value (compared as text). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            if (eq(o, key, value)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds the row, giving it a new id under idKey when it has none, and returns it. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null && (!row.has(idKey) || OfficeServer.longOf(row, idKey) <= 0)) {
            row.addProperty(idKey, newId());
        }
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, String key, Object value) {
        JsonArray t = table(table);
        boolean removed = false;
        for (int i = t.size() - 1; i >= 0; i--) {
            if (eq(t.get(i).getAsJsonObject(), key, value)) {
                t.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    public synchronized long newId() {
        long max = nextId;
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet()) {
                            if (f.getKey().endsWith("id") && f.getValue().isJsonPrimitive()
                                    && f.getValue().getAsJsonPrimitive().isNumber()
                                    && f.getValue().getAsLong() < 1000000000000L) {
                                max = Math.max(max, f.getValue().getAsLong());
                            }
                        }
                    }
                }
            }
        }
        nextId = max + 1;
        return nextId;
    }

    static boolean eq(JsonObject o, String key, Object value) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value));
    }

    public Session newSession(long puserid) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), puserid);
        sessions.put(s.token, s);
        return s;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }
}
