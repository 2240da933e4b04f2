/*
 * Defers one of two static C0_2 calls, b for kind 0 and a for any other, handing over the owner
 * and weak reference unchanged; the reference is not dereferenced here, so a cleared referent is
 * left to the callee.
 */
package app.dispatch;

import com.inmobi.media.C0_2;
import com.inmobi.media.E0_2;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final int kind;
    public final E0_2 owner;
    public final WeakReference reference;

    public WeakRefRunnable(final E0_2 owner, final WeakReference reference, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                C0_2.b(this.owner, this.reference);
                return;
            default:
                C0_2.a(this.owner, this.reference);
                return;
        }
    }
}
