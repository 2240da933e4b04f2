package com.peldania.shot.security;

import android.content.Context;

/** Start-up step of the API protection: takes the protection setting and the saved API token. */
public final class SecurityGuard {
    /**
     * Only static members; the private constructor keeps instances from being made.
     */
    private SecurityGuard() {}

    public static void performCheck(Context ctx) {
        // The protection setting is read first, then the saved token.
        ProtectionConfig.updateFromRemoteConfig();
        JwtStore.loadFromDisk(ctx);
    }

    /** While protection is on, logs below WARN (which may carry URLs) are dropped. */
    public static boolean shouldProtectUrls() {
        return ProtectionConfig.isProtectionEnabled();
    }
}
