// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree,
// optionally limited to its last N children, that listeners attach to.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final String path; // "" is the root, else "a/b"
    private final int limit; // 0 = all children

    Query(FirebaseDatabase db, String path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    /**
     * A limit of 0 or less means all children here; Firebase throws an IllegalArgumentException.
     */
    public Query limitToLast(int limit) { return new Query(db, path, limit); }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) { db.addListener(this, listener, true); }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    /** Like the real SDK's default query, this removes the listener from every query at this location. */
    public void removeEventListener(ValueEventListener listener) { db.removeListener(path, listener); }

    public void removeEventListener(ChildEventListener listener) { db.removeListener(path, listener); }

    String getKeyOf() { return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1); }

    /** What this query sees of the tree: the value at its path, cut to the last children if limited. */
    Object view(Object root) {
        Object v = path.isEmpty() ? root : FirebaseDatabase.at(root, path);
        if (limit > 0 && v instanceof Map && ((Map<?, ?>) v).size() > limit) {
            TreeMap<String, Object> all = new TreeMap<>(FirebaseDatabase.asMap(v)), last = new TreeMap<>();
            while (last.size() < limit) {
                Map.Entry<String, Object> e = all.pollLastEntry();
                last.put(e.getKey(), e.getValue());
            }
            return last;
        }
        return v;
    }
}
