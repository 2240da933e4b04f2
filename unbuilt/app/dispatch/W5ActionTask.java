/*
 * Queues a static call on a w5 owner chosen by mode, where 0, 1 and 2 select b, c and d, and any
 * other value falls through to e.
 */
package app.dispatch;

import com.inmobi.media.w5;

public final class W5ActionTask implements Runnable {
    public final int mode;

    public final w5 owner;

    public W5ActionTask(w5 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                w5.b(owner);
                break;
            case 1:
                w5.c(owner);
                break;
            case 2:
                w5.d(owner);
                break;
            default:
                w5.e(owner);
                break;
        }
    }
}
