/*
 * Wraps a key and value for a D5_2 owner and, when run, forwards them to one of five static D5_2
 * methods chosen by mode, so the call can be queued and made later.
 */
package app.dispatch;

import com.inmobi.media.D5_2;

public final class D5StringPairTask implements Runnable {
    public final int mode;

    public final D5_2 owner;
    public final String key;
    public final String value;

    public D5StringPairTask(D5_2 owner, String key, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                D5_2.a(owner, key, value);
                break;
            }
            case 1: {
                D5_2.c(owner, key, value);
                break;
            }
            case 2: {
                D5_2.d(owner, key, value);
                break;
            }
            case 3: {
                D5_2.e(owner, key, value);
                break;
            }
            // Modes 0 to 3 map to a, c, d and e; mode 4 and any other value, negative included,
            // call b.
            default: {
                D5_2.b(owner, key, value);
                break;
            }
        }
    }
}
