/*
 * Exposes, through a shared instance, the int returned by a static call on h_2.
 */
package app.crash;

import com.google.firebase.crashlytics.internal.common.h_2;

public final class MaxValueProvider {
    public static final MaxValueProvider INSTANCE = new MaxValueProvider();

    public int getMaxValue() {
        return h_2.w();
    }
}
