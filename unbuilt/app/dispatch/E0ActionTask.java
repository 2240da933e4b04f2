/*
 * Queues a no-argument action on an E0_2 owner: mode 0 calls E0_2.d, while mode 1 and the default
 * pass the owner to the static b and a of x0_2.
 */
package app.dispatch;

import com.inmobi.media.E0_2;

public final class E0ActionTask implements Runnable {
    public final int mode;

    public final E0_2 owner;

    public E0ActionTask(E0_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                E0_2.d(owner);
                break;
            case 1:
                com.inmobi.media.x0_2.b(owner);
                break;
            default:
                com.inmobi.media.x0_2.a(owner);
                break;
        }
    }
}
