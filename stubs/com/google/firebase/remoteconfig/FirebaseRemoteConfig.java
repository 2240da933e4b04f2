// Stand-in for Firebase Remote Config (not served here): nothing is fetched; the values are the
// app's own defaults (res/xml/remote_config_defaults.xml, in Firebase's defaults format) until
// setDefaultsAsync replaces them, and getString/getBoolean look them up as Firebase does.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.peldania.shot.MyApplication;
import com.peldania.shot.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Map<String, String> defaults; // loaded from the app's defaults file on first lookup

    /**
     * No initialized FirebaseApp is needed here; Firebase throws an IllegalStateException without
     * one.
     */
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value of the key, "" when it has none. */
    public synchronized String getString(String key) {
        String v = values().get(key);
        return v == null ? "" : v;
    }

    /** true for 1/true/t/yes/y/on (any case), otherwise false. */
    public boolean getBoolean(String key) {
        return getString(key).trim().toLowerCase(Locale.ROOT).matches("1|true|t|yes|y|on");
    }

    /** Replaces the defaults with the given ones. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> map) {
        defaults = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    private Map<String, String> values() {
        if (defaults == null) {
            Context ctx = MyApplication.getAppInstance();
            if (ctx == null) return Collections.emptyMap(); // before the app is up: no values yet
            defaults = readDefaults(ctx);
        }
        return defaults;
    }

    // <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>
    private static Map<String, String> readDefaults(Context ctx) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser p = ctx.getResources().getXml(R.xml.remote_config_defaults)) {
            String key = null, value = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG && "key".equals(p.getName())) key = p.nextText();
                else if (ev == XmlPullParser.START_TAG && "value".equals(p.getName())) value = p.nextText();
                else if (ev == XmlPullParser.END_TAG && "entry".equals(p.getName())) {
                    if (key != null) map.put(key, value == null ? "" : value);
                    key = value = null;
                }
            }
        } catch (Exception e) {
            android.util.Log.e("FirebaseRemoteConfig", "defaults not read", e);
        }
        return map;
    }
}
