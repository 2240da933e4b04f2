/*
 * Adapts many callback interfaces to one object that holds a receiver and an integer type code.
 * Each override casts receiver to the type it needs and forwards the call. The overrides shared by
 * several uses (invoke, execute, dispatchEvent) pick a branch by type. The secondary constructors
 * drop their extra arguments and fix the type, so only receiver and type ever reach a method. The
 * casts run at call time, so a receiver or type that does not match the interface being called
 * fails with ClassCastException then, not at construction.
 */
package app.dispatch

import analytics.AnalyticsEventTime
import analytics.PlaybackAnalyticsListener

import captions.CaptionUtil

import dbcallback.OpenHelperCallback

import encoding.CueEncoder

import errors.Failures

import exo.PlayerCounters
import exo.PlayerHolder

import extractor.SampleReader

import functions.MapFunction

import graphics.InsetValues

import media.ListenerEvent
import media.OpenHelperConfig
import media.ParsableBytes
import media.ValueConsumer

import player.AudioAttrs
import player.MediaDetails
import player.MetadataBundle
import player.PlaybackError
import player.PlayerListener
import player.TrackSelectionParams

import snapshot.SnapshotState

import source.LoadData
import source.LoadEvent

import sqlite.OpenHelper
import sqlite.OpenHelperFactory

import sqliteimpl.DatabaseOpenHelper

import subtitles.EncodedSample
import subtitles.SubtitleCollector
import subtitles.TimedCues

import text.TextCues

import ts.SeiReader

import viewinsets.InsetsListener
import viewinsets.WindowInsetsData

import android.content.Context
import android.view.Display
import android.view.View

import com.applovin.impl.y4_2
import com.google.ads.mediation.unity.UnityMediationAdapter
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.tasks.OnSuccessListener
import com.inmobi.media.R0_2
import com.inmobi.media.S0_2
import com.unity3d.ads.IUnityAdsTokenListener

import java.io.IOException

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

