/*
 * Packages a target, an object argument and an int argument into a Runnable, so that an action
 * picked by the integer kind can run later, for example when posted to a Handler or an executor.
 * Each branch of run casts target and arg1 to the types its kind expects, so a caller must pair
 * the kind with matching objects or run throws ClassCastException. Kinds 1, 2, 3 and 6 deliver
 * events to listeners, and kinds 7 and 8 finish activity-result requests held by a
 * ComponentResultRegistry. Any kind outside 0 to 10 saves arg1 under arg2 in a ValueSaver's
 * storage.
 */
package app.dispatch

import activity.ComponentResultRegistry

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Pair

import androidx.activity.result.contract.ActivityResultContracts

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.inmobi.media.y1_2
import com.inmobi.media.ya

import contracts.MapResult

import io.bidmachine.media3.common.util.ListenerSet

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

import mediaevents.PeriodEventDispatcher
import mediaevents.PeriodEventListener

import mediasource.PeriodId

import mediautil.ListenerEvent
import mediautil.ListenerHolder

import persistence.ValueSaver

import playback.ListenerForwarder

import results.RegisteredCallback
import results.ResultCallback
import results.ResultRegistry

/** Deferred call that passes [arg1] and the int [arg2] to the action selected by [kind] on [target]. */
class ArgTaskRunnable(
    @JvmField val target: Any?,
    @JvmField val arg2: Int,
    @JvmField val arg1: Any?,
    @JvmField val kind: Int,
) : Runnable {
    /**
     * Takes arg1 before arg2 and only reorders them into the primary constructor, so both forms
     * build the same object.
     */
    constructor(target: Any?, arg1: Any?, arg2: Int, kind: Int) : this(target, arg2, arg1, kind)

    override fun run() {
        // The kind is not range-checked: any value other than 0 to 10, negatives included, falls
        // to the else branch and is treated as a ValueSaver call.
        when (kind) {
            0 -> {
                val value = arg1 as ya?
                y1_2.a(target as y1_2?, value, arg2)
            }
            1 -> {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so holders that are added or
                // removed while the event is being delivered do not disturb this loop.
                for (item in target as CopyOnWriteArraySet<*>) {
                    val holder = item as ListenerHolder
                    // Holders marked released are skipped and receive no event.
                    if (!holder.released) {
                        val flag = arg2
                        // -1 means no flag. With arg2 = 5, the value 5 is added to the holder's
                        // flags before the event runs; with arg2 = -1, the flags are left
                        // untouched.
                        if (flag != -1) {
                            holder.flags.add(flag)
                        }
                        // This is set on every unreleased holder before its event is invoked,
                        // whether or not a flag was added.
                        holder.needsIterationFinished = true
                        (arg1 as ListenerEvent).invoke(holder.listener)
                    }
                }
            }
            2 -> {
                val collector = (target as ListenerForwarder).owner.analyticsCollector
                // arg1 carries the window index as first and the nullable period id as second;
                // Pair(0, null) reports window 0 with no period.
                val key = arg1 as Pair<*, *>
                collector.onSessionAcquired(key.first as Int, key.second as PeriodId?, arg2)
            }
            3 -> {
                val dispatcher = target as PeriodEventDispatcher
                // The window index and period id are read from the dispatcher when the task runs,
                // not when it was created.
                val windowIndex = dispatcher.windowIndex
                (arg1 as PeriodEventListener).onSessionAcquired(windowIndex, dispatcher.mediaPeriodId, arg2)
            }
            4 -> {
                val extras = arg1 as Bundle?
                (target as androidx.browser.customtabs.v_2).onGreatestScrollPercentageIncreased(arg2, extras)
            }
            5 -> {
                val positions = arg1 as Collection<*>?
                MaxAdPlacer.b(target as MaxAdPlacer?, arg2, positions)
            }
            6 -> {
                val dispatcher = target as DrmSessionEventListener.EventDispatcher
                val windowIndex = dispatcher.windowIndex
                val mediaPeriodId: MediaSource.MediaPeriodId? = dispatcher.mediaPeriodId
                val listener = arg1 as DrmSessionEventListener
                listener.onDrmSessionAcquired(windowIndex, mediaPeriodId)
                // The listener receives the two-argument overload first and then the
                // three-argument one; the second call also gets arg2 and rereads the dispatcher's
                // fields.
                listener.onDrmSessionAcquired(dispatcher.windowIndex, dispatcher.mediaPeriodId, arg2)
            }
            7 -> {
                val result = arg1 as MapResult
                val registry: ResultRegistry = target as ComponentResultRegistry
                // arg2 is the request code. When no key is mapped to it, the result is dropped and
                // nothing else happens.
                val key = registry.requestCodeToKey.get(arg2) as String?
                if (key != null) {
                    val registered = registry.keyToCallback.get(key) as RegisteredCallback?
                    val callback = registered?.callback
                    val value = result.value
                    if (callback == null) {
                        // Nobody is registered for the key yet, so the result is kept for later.
                        registry.pendingResults.remove(key)
                        // The raw pending entry is removed before the parsed value is stored, so
                        // the key is left holding only the parsed value.
                        registry.parsedPendingResults.put(key, value)
                    } else {
                        val registeredCallback = callback as ResultCallback
                        // The callback fires only if the key was still in launchedKeys. Removing
                        // the key means a second result for the same request code calls nothing.
                        if (registry.launchedKeys.remove(key)) {
                            registeredCallback.onResult(value)
                        }
                    }
                }
            }
            8 -> {
                // Reports a failed IntentSender launch: the possibly null exception travels in the
                // intent's extras, and request code arg2 is finished as RESULT_CANCELED.
                val intent = Intent()
                    .setAction(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                    .putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION,
                        arg1 as IntentSender.SendIntentException?)
                (target as ComponentResultRegistry).dispatchResult(arg2, Activity.RESULT_CANCELED, intent)
            }
            9 -> ListenerSet.a(target as CopyOnWriteArraySet<*>?, arg2, arg1 as ListenerSet.Event<*>?)
            10 -> io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher.f(
                target as io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher?,
                arg1 as io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener?, arg2)
            else -> (target as ValueSaver).storage.save(arg2, arg1 as Serializable?)
        }
    }
}
