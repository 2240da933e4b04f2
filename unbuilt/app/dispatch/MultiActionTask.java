/*
 * Defers a call that takes one target and one int, with run choosing the branch from mode. Besides
 * the generic constructor, one constructor fixes mode 2 for an s1 target and another fixes mode 5
 * for a U1.P_2 target, ignoring its boolean. Mode 6 queues a MessageDispatchTask of mode 6 on the
 * state holder.
 */
package app.dispatch;

import O1.L_2;

import android.os.Looper;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.common.base.Preconditions;
import com.inmobi.media.D1_2;
import com.inmobi.media.D5_2;
import com.inmobi.media.s1;
import com.inmobi.media.u_2;
import com.inmobi.media.w5;

public final class MultiActionTask implements Runnable {
    public final int mode;

    public final Object target;
    public final int value;

    public MultiActionTask(U1.P_2 target, int value, boolean marker) {
        this.mode = 5;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int value = this.value;
        Object target = this.target;
        switch (mode) {
            case 0:
                D1_2.x((D1_2) target, value);
                break;
            case 1:
                D5_2.a((D5_2) target, value);
                break;
            case 2:
                u_2.b(value, (s1) target);
                break;
            case 3:
                w5.a((w5) target, value);
                break;
            case 4:
                ((M1.e_2) target).b.onAudioFocusChange(value);
                break;
            case 5:
                U1.P_2 player = (U1.P_2) target;
                // Here value is an index into player.a, so an out-of-range value throws
                // ArrayIndexOutOfBoundsException before anything is sent.
                int rendererValue = ((U1.b_2) player.a[value].e).b;
                V1.h_2 collector = player.w;
                collector.q(collector.p(), 1033, new G2.g_2(24));
                break;
            case 6:
                W1.o_2 holder = (W1.o_2) target;
                holder.getClass();
                String tag = O1.P_2.a;
                O1.d_2 stateHolder = holder.b.a.D;
                U1.C_2 update = new U1.C_2(value);
                stateHolder.getClass();
                // Updates must come from the holder's own looper thread.
                Preconditions.checkState(Looper.myLooper() == ((L_2) stateHolder.c).a.getLooper());
                // Counts the update in a, then queues MessageDispatchTask mode 6, which applies
                // the U1.C_2 to the holder's f; e(value) is called on the holder right after.
                stateHolder.a++;
                stateHolder.c(new MessageDispatchTask(6, stateHolder, update));
                Integer previous = (Integer) stateHolder.e;
                stateHolder.e(value);
                break;
            case 7:
                com.applovin.impl.adview.a_2.q((com.applovin.impl.adview.a_2) target, value);
                break;
            case 8:
                com.applovin.impl.sdk.h_2.b((com.applovin.impl.sdk.h_2.a_2) target, value);
                break;
            // The default covers mode 9 and any other unlisted value.
            default:
                MaxAdPlacer.a((MaxAdPlacer) target, value);
                break;
        }
    }

    public MultiActionTask(int value, s1 target) {
        this.mode = 2;
        this.value = value;
        this.target = target;
    }

    public MultiActionTask(Object target, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }
}
