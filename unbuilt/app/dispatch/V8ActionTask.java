/*
 * Defers a static v8 call on an owner: v8.a when mode is 0, v8.b for every other mode.
 */
package app.dispatch;

import com.inmobi.media.v8;

public final class V8ActionTask implements Runnable {
    public final int mode;

    public final v8 owner;

    public V8ActionTask(v8 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                v8.a(owner);
                break;
            default:
                v8.b(owner);
                break;
        }
    }
}
