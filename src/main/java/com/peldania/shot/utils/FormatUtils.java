/*
 * Turns a download's remaining milliseconds and its byte rate into localized strings. Each
 * function picks the coarsest unit that is not zero.
 */
package com.peldania.shot.utils;

import android.content.Context;

import com.peldania.shot.R;

/** Texts for a running download: time left and speed. */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String formatRemainingTime(Context context, long etaMillis) {
        // Integer division drops fractions. For example, 3,725,000 ms gives 3725 s, which is 1 h,
        // 2 min and 5 s.
        long seconds = etaMillis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds %= 60;
        // Once hours are shown, minutes and seconds are always given too, even when they are zero.
        if (hours > 0) return context.getString(R.string.eta_hours, hours, minutes, seconds);
        if (minutes > 0) return context.getString(R.string.eta_minutes, minutes, seconds);
        return context.getString(R.string.eta_seconds, seconds);
    }

    public static String formatBytesPerSecond(Context context, long bytesPerSecond) {
        // Uses 1024-based units, so 1,572,864 B/s becomes 1.5 in the speed_mb string, and 1536
        // becomes 1.5 in speed_kb.
        if (bytesPerSecond >= 1024 * 1024) return context.getString(R.string.speed_mb, bytesPerSecond / (1024f * 1024f));
        if (bytesPerSecond >= 1024) return context.getString(R.string.speed_kb, bytesPerSecond / 1024f);
        // Below 1024 the raw whole number is passed, not a float.
        return context.getString(R.string.speed_b, bytesPerSecond);
    }
}
