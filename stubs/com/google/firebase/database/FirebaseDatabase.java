// Stand-in for Firebase Realtime Database (not served here): one in-memory JSON tree per database URL,
// shared by every user of that URL in the process. Writes apply at once; value and child listeners
// hear of each change on the main looper, as the real SDK's listeners do.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    static final Gson GSON = new Gson();

    /** The tree: null, Long, Double, Boolean, String or a TreeMap of children; never changed in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Any string is taken as a URL here and no FirebaseApp is needed; Firebase throws on an
     * unparsable URL or an uninitialized app.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        return INSTANCES.computeIfAbsent(url, u -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, ""); }

    /**
     * Path characters are not checked here; Firebase throws a DatabaseException for '.', '#', '$',
     * '[' or ']'.
     */
    public DatabaseReference getReference(String path) { return getReference().child(path); }

    /** Sets every path (relative to the root) to its value in one step, then tells the listeners. */
    synchronized void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = put(root, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, normalize(e.getValue()));
        }
        for (Registration r : registrations) {
            Object now = r.query.view(root);
            if (!Objects.equals(now, r.view)) {
                Object old = r.view;
                r.view = now;
                post(r, old, now);
            }
        }
    }

    synchronized void addListener(Query query, Object listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        r.view = query.view(root);
        if (!once) registrations.add(r);
        post(r, null, r.view);
    }

    synchronized void removeListener(String path, Object listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    private void post(Registration r, Object old, Object now) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!r.once && !registrations.contains(r)) return; // removed meanwhile
            }
            r.deliver(old, now);
        });
    }

    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>(asMap(node)) : new TreeMap<>();
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]); else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Stored form: whole numbers as Long, others as Double, maps as sorted trees, TIMESTAMP as now. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Map && ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
        if (v instanceof List) {
            Map<String, Object> m = new HashMap<>();
            for (int i = 0; i < ((List<?>) v).size(); i++) m.put(String.valueOf(i), ((List<?>) v).get(i));
            return normalize(m);
        }
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) m.put(e.getKey(), c);
            }
            return m.isEmpty() ? null : m;
        }
        // Gson maps every non-transient field, private ones included; Firebase maps public fields
        // and getters.
        return normalize(GSON.fromJson(GSON.toJsonTree(v), Object.class)); // a POJO: its fields by name
    }

    /** The value at a path of one or more parts ("a/b") below node, or null. */
    static Object at(Object node, String path) {
        for (String s : path.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new TreeMap<>();
    }

    private static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        Object view;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void deliver(Object old, Object now) {
            String key = query.getKeyOf();
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(key, now));
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> before = asMap(old), after = asMap(now);
            for (Map.Entry<String, Object> e : before.entrySet()) {
                if (!after.containsKey(e.getKey())) l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
            }
            String prev = null;
            for (Map.Entry<String, Object> e : after.entrySet()) {
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                if (!before.containsKey(e.getKey())) l.onChildAdded(s, prev);
                else if (!before.get(e.getKey()).equals(e.getValue())) l.onChildChanged(s, prev);
                prev = e.getKey();
            }
        }
    }
}
