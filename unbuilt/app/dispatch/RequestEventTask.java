/*
 * Defers a call that takes a target, a request code and a timestamp; each constructor fixes the
 * mode, and the two differ in argument order. Mode 0 forwards to r6.b, while mode 1 builds an
 * event id from the holder's handler and sends event 1018 carrying that id, the code and the
 * timestamp.
 */
package app.dispatch;

import com.inmobi.media.g6;
import com.inmobi.media.r6;

public final class RequestEventTask implements Runnable {
    public final int mode;

    public final Object target;
    public final int requestCode;
    public final long timestamp;

    public RequestEventTask(int requestCode, long timestamp, W1.o_2 target) {
        this.mode = 1;
        this.target = target;
        this.requestCode = requestCode;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        long timestamp = this.timestamp;
        int requestCode = this.requestCode;
        Object target = this.target;
        switch (mode) {
            case 0:
                r6.b((g6) target, timestamp, requestCode);
                break;
            default:
                W1.o_2 holder = (W1.o_2) target;
                holder.getClass();
                String tag = O1.P_2.a;
                V1.h_2 handler = holder.b.a.t;
                V1.a_2 eventId = handler.n(handler.d.e);
                // The same event id is used both to address q and inside the V1.e_2 payload.
                handler.q(eventId, 1018, new V1.e_2(eventId, requestCode, timestamp));
                break;
        }
    }

    public RequestEventTask(g6 target, long timestamp, int requestCode) {
        this.mode = 0;
        this.target = target;
        this.timestamp = timestamp;
        this.requestCode = requestCode;
    }

}
