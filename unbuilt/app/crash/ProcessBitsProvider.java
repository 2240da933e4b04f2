/*
 * Exposes, through a shared instance, the int returned by a static call on h_2.
 */
package app.crash;

import com.google.firebase.crashlytics.internal.common.h_2;

public final class ProcessBitsProvider {
    public static final ProcessBitsProvider INSTANCE = new ProcessBitsProvider();

    public int getProcessBits() {
        return h_2.b();
    }
}
