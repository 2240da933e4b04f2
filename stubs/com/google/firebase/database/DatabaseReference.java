// Stand-in for Firebase Realtime Database (not served here): a writable location in the in-memory tree.
// Writes return already-completed Tasks, so success listeners run on the main looper after the
// change's events, much as the real SDK confirms a write after raising its local events.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(FirebaseDatabase db, String path) { super(db, path, 0); }

    public DatabaseReference child(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return new DatabaseReference(db, this.path.isEmpty() ? p : this.path + "/" + p);
    }

    /** A child with a new key: 8 characters of time then 12 random ones, so keys sort in push order. */
    public DatabaseReference push() { return child(pushKey()); }

    public String getKey() { return getKeyOf(); }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Keys may be paths below this location ("a/b"); all of them are written in one step. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(path.isEmpty() ? e.getKey() : path + "/" + e.getKey(), e.getValue());
        }
        db.write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() { return setValue(null); }

    private static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else { // same millisecond: count up so the key still sorts after the previous one
            int i = 11;
            while (lastRandom[i] == 63) lastRandom[i--] = 0;
            lastRandom[i]++;
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}
