/*
 * Defers a no-argument static D5_2 call on an owner: mode 0 calls b, mode 1 calls c and every
 * other mode calls a.
 */
package app.dispatch;

import com.inmobi.media.D5_2;

public final class OwnerActionTask implements Runnable {
    public final int mode;

    public final D5_2 owner;

    public OwnerActionTask(D5_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                D5_2.b(owner);
                break;
            case 1:
                D5_2.c(owner);
                break;
            default:
                D5_2.a(owner);
                break;
        }
    }
}
