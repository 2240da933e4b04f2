/*
 * Defers one of three callbacks, picked by kind, that each take four object arguments and an int.
 * The int is passed second to A7.a and OfflineLicenseHelper.a but last to onLoadEvent. Any kind
 * other than 0 or 1 runs the OfflineLicenseHelper branch, with subject read as a byte array.
 */
package app.dispatch;

import android.util.Pair;
import android.view.ViewGroup;

import com.google.common.util.concurrent.SettableFuture;
import com.inmobi.media.A7;
import com.inmobi.media.r7;

import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.exoplayer.drm.OfflineLicenseHelper;

import player.ForwardingEventListener;

import source.LoadData;
import source.LoadInfo;
import source.PeriodId;

/**
 * Runs one of several callbacks, selected by {@code kind}, with four object arguments and an int value.
 */
public final class MediationTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object subject;
    public final Object payload;
    public final Object extra;
    public final int value;

    /**
     * Fixes kind 1, with subject holding the Pair of an Integer and a PeriodId that run unpacks.
     */
    public MediationTask(final ForwardingEventListener listener, final Pair pair, final LoadInfo loadInfo, final LoadData loadData, final int value) {
        this.kind = 1;
        this.target = listener;
        this.subject = pair;
        this.payload = loadInfo;
        this.extra = loadData;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                A7.a((A7)this.target, this.value, (ViewGroup)this.subject, (ViewGroup)this.payload, (r7)this.extra);
                return;
            case 1: {
                // pair.first must be an Integer and pair.second a PeriodId; both are passed to the
                // analytics collector reached through the listener's sourceList, with value as the
                // last argument.
                final Pair pair = (Pair)this.subject;
                ((ForwardingEventListener)this.target).sourceList.analyticsCollector.onLoadEvent((Integer)pair.first, (PeriodId)pair.second, (LoadInfo)this.payload, (LoadData)this.extra, this.value);
                return;
            }
            default:
                OfflineLicenseHelper.a((OfflineLicenseHelper)this.target, this.value, (byte[])this.subject, (SettableFuture)this.payload, (Format)this.extra);
                return;
        }
    }

    public MediationTask(final Object target, final int value, final Object subject, final Object payload, final Object extra, final int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.subject = subject;
        this.payload = payload;
        this.extra = extra;
    }
}
