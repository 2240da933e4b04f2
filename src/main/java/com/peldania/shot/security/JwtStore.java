/*
 * Static token cache held in memory and copied to SharedPreferences. loadFromDisk must run before
 * get can return a persisted token; save updates both copies, and saving null with 0 clears the
 * token.
 */
package com.peldania.shot.security;

import android.content.Context;
import android.content.SharedPreferences;

public final class JwtStore {
    private JwtStore() {}
    private static final String PREF = "jwt_store_v1";
    private static final String K_JWT = "jwt";
    private static final String K_EXP = "exp";
    /**
     * Treats a token as expired 10 s early: with exp 1000, get returns null from second 990.
     */
    private static final long SKEW_SEC = 10;

    private static volatile String cachedJwt;
    private static volatile long   cachedExp; // epoch seconds

    private static long nowEpochSec() { return System.currentTimeMillis() / 1000L; }

    public static void loadFromDisk(Context ctx) {
        // Does nothing once memory holds a token, so a newer token is not replaced by the disk
        // copy.
        if (cachedJwt != null) return;
        SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        cachedJwt = sp.getString(K_JWT, null);
        cachedExp = sp.getLong(K_EXP, 0L);
    }

    public static void save(Context ctx, String jwt, long expEpochSec) {
        cachedJwt = jwt; cachedExp = expEpochSec;
        SharedPreferences sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // apply() writes asynchronously; the memory copy changes at once.
        sp.edit().putString(K_JWT, jwt).putLong(K_EXP, expEpochSec).apply();
    }

    public static String get() {
        if (cachedJwt == null) return null;
        if (nowEpochSec() >= (cachedExp - SKEW_SEC)) return null; // expired/stale
        return cachedJwt;
    }

    /**
     * True exactly when get would return null.
     */
    public static boolean needsRefresh() {
        return cachedJwt == null || nowEpochSec() >= (cachedExp - SKEW_SEC);
    }
}