class DispatchListener(
    val receiver: Any?,
    val type: Int
) : OnSuccessListener<Any?>, ValueConsumer<Any?>, OpenHelperFactory, EventListener.Factory, ListenerEvent<Any?>,
    InsetsListener, MapFunction<Any?, Any?>, com.applovin.impl.sdk.c_2.b_2, IUnityAdsTokenListener,
    SynchronizationGuard.CriticalSection<Any?>, BinarySearchSeeker.SeekTimestampConverter,
    VideoFrameReleaseHelper.DisplayHelper.Listener {

    /**
     * eventTime is dropped; receiver and type are kept as given.
     */
    constructor(eventTime: AnalyticsEventTime?, receiver: Any?, type: Int) : this(receiver, type)

    /**
     * eventTime and timeMs are both dropped and the type is fixed at 17, which no named branch of
     * invoke handles, so invoke only casts the event for it.
     */
    constructor(eventTime: AnalyticsEventTime?, receiver: Any?, timeMs: Long) : this(receiver, 17)

    /**
     * Only loadData is kept, as the receiver with type 16, which invoke forwards to onLoadData;
     * the event time, load event, error and cancel flag are dropped.
     */
    constructor(
        eventTime: AnalyticsEventTime?,
        loadEvent: LoadEvent?,
        loadData: LoadData?,
        error: IOException?,
        wasCanceled: Boolean
    ) : this(loadData, 16)

    override fun a(result: com.applovin.impl.sdk.c_2.a_2?) {
        com.applovin.impl.sdk.d_2.b(receiver as com.applovin.impl.sdk.d_2?, result)
    }

    /**
     * Encodes the cue batch for its duration, wraps it with its start time, stores it in the
     * collector and outputs it unless it ends before the collector's output start.
     */
    override fun accept(timedCues: Any?) {
        timedCues as TimedCues
        val collector = receiver as SubtitleCollector
        val startTimeUs = timedCues.startTimeUs
        val cues = timedCues.cues
        val durationUs = timedCues.durationUs
        val encodedCues = CueEncoder.encode(durationUs, cues)
        val sample = EncodedSample(startTimeUs, encodedCues)
        // The sample is stored before the cutoff check, so samples that are not output are still
        // kept.
        collector.samples.add(sample)
        val outputStartTimeUs = collector.outputStartTimeUs
        // With outputStartTimeUs at 5_000_000 and endTimeUs at 4_000_000 the method returns early;
        // when the start is TIME_UNSET every sample is output.
        if (outputStartTimeUs != C.TIME_UNSET) {
            val sampleTimeUs = timedCues.endTimeUs
            if (sampleTimeUs < outputStartTimeUs) return
        }
        collector.output(sample)
    }

    override fun apply(input: Any?): Any? {
        return com.applovin.impl.sdk.ad.b_2.a(receiver as com.applovin.impl.sdk.ad.d_2?, input as y4_2?)
    }

    /**
     * Type 1 reads outputs from a SampleReader and type 18 from a SeiReader, both through consume;
     * any other type uses consumeCcData with a SeiReader.
     */
    fun dispatchEvent(presentationTimeUs: Long, data: ParsableBytes) {
        when (type) {
            1 -> CaptionUtil.consume(presentationTimeUs, data, (receiver as SampleReader).outputs)
            18 -> CaptionUtil.consume(presentationTimeUs, data, (receiver as SeiReader).outputs)
            else -> CaptionUtil.consumeCcData(presentationTimeUs, data, (receiver as SeiReader).outputs)
        }
    }

    /**
     * Removes the receiver, cast as a two-argument function, from the shared apply observers.
     */
    fun unregisterCallback() {
        val observer = receiver as Function2<*, *, *>?
        synchronized(SnapshotState.lock) {
            // A new collection replaces the old one under the lock, so readers holding the old one
            // see no change; minus drops only the first matching entry, and a null observer
            // removes a null entry if one exists.
            SnapshotState.applyObservers = (SnapshotState.applyObservers as Iterable<*>).minus(observer)
        }
    }

    override fun create(call: Call): EventListener {
        return Util.b(
            receiver as EventListener?, call
        )
    }

    /**
     * Type 24 returns the loaded client metrics, type 25 resets them and returns null, type 26
     * returns the cleanup result, and any other type reschedules work and returns null.
     */
    override fun execute(): Any? = when (type) {
        24 -> (receiver as ClientHealthMetricsStore).loadClientMetrics()

        25 -> {
            (receiver as Uploader).i.resetClientMetrics()
            null
        }

        26 -> (receiver as EventStore).cleanUp()

        else -> {
            val initializer = receiver as WorkInitializer
            // Every context from loadActiveContexts is passed to schedule with the constant 1.
            for (context in initializer.b.loadActiveContexts()) {
                initializer.c.schedule(context, 1)
            }
            null
        }
    }

    /**
     * Builds a database open helper for the receiver Context and rejects the configuration before
     * construction when the callback or name is missing.
     */
    override fun createHelper(configuration: OpenHelperConfig): OpenHelper {
        val context = receiver as Context
        val callback = configuration.callback as OpenHelperCallback?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val name = configuration.name as String?
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        OpenHelperConfig(context, name, callback, true, true)
        // Both trailing flags are always true here, whatever the configuration carries.
        return DatabaseOpenHelper(context, name, callback, true, true)
    }

    /**
     * The event is the listener and the receiver is the payload; types 7 to 12 need a
     * PlayerListener and types 14 to 16 a PlaybackAnalyticsListener.
     */
    override fun invoke(event: Any?) {
        when (type) {
            7 -> (event as PlayerListener).onMediaMetadataChanged(receiver as MediaDetails?)
            8 -> (event as PlayerListener).onAudioAttributesChanged(receiver as AudioAttrs?)
            9 -> (event as PlayerListener).onTrackSelectionParametersChanged(receiver as TrackSelectionParams?)
            10 -> (event as PlayerListener).onCues(receiver as TextCues?)
            // The metadata is read from the holder's player at dispatch time, not when this object
            // was built.
            11 -> (event as PlayerListener).onMediaMetadataChanged((receiver as PlayerHolder).player.mediaMetadata)
            12 -> (event as PlayerListener).onMetadata(receiver as MetadataBundle?)
            14 -> (event as PlaybackAnalyticsListener).onPlayerError(receiver as PlaybackError?)
            15 -> (event as PlaybackAnalyticsListener).onCounters(receiver as PlayerCounters?)
            16 -> (event as PlaybackAnalyticsListener).onLoadData(receiver as LoadData?)
            else -> event as PlaybackAnalyticsListener
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        val insetsTracker = receiver as androidx.core.view.insets.c_2
        val source = insets.impl
        // Each value combines the insets of mask 519 with those of mask 64; the second one uses
        // the variant that ignores visibility.
        val combinedInsets = InsetValues.combine(source.getInsets(519), source.getInsets(64))
        val combinedInsetsIgnoringVisibility = InsetValues.combine(
            source.getInsetsIgnoringVisibility(519),
            source.getInsetsIgnoringVisibility(64)
        )
        // The tracker is updated and its controllers walked only when either combined value
        // differs from the stored one, so repeated identical insets do nothing.
        if (combinedInsets != insetsTracker.c || combinedInsetsIgnoringVisibility != insetsTracker.d) {
            insetsTracker.c = combinedInsets
            insetsTracker.d = combinedInsetsIgnoringVisibility
            val controllers = insetsTracker.b
            // Controllers are visited from last to first.
            for (i in controllers.size - 1 downTo 0) {
                val callbacks = (controllers[i] as androidx.core.view.insets.a_2).a
                val last = callbacks.size - 1
                if (last >= 0) {
                    throw Failures.failAt(last, callbacks)
                }
            }
        }
        // The incoming insets are returned unchanged in every case.
        return insets
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        val helper = receiver as VideoFrameReleaseHelper
        if (display != null) {
            // k receives 1e9 divided by the refresh rate, cut to a whole number; at 60 Hz that is
            // 16_666_666.
            helper.k = (1E09 / display.refreshRate).toLong()
            // l is 80 percent of k in integer math: 16_666_666 * 80 / 100 = 13_333_332.
            helper.l = helper.k * 80L / 100L
            return
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
        // Without a display both values fall back to TIME_UNSET.
        helper.k = C.TIME_UNSET
        helper.l = C.TIME_UNSET
    }

    override fun onSuccess(result: Any?) {
        S0_2.a(receiver as R0_2?, result)
    }

    override fun onUnityAdsTokenReady(token: String?) {
        UnityMediationAdapter.a(receiver as SignalCallbacks?, token)
    }

    /**
     * Converts a time in microseconds to a sample number using the receiver's FLAC stream
     * metadata.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (receiver as FlacStreamMetadata).getSampleNumber(timeUs)
    }
}
