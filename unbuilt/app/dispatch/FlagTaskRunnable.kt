/*
 * Wraps a target and one boolean so that an action picked by the integer kind can run later as a
 * Runnable. run copies the flag and target into locals, then casts target to the type its kind
 * needs; a mismatched pair throws ClassCastException. Kinds 3 and 5 pass a skip-silence setting on
 * to an audio engine or to a renderer event listener. Every kind outside 0 to 8 builds a
 * SpeechRecognizer for a SpeechRecognitionHandler, and on newer APIs the flag asks for on-device
 * recognition.
 */
package app.dispatch

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Build
import android.speech.RecognitionService
import android.speech.SpeechRecognizer

import audio.AudioSinkCallback

import com.applovin.impl.b4_2
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.util.Util
import com.inmobi.media.M9
import com.inmobi.media.N3
import com.inmobi.media.g8
import com.drateno.mas.banner.Yodo1MasBannerHelper

import io.bidmachine.util.Executable
import io.bidmachine.util.appintents.IntentUtilsKt

import mediautil.PlatformInfo

import playback.FlagEvent

import speech.SpeechRecognitionHandler

/** Deferred call that passes [flag] to the action selected by [kind] on [target]. */
class FlagTaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
) : Runnable {

    override fun run() {
        val flag = this.flag
        val target = this.target
        when (kind) {
            // Kinds 0, 1, 2, 4, 6, 7 and 8 only cast target and hand it, together with the flag,
            // to a static helper.
            0 -> M9.a(target as Context?, flag)
            1 -> N3.a(target as N3?, null, flag)
            2 -> g8.C(target as g8?, flag)
            3 -> {
                val callback = target as AudioSinkCallback
                val deviceInfo = PlatformInfo.deviceInfo
                val engine = callback.listener.engine
                // Only a real change is stored and broadcast, so repeating the same flag sends
                // nothing. For example, with the engine at false and a flag of true, the field is
                // set and event 23 goes out once.
                if (engine.skipSilenceEnabled != flag) {
                    engine.skipSilenceEnabled = flag
                    val event = FlagEvent(flag, 2)
                    engine.listeners.sendEvent(23, event)
                }
            }
            4 -> b4_2.r(target as b4_2?, flag)
            // castNonNull returns the listener unchanged and only tells the type checker that it
            // is non-null.
            5 -> Util.castNonNull((target as AudioRendererEventListener.EventDispatcher).b)
                .onSkipSilenceEnabledChanged(flag)
            6 -> Yodo1MasBannerHelper.b(target as Yodo1MasBannerHelper?, flag)
            7 -> io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher.e(
                target as io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher?,
                flag)
            8 -> IntentUtilsKt.b(target as Executable?, flag)
            else -> {
                val handler = target as SpeechRecognitionHandler
                // With useExplicitService set, the recognizer is bound by component name and the
                // flag is not consulted on this path.
                if (handler.useExplicitService) {
                    // Binds to the first installed recognition service, if there is one.
                    val context = handler.context
                    val name: ComponentName?
                    if (context != null) {
                        val services: List<ResolveInfo> = context.packageManager
                            .queryIntentServices(Intent(RecognitionService.SERVICE_INTERFACE), 0)
                        services.size
                        for (info in services) {
                            val serviceInfo: ServiceInfo? = info.serviceInfo
                        }
                        val info = services.firstOrNull()
                        name = if (info != null) {
                            val serviceInfo = info.serviceInfo
                            if (serviceInfo != null) {
                                ComponentName(serviceInfo.packageName, serviceInfo.name)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        name = null
                    }
                    // A null name, for example when there is no matching service or no context,
                    // makes createSpeechRecognizer use the system default recognition service.
                    val recognizer = SpeechRecognizer.createSpeechRecognizer(context, name)
                    recognizer.setRecognitionListener(handler)
                    handler.recognizer = recognizer
                } else {
                    // On API 31 and above, a true flag requests an on-device recognizer, but only
                    // when the device reports one as available. context must be non-null here, or
                    // the !! throws.
                    if (Build.VERSION.SDK_INT >= 31 && flag) {
                        if (SpeechRecognizer.isOnDeviceRecognitionAvailable(handler.context!!)) {
                            val recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(handler.context!!)
                            recognizer.setRecognitionListener(handler)
                            handler.recognizer = recognizer
                        }
                    }
                    // Covers older APIs, a false flag and devices without on-device support by
                    // falling back to the default recognizer.
                    if (handler.recognizer == null) {
                        val recognizer = SpeechRecognizer.createSpeechRecognizer(handler.context)
                        recognizer.setRecognitionListener(handler)
                        handler.recognizer = recognizer
                    }
                }
                // If no recognizer was stored, any pending result is failed with the
                // recognizerNotAvailable code and then cleared, so it is answered only once.
                if (handler.recognizer == null) {
                    val result = handler.pendingResult
                    result?.error("recognizerNotAvailable", "Speech recognizer null", "")
                    handler.pendingResult = null
                }
            }
        }
    }
}
