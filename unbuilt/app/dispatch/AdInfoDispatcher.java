/*
 * Defers one of two static D1_2 calls until run, passing the target and ad metadata captured at
 * construction.
 */
package app.dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.D1_2;

public final class AdInfoDispatcher implements Runnable {
    public final int mode;

    public final D1_2 target;
    public final AdMetaInfo info;

    public AdInfoDispatcher(D1_2 target, AdMetaInfo info, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                D1_2.z(target, info);
                break;
            // Any mode other than 0, negative values included, lands here and calls y.
            default:
                D1_2.y(target, info);
                break;
        }
    }
}
