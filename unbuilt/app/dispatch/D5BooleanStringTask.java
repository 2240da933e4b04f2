/*
 * Holds an owner, a flag and a string, and on run forwards all three to a static D5_2 method
 * picked by mode.
 */
package app.dispatch;

import com.inmobi.media.D5_2;

public final class D5BooleanStringTask implements Runnable {
    public final int mode;

    public final D5_2 owner;
    public final boolean flag;
    public final String value;

    public D5BooleanStringTask(D5_2 owner, boolean flag, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                D5_2.b(owner, flag, value);
                break;
            }
            // Every mode except 0 reaches a; only mode 0 calls b.
            default: {
                D5_2.a(owner, flag, value);
                break;
            }
        }
    }
}
