// Stand-in for an R8-renamed class of Facebook's core SDK (its real name can't be told from the
// app's code, and the SDK is not here): MyApplication calls only its static j() at start.
package com.facebook;

public final class B_2 {
    public static void j() {
        // nothing to start: no Facebook SDK runs here
    }
}
