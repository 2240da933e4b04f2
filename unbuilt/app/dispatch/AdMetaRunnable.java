/*
 * Defers one of two static q1_2 calls to whatever thread runs this Runnable, each given the same
 * owner and AdMetaInfo; kind 0 selects q1_2.b and any other value, negatives included, selects
 * q1_2.a.
 */
package app.dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.q1_2;

public final class AdMetaRunnable implements Runnable {
    public final int kind;
    public final q1_2 owner;
    public final AdMetaInfo info;

    public AdMetaRunnable(final q1_2 owner, final AdMetaInfo info, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                q1_2.b(this.owner, this.info);
                return;
            }
            default: {
                q1_2.a(this.owner, this.info);
                return;
            }
        }
    }
}
