/*
 * Queues a static call on an rc owner, selected by mode: c for 0, a for 1, and b for every other
 * value, negative numbers included.
 */
package app.dispatch;

import com.inmobi.media.rc;

public final class RcActionTask implements Runnable {
    public final int mode;

    public final rc owner;

    public RcActionTask(rc owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                rc.c(owner);
                break;
            case 1:
                rc.a(owner);
                break;
            default:
                rc.b(owner);
                break;
        }
    }
}
