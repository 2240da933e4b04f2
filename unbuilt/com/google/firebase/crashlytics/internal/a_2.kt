/*
 * Adapts many unrelated callback interfaces to static handler methods through one class. Every
 * override ignores its own state except the two constructor fields. It casts `b` to the type its
 * handler expects and passes that object along with the callback's arguments. For interfaces
 * served by several targets, the integer `a` is compared against fixed codes, and any unmatched
 * code falls to the last branch. No other state is kept, and the callbacks may arrive in any
 * order.
 */
package com.google.firebase.crashlytics.internal

import androidx.concurrent.futures.k
import androidx.concurrent.futures.l_2

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.google.android.datatransport.Transformer
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.vungle.ads.internal.platform.AndroidPlatform
import com.drateno.mas.mediation.applovin.Yodo1MasAppLovinBannerAdapter
import com.drateno.mas.mediation.applovin.Yodo1MasAppLovinRewardAdapter

import coroutines.DeferredJob
import coroutines.Job

import io.bidmachine.media3.common.FlagSet
import io.bidmachine.media3.common.MediaMetadata
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.common.SimpleBasePlayer
import io.bidmachine.media3.common.TrackGroup
import io.bidmachine.media3.common.Tracks
import io.bidmachine.media3.common.util.Consumer
import io.bidmachine.media3.common.util.ListenerSet
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector
import io.bidmachine.media3.exoplayer.trackselection.ExoTrackSelection
import io.bidmachine.media3.exoplayer.trackselection.RandomTrackSelection
import io.bidmachine.media3.exoplayer.trackselection.TrackSelectionUtil
import io.bidmachine.media3.extractor.BinarySearchSeeker
import io.bidmachine.media3.extractor.FlacStreamMetadata
import io.bidmachine.media3.extractor.text.CuesWithTiming
import io.bidmachine.media3.extractor.text.SubtitleExtractor
import io.bidmachine.nativead.view.VideoPlayerActivity
import io.bidmachine.utils.lazy.LazyValue
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore

import java.util.concurrent.CountDownLatch

import support.CompletionCallback

/**
 * Forwards each callback interface to the captured [b]; where several targets share
 * one interface, [a] selects which target and handler apply.
 */
