/*
 * Keeps a process-wide switch read from the Remote Config key api_protection_enabled. It stays
 * false until updateFromRemoteConfig runs, and any failure while reading sets it back to false.
 */
package com.peldania.shot.security;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class ProtectionConfig {
    private ProtectionConfig() {}

    private static volatile boolean protectionEnabled = false;

    public static boolean isProtectionEnabled() {
        return protectionEnabled;
    }

    public static void updateFromRemoteConfig() {
        try {
            FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
            protectionEnabled = rc.getBoolean("api_protection_enabled");
        } catch (Exception e) {
            protectionEnabled = false;
        }
    }
}
