/*
 * Timber tree that writes log messages to Logcat with URLs and token-like values masked. Errors
 * and warnings are always written; lower priorities are dropped while
 * SecurityGuard.shouldProtectUrls() returns true. The Throwable argument is never printed.
 */
package com.peldania.shot.security;

import android.util.Log;

import timber.log.Timber;

public final class SafeLogTree extends Timber.Tree {

    private static final String[] SENSITIVE_PATTERNS = {
            "pmediaapp", "mediaapp", ".lol", "api/", "m3u8", "stream",
            ".ts?", ".mpd", "token=", "jwt", "http://", "https://",
            "Authorization"
    };

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority >= Log.ERROR) {
            Log.println(priority, tag, maskSensitive(message));
            return;
        }

        if (priority == Log.WARN) {
            Log.println(priority, tag, maskSensitive(message));
            return;
        }

        if (SecurityGuard.shouldProtectUrls()) return;

        Log.println(priority, tag, maskSensitive(message));
    }

    private String maskSensitive(String message) {
        if (message == null) return "";
        return message
                .replaceAll("https?://[^\\s\"'<>\\]\\)]+", "https://***")
                .replaceAll("(token|jwt|auth)[=:][^\\s\"'&]+", "$1=***");
    }
}
