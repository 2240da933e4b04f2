/*
 * Holds an ad request status for an rc owner and forwards it on run to rc.b when mode is 0 or to
 * rc.a otherwise, so the status can be delivered later.
 */
package app.dispatch;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.rc;

public final class RcStatusTask implements Runnable {
    public final int mode;

    public final rc owner;
    public final InMobiAdRequestStatus status;

    public RcStatusTask(rc owner, InMobiAdRequestStatus status, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                rc.b(owner, status);
                break;
            default:
                rc.a(owner, status);
                break;
        }
    }
}
