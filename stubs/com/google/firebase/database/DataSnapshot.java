// Stand-in for Firebase Realtime Database (not served here): an unchanging copy of one location's value.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // null, Long, Double, Boolean, String or a map of children

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() { return value != null; }

    public Object getValue() { return value; }

    /** Numbers convert between Long, Integer, Double, ...; a map becomes the class's fields by name. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (valueType.isInstance(value)) return valueType.cast(value);
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    /** The path may have several parts ("a/b"). */
    public DataSnapshot child(String path) {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), FirebaseDatabase.at(value, path));
    }

    public String getKey() { return key; }

    public long getChildrenCount() { return value instanceof Map ? ((Map<?, ?>) value).size() : 0; }
}
