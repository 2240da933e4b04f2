/*
 * Captures four arguments and a kind so that one of thirty branches can be invoked later by
 * whoever runs this Runnable. Field names don't fix a role: each case casts argument, target,
 * subject and payload to the types and positions its callee needs. For example, target is a String
 * in kinds 0, 6, 9, 13, 27 and the default, but a Context, listener or owner elsewhere. A kind
 * paired with unfitting arguments fails with ClassCastException only when run. Kinds 6, 7 and 18
 * do their work inline, and all others forward to one static method.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.work.impl.WorkDatabase;

import channel.ResultHandler;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.b1;
import com.applovin.impl.h2_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.y1_2;
import com.applovin.impl.z1_2;
import com.applovin.sdk.AppLovinAd;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.C7;
import com.inmobi.media.Mc;
import com.inmobi.media.N4_2;
import com.inmobi.media.Nc;
import com.inmobi.media.f6;
import com.inmobi.media.m6;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.qr;
import com.ironsource.rr;
import com.ironsource.xr;
import com.maticoo.sdk.ad.utils.GpUtil;
import com.maticoo.sdk.bean.AdBean;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;
import com.vungle.ads.internal.load.MraidJsLoader$downloadJs$1$2;
import com.vungle.ads.internal.model.AdPayload;

import io.bidmachine.iab.mraid.MraidPlacementType;
import io.bidmachine.util.Executable;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.json.JSONObject;

import work.Scheduler;
import work.Schedulers;

import workconfig.WorkConfiguration;

import workmodel.WorkSpec;

/**
 * Runs one of several callbacks, selected by {@code kind}, with four object arguments.
 */
