/*
 * Defers a single-string call on a D5_2 owner: mode 0 calls a, mode 1 calls c, and any other mode
 * calls b, each static and given the owner first.
 */
package app.dispatch;

import com.inmobi.media.D5_2;

public final class D5StringTask implements Runnable {
    public final int mode;

    public final D5_2 owner;
    public final String key;

    public D5StringTask(D5_2 owner, String key, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                D5_2.a(owner, key);
                break;
            case 1:
                D5_2.c(owner, key);
                break;
            default:
                D5_2.b(owner, key);
                break;
        }
    }
}
