/*
 * Carries a Map for an rc owner into a later static call, rc.b for mode 0 and rc.a for anything
 * else, passing along the map reference it was given.
 */
package app.dispatch;

import com.inmobi.media.rc;

import java.util.Map;

public final class RcMapTask implements Runnable {
    public final int mode;

    public final rc owner;
    public final Map params;

    public RcMapTask(rc owner, Map params, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                rc.b(owner, params);
                break;
            default:
                rc.a(owner, params);
                break;
        }
    }
}