public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    /**
     * Read as a String in fifteen of the thirty branches; otherwise it holds an owner, listener,
     * list, file or Context.
     */
    public final Object argument;
    public final Object target;
    public final Object subject;
    public final Object payload;

    public DispatchRunnable2(final int kind, final Object argument, final Object target, final Object subject, final Object payload) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        this.subject = subject;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                C7.a((String)this.argument, (C7)this.subject, (JSONObject)this.payload, (String)this.target);
                break;
            }
            case 1: {
                Mc.b((com.inmobi.media.h_2)this.argument, (AdConfig)this.target, (Nc)this.subject, (N4_2)this.payload);
                break;
            }
            case 2: {
                m6.a((m6)this.target, (Context)this.subject, (String)this.argument, (f6)this.payload);
                break;
            }
            case 3: {
                InMobiSdk.a((Context)this.target, (SdkInitializationListener)this.subject, (String)this.argument, (JSONObject)this.payload);
                break;
            }
            case 4: {
                IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter)this.target, (JSONObject)this.payload, (NativeAdSmashListener)this.subject, (String)this.argument);
                break;
            }
            case 5: {
                LevelPlayNativeAd.b((LevelPlayNativeAd)this.argument, (AdapterNativeAdData)this.target, (AdapterNativeAdViewBinder)this.subject, (AdInfo)this.payload);
                break;
            }
            case 6: {
                // The error call receives argument and target as its two strings and payload as
                // its untyped third value, in that order.
                final ResultHandler handler = (ResultHandler)this.subject;
                handler.result.error((String)this.argument, (String)this.target, this.payload);
                break;
            }
            case 7: {
                final List list = (List)this.argument;
                // Every scheduler cancels the spec's id before the same list is passed to
                // Schedulers.schedule, and an empty list skips cancelling but still schedules. The
                // unchecked cast fails only when an element is reached, so a non-Scheduler entry
                // throws midway, after earlier schedulers have already cancelled.
                for (final Scheduler scheduler : (List<Scheduler>)list) {
                    scheduler.cancel(((WorkSpec)this.target).id);
                }
                Schedulers.schedule((WorkConfiguration)this.subject, (WorkDatabase)this.payload, list);
                break;
            }
            case 8: {
                b1.c((b1)this.target, (com.applovin.impl.adview.a_2)this.subject, (Activity)this.payload, (String)this.argument);
                break;
            }
            case 9: {
                com.applovin.impl.f_2.a((com.applovin.impl.f_2)this.subject, (com.applovin.impl.f_2.b_2)this.payload, (String)this.argument, (String)this.target);
                break;
            }
            case 10: {
                // The locals only rename fields; h2_2.c receives owner, context, observer and view
                // group in that order, so payload is passed before the ViewGroup held in target.
                final Context context = (Context)this.subject;
                final h2_2 owner = (h2_2)this.argument;
                final ViewGroup viewGroup = (ViewGroup)this.target;
                h2_2.c(owner, context, (AppLovinFullscreenAdViewObserver)this.payload, viewGroup);
                break;
            }
            case 11: {
                l2_2.r((AppLovinAdViewEventListener)this.argument, (AppLovinAd)this.target, (AppLovinAdView)this.subject, (AppLovinAdViewDisplayErrorCode)this.payload);
                break;
            }
            case 12: {
                MaxFullscreenAdImpl.j((MaxFullscreenAdImpl)this.argument, (Activity)this.target, (Context)this.subject, (com.applovin.impl.mediation.d_2.b_2)this.payload);
                break;
            }
            case 13: {
                // MaxFullscreenAdImpl is read from subject here but from argument in kind 12, so
                // these two kinds need their owner in different fields.
                MaxFullscreenAdImpl.c((MaxFullscreenAdImpl)this.subject, (String)this.argument, (String)this.target, (Activity)this.payload);
                break;
            }
            case 14: {
                com.applovin.impl.sdk.c_2.b((com.applovin.impl.sdk.c_2)this.argument, (File)this.target, (com.applovin.impl.sdk.c_2.c_3)this.subject, (com.applovin.impl.sdk.c_2.a_2)this.payload);
                break;
            }
            case 15: {
                ImageViewUtils.d((com.applovin.impl.sdk.j_2)this.target, (String)this.argument, (ImageView)this.subject, (Uri)this.payload);
                break;
            }
            case 16: {
                z1_2.a((z1_2)this.target, (String)this.argument, (y1_2)this.subject, (JSONObject)this.payload);
                break;
            }
            case 17: {
                MintegralMediationAdapter.a((MintegralMediationAdapter)this.argument, (Map)this.target, (Context)this.subject, (InitializationCompleteCallback)this.payload);
                break;
            }
            case 18: {
                // Only the window index is taken from the dispatcher, and the listener's
                // onUpstreamDiscarded is called directly on this thread; kind 26 instead passes
                // the whole dispatcher to a static helper.
                final int windowIndex = ((MediaSourceEventListener.EventDispatcher)this.argument).windowIndex;
                ((MediaSourceEventListener)this.target).onUpstreamDiscarded(windowIndex, (MediaSource.MediaPeriodId)this.subject, (MediaLoadData)this.payload);
                break;
            }
            case 19: {
                // subject and payload are cast to raw Map and List, so their element types are not
                // checked here.
                UserMetadata.c((UserMetadata)this.target, (String)this.argument, (Map)this.subject, (List)this.payload);
                break;
            }
            case 20: {
                // A Context is read from both argument and payload; they are passed separately to
                // xr.h and need not be the same object.
                xr.h((Context)this.argument, (qr)this.target, (rr)this.subject, (Context)this.payload);
                break;
            }
            case 21: {
                GpUtil.c((Context)this.target, (String)this.argument, (com.google.firebase.c_2)this.subject, (AdBean)this.payload);
                break;
            }
            case 22: {
                VungleInitializer.a((Context)this.target, (String)this.argument, (VungleInitializer)this.subject, (Lazy)this.payload);
                break;
            }
            case 23: {
                // target holds the BaseAdLoader$assetDownloadListener$1 instance itself, while
                // payload holds the BaseAdLoader, and both go to its static a.
                BaseAdLoader$assetDownloadListener$1.a((File)this.argument, (BaseAdLoader$assetDownloadListener$1)this.target, (DownloadRequest)this.subject, (BaseAdLoader)this.payload);
                break;
            }
            case 24: {
                // Kinds 24 and 25 both carry an AdPayload in subject and a File in payload; they
                // differ in argument, which is a File for b and a DownloadError for a.
                MraidJsLoader$downloadJs$1$2.b((File)this.argument, (File)this.target, (AdPayload)this.subject, (File)this.payload);
                break;
            }
            case 25: {
                MraidJsLoader$downloadJs$1$2.a((AssetDownloadListener.DownloadError)this.argument, (DownloadRequest)this.target, (AdPayload)this.subject, (File)this.payload);
                break;
            }
            case 26: {
                io.bidmachine.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher.e((io.bidmachine.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher)this.argument, (io.bidmachine.media3.exoplayer.source.MediaSourceEventListener)this.target, (io.bidmachine.media3.exoplayer.source.MediaSource.MediaPeriodId)this.subject, (io.bidmachine.media3.exoplayer.source.MediaLoadData)this.payload);
                break;
            }
            case 27: {
                io.bidmachine.rendering.internal.adform.html.a_2.e((io.bidmachine.rendering.internal.adform.html.a_2)this.subject, (MraidPlacementType)this.payload, (String)this.argument, (String)this.target);
                break;
            }
            case 28: {
                io.bidmachine.rendering.internal.j_2.b((io.bidmachine.rendering.internal.j_2)this.argument, (Context)this.target, (Uri)this.subject, (Executable)this.payload);
                break;
            }
            default: {
                // Any kind other than 0 to 28, negatives included, reaches
                // FlutterFirebaseAnalyticsPlugin.r, and it then fails with ClassCastException
                // unless its fields happen to fit these casts.
                FlutterFirebaseAnalyticsPlugin.r((FlutterFirebaseAnalyticsPlugin)this.subject, (String)this.argument, (String)this.target, (TaskCompletionSource)this.payload);
                break;
            }
        }
    }

    /**
     * Fixes kind 8 for the b1 call in run; the activity goes to payload and the ad view to
     * subject, matching the casts there.
     */
    public DispatchRunnable2(final b1 controller, final com.applovin.impl.adview.a_2 adView, final Activity activity, final String argument) {
        this.kind = 8;
        this.target = controller;
        this.subject = adView;
        this.payload = activity;
        this.argument = argument;
    }

    /**
     * Fixes kind 4; the JSON goes to payload and the listener to subject, matching the argument
     * order that IronSourceNativeAdAdapter.a receives in run.
     */
    public DispatchRunnable2(final IronSourceNativeAdAdapter adapter, final JSONObject json, final NativeAdSmashListener listener, final String argument) {
        this.kind = 4;
        this.target = adapter;
        this.payload = json;
        this.subject = listener;
        this.argument = argument;
    }

    /**
     * The kind-taking constructors differ only in parameter order and in which parameters are
     * typed String; each value lands in the field of its parameter name, and run alone decides how
     * it is used.
     */
    public DispatchRunnable2(final Object target, final Object subject, final String argument, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.subject = subject;
        this.argument = argument;
        this.payload = payload;
    }

    /**
     * Here and in the last kind-taking constructor, target is typed String, matching branches 6,
     * 9, 13, 27 and the default, which cast it to String.
     */
    public DispatchRunnable2(final Object subject, final Object payload, final String argument, final String target, final int kind) {
        this.kind = kind;
        this.subject = subject;
        this.payload = payload;
        this.argument = argument;
        this.target = target;
    }

    public DispatchRunnable2(final Object target, final String argument, final Object subject, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.subject = subject;
        this.payload = payload;
    }

    public DispatchRunnable2(final Object subject, final String argument, final String target, final Object payload, final int kind) {
        this.kind = kind;
        this.subject = subject;
        this.argument = argument;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind 0; the C7 object is stored in subject and the JSON in payload, so run calls C7.a
     * with argument, subject, payload and target in that order.
     */
    public DispatchRunnable2(final String argument, final C7 c7, final JSONObject json, final String target) {
        this.kind = 0;
        this.argument = argument;
        this.subject = c7;
        this.payload = json;
        this.target = target;
    }
}
