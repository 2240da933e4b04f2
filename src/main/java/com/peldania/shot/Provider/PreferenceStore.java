package com.peldania.shot.Provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings (login state, user data, flags as "TRUE"/"FALSE"), kept in one
 * SharedPreferences file.
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Uses the application context, so no activity is held; every instance shares the one
        // "app_prefs" file.
        prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** "" for a missing key, so callers may compare the result directly. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /** null for a missing key. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; later reads see the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
