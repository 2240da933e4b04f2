/*
 * Carries an E0_2 owner and a ya item into a later static call, E0_2.b for mode 0 and E0_2.c
 * otherwise.
 */
package app.dispatch;

import com.inmobi.media.E0_2;
import com.inmobi.media.ya;

public final class E0PairTask implements Runnable {
    public final int mode;

    public final E0_2 owner;
    public final ya item;

    public E0PairTask(E0_2 owner, ya item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                E0_2.b(owner, item);
                break;
            // The default covers mode 1 and any unexpected value.
            default:
                E0_2.c(owner, item);
                break;
        }
    }
}
