/*
 * Packs a fixed set of callback arguments into a Runnable so that a call can be made later by
 * whichever thread or executor runs it, with kind picking which static method or inline block
 * receives them. The three Object fields are cast per case to the types that case needs. A runner
 * built with a kind whose arguments don't fit fails with ClassCastException only when run, not
 * when built. Case 1 is the only branch with its own logic: it attaches a media-metrics listener
 * to a player and records the playback session id.
 */
package app.dispatch;

import analytics.AnalyticsCollector;
import analytics.AnalyticsListener;
import analytics.LogSessionIdHolder;
import analytics.LogSessionIds;
import analytics.MediaMetricsListener;
import analytics.PlayerId;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.webkit.WebView;

import com.applovin.impl.l1_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.inmobi.media.k8;
import com.inmobi.media.m8;
import com.inmobi.media.v8;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.presenter.MRAIDPresenter;

import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.util.Map;

import player.PlayerImpl;

import util.Logger;

/**
 * Runs one of several callbacks, selected by {@code kind}, with three object arguments and a flag.
 */
public final class CallbackRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object subject;
    /**
     * Passed to every branch, but its position varies: first for kinds 2 to 7, second for 0 and
     * 10, third for 11, and last for 8, 9 and the default; in case 1 it decides whether the
     * metrics listener is registered.
     */
    public final boolean flag;
    public final Object payload;

    /**
     * Fixes kind to 11, so run hands presenter, error, flag and message to MRAIDPresenter.f in
     * that order.
     */
    public CallbackRunner(MRAIDPresenter presenter, VungleError error, boolean flag, String message) {
        this.kind = 11;
        this.target = presenter;
        this.subject = error;
        this.flag = flag;
        this.payload = message;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                k8.a((m8) this.target, this.flag, (k8) this.subject, (v8) this.payload);
                return;
            case 1: {
                final Context context = (Context) this.target;
                final boolean addListener = this.flag;
                final PlayerImpl player = (PlayerImpl) this.subject;
                final PlayerId playerId = (PlayerId) this.payload;
                // getSystemService returns null when the service is unavailable, and in that case
                // only a warning is logged, with no listener registered and no session id
                // recorded.
                final MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
                MediaMetricsListener metricsListener;
                if (mediaMetricsManager == null) {
                    metricsListener = null;
                }
                else {
                    metricsListener = new MediaMetricsListener(context, mediaMetricsManager.createPlaybackSession());
                }
                if (metricsListener == null) {
                    Logger.warn("MediaMetricsService unavailable.");
                }
                else {
                    // The listener is added to the collector before the session id is checked, so
                    // a failing check below still leaves it registered.
                    if (addListener) {
                        final AnalyticsListener analyticsListener = Preconditions.checkNotNull(metricsListener);
                        final AnalyticsCollector collector = player.analyticsCollector;
                        Preconditions.checkNotNull(analyticsListener);
                        collector.listeners.add(analyticsListener);
                    }
                    final LogSessionId sessionId = metricsListener.playbackSession.getSessionId();
                    // Locking on playerId keeps the read of the current id and the write of the
                    // new one together for any other thread that holds the same lock.
                    synchronized (playerId) {
                        final LogSessionIdHolder holder = Preconditions.checkNotNull(playerId.holder);
                        final LogSessionId current = holder.logSessionId;
                        final LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
                        // checkState throws IllegalStateException unless LogSessionIds.isNone
                        // accepts the current id, and checkNotNull above throws
                        // NullPointerException for a missing holder; in both cases the new id is
                        // not stored.
                        Preconditions.checkState(LogSessionIds.isNone(current));
                        holder.logSessionId = sessionId;
                    }
                }
                return;
            }
            case 2:
                l2_2.i(this.flag, (MaxAdListener)this.target, (String)this.subject, (MaxError)this.payload);
                return;
            case 3:
                l2_2.J(this.flag, (MaxNativeAdListener)this.target, (MaxNativeAdView)this.subject, (MaxAd)this.payload);
                return;
            case 4:
                l2_2.y(this.flag, (MaxRewardedAdListener)this.target, (MaxAd)this.subject, (MaxReward)this.payload);
                return;
            case 5:
                l2_2.m(this.flag, (MaxNativeAdListener)this.target, (String)this.subject, (MaxError)this.payload);
                return;
            case 6:
                l2_2.v(this.flag, (MaxAdExpirationListener)this.target, (MaxAd)this.subject, (MaxAd)this.payload);
                return;
            case 7:
                l2_2.l(this.flag, (MaxAdListener)this.target, (MaxAd)this.subject, (MaxError)this.payload);
                return;
            case 8:
                EventServiceImpl.a((EventServiceImpl)this.target, (l1_2)this.subject, (Map)this.payload, this.flag);
                return;
            case 9:
                SessionReportingCoordinator.a((SessionReportingCoordinator)this.target, (CrashlyticsReport.Session.Event)this.subject, (EventMetadata)this.payload, this.flag);
                return;
            case 10:
                com.ironsource.sdk.controller.v_2.r_2.c((com.ironsource.sdk.controller.v_2.r_2)this.target, this.flag, (String)this.subject, (String)this.payload);
                return;
            case 11:
                MRAIDPresenter.f((MRAIDPresenter)this.target, (VungleError)this.subject, this.flag, (String)this.payload);
                return;
            // Any kind outside 0 to 11 ends here, so an unlisted kind reaches WebViewClientImpl.j
            // instead of failing early; payload comes before flag in this call.
            default:
                WebViewClientProxyApi.WebViewClientImpl.j((WebViewClientProxyApi.WebViewClientImpl)this.target, (WebView)this.subject, (String)this.payload, this.flag);
                return;
        }
    }

    /**
     * The three general constructors store the same five values and differ only in parameter
     * order; the order never changes which field receives a value, and only kind decides how run
     * uses them.
     */
    public CallbackRunner(final Object target, final Object subject, final Object payload, final boolean flag, final int kind) {
        this.kind = kind;
        this.target = target;
        this.subject = subject;
        this.payload = payload;
        this.flag = flag;
    }

    public CallbackRunner(final Object target, final boolean flag, final Object subject, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.subject = subject;
        this.payload = payload;
    }

    public CallbackRunner(final boolean flag, final Object target, final Object subject, final Object payload, final int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
        this.subject = subject;
        this.payload = payload;
    }
}