class a_2(@JvmField val b: Any?, @JvmField val a: Int) : Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, Transformer<Any?, Any?>, OnSuccessListener<Any?>,
    AppLovinAdClickListener, l_2<Any?>, ListenerSet.Event<Any?>, ListenerSet.IterationFinishedEvent<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>, TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    BinarySearchSeeker.SeekTimestampConverter, Consumer<Any?>, LazyValue<Any?>, BasicMessageChannel.MessageHandler<Any?>,
    OnCompleteListener<Any?> {

    /**
     * Casts `b` to `DeferredJob` and registers a `CompletionCallback` (mode 5) that holds the
     * completer and the job, to run when the job completes. The returned string is a fixed label,
     * not the job's result.
     */
    override fun a(completer: k<Any?>?): Any? {
        val deferred: Job = b as DeferredJob
        deferred.invokeOnCompletion(CompletionCallback(5, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    /**
     * Hands each emitted cue batch to the extractor held in `b`.
     */
    override fun accept(value: Any?) {
        SubtitleExtractor.a(b as SubtitleExtractor?, value as CuesWithTiming?)
    }

    override fun adClicked(ad: AppLovinAd?) {
        // Code 12 selects the banner adapter, and every other code goes to the reward adapter. For
        // example, `a_2(x, 12)` reaches the banner handler, while `a_2(x, 3)` reaches the reward
        // handler.
        when (a) {
            12 -> Yodo1MasAppLovinBannerAdapter.a(b as Yodo1MasAppLovinBannerAdapter?, ad)
            else -> Yodo1MasAppLovinRewardAdapter.a(b as Yodo1MasAppLovinRewardAdapter?, ad)
        }
    }

    /**
     * Transforms a session event by passing it with the logger in `b` to the static helper.
     */
    override fun apply(input: Any?): Any? =
        EventGDTLogger.a(b as EventGDTLogger?, input as SessionEvent?)

    /**
     * The cast to `List<Nothing>` is unchecked, so because of erasure the elements are not
     * verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(index: Int, group: TrackGroup?, supports: IntArray?): List<Nothing> =
        DefaultTrackSelector.b(b as DefaultTrackSelector.Parameters?, index, group, supports) as List<Nothing>

    /**
     * Builds the selection through the factory held in `b`.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition?): ExoTrackSelection =
        RandomTrackSelection.Factory.a(b as RandomTrackSelection.Factory?, definition)

    /**
     * The value comes from passing the activity in `b` to the static helper on each call.
     */
    override fun get(): Any? =
        VideoPlayerActivity.a(b as VideoPlayerActivity?)

    /**
     * Codes 0, 1 and 6 pick the Crashlytics proxy, the remote-config path and the App Check
     * provider. Any other code goes to the auth token provider.
     */
    override fun handle(provider: Provider<Any?>?) {
        when (a) {
            0 -> CrashlyticsNativeComponentDeferredProxy.b(b as CrashlyticsNativeComponentDeferredProxy?, provider)
            // `b` is cast to the listener type here, not to the proxy class whose method is
            // called.
            1 -> RemoteConfigDeferredProxy.a(b as CrashlyticsRemoteConfigListener?, provider)
            6 -> AndroidAppCheckTokenProvider.b(b as AndroidAppCheckTokenProvider?, provider)
            else -> AndroidAuthTokenProvider.d(b as AndroidAuthTokenProvider?, provider)
        }
    }

    /**
     * In this one-argument form `b` is event data rather than an owner. Code 17 treats it as
     * `Tracks`, and any other code treats it as `MediaMetadata`.
     */
    override fun invoke(listener: Any?) {
        when (a) {
            17 -> SimpleBasePlayer.F(b as Tracks?, listener as Player.Listener?)
            else -> SimpleBasePlayer.g0(b as MediaMetadata?, listener as Player.Listener?)
        }
    }

    /**
     * Code 27 reports completion through a void result. Any other code uses a typed result.
     */
    override fun onComplete(task: Task<Any?>) {
        when (a) {
            27 -> FlutterFirebaseCorePlugin.h(b as GeneratedAndroidFirebaseCore.VoidResult?, task)
            else -> FlutterFirebaseCorePlugin.o(b as GeneratedAndroidFirebaseCore.Result<*>?, task)
        }
    }

    /**
     * Code 25 routes the message to `GenerateInterfaces`, and any other code routes it to the
     * multi-factor resolver API. Both receive the reply so they can answer the channel.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (a) {
            25 -> GeneratedAndroidFirebaseAuth.GenerateInterfaces.a(
                b as GeneratedAndroidFirebaseAuth.GenerateInterfaces?, message, reply
            )
            else -> GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi.a(
                b as GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi?, message, reply
            )
        }
    }

    /**
     * Passes the app-set ID info to the platform object held in `b`.
     */
    override fun onSuccess(result: Any?) {
        AndroidPlatform.b(b as AndroidPlatform?, result as AppSetIdInfo?)
    }

    /**
     * The `SuccessContinuation` form does not consult `a`. It always chains the fetch response in
     * `b` with the container.
     */
    override fun then(result: Any?): Task<Any?> =
        ConfigFetchHandler.b(b as ConfigFetchHandler.FetchResponse?, result as ConfigContainer?)

    /**
     * This cast is non-null, unlike the nullable casts elsewhere, so a null `b` throws here.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long =
        (b as FlacStreamMetadata).getSampleNumber(timeUs)

    /**
     * The iteration-finished form also ignores `a` and always treats `b` as the player.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
        SimpleBasePlayer.L(b as SimpleBasePlayer?, listener as Player.Listener?, flags)
    }

    /**
     * Codes 2 to 5 select the coordinator, the latch helper, the runnable worker path and the
     * continuation worker path. Any other code is treated as the remote-config task path.
     */
    override fun then(task: Task<Any?>): Any? =
        when (a) {
            2 -> SessionReportingCoordinator.b(b as SessionReportingCoordinator?, task)
            3 -> Utils.a(b as CountDownLatch?, task)
            4 -> CrashlyticsWorker.d(b as Runnable?, task)
            5 -> CrashlyticsWorker.e(b as SuccessContinuation<*, *>?, task)
            else -> FirebaseRemoteConfig.e(b as Task<*>?, task)
        }
}
