/*
 * Exposes a stream key and an HMAC key returned by a native library, which is loaded once when
 * this class is first used.
 */
package com.peldania.shot.security;

public final class NativeSecrets {
    static { System.loadLibrary("native-secrets"); }
    private NativeSecrets() {}
    public static native byte[] getStreamEncKey();
    public static native String getHmacKey();
}
