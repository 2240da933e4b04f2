/*
 * Holds a target and two object arguments so that an action picked by the integer kind can run
 * later as a Runnable. Each branch casts the three values to the types its kind expects, so
 * callers must pass matching objects. Kinds 9 and 10 resolve a future completer unless a shared
 * AtomicBoolean is set, kind 11 finishes a WorkRunner and notifies execution listeners, kind 12
 * starts work, and kind 17 cancels work by tag. Other kinds feed analytics and media-period
 * listeners, release an AudioTrack and report back through a Handler, finish fragment view
 * transitions, and join a SurfaceView's root surface to a sync group.
 */
package app.dispatch

import analytics.PeriodQueueTracker

import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Handler
import android.util.Pair
import android.view.AttachedSurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import androidx.concurrent.futures.k
import androidx.fragment.app.C0_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.v0_2
import androidx.room.x_2
import androidx.work.impl.WorkDatabase

import audio.AudioOutput

import cn.thinkinganalyticsclone.android.utils.DNSService
import cn.thinkinganalyticsclone.android.utils.RequestListener

import collections.ElementMap

import com.applovin.impl.b1
import com.applovin.impl.b8
import com.applovin.impl.g5_2
import com.applovin.impl.t4
import com.applovin.impl.u4_2
import com.applovin.sdk.AppLovinPostbackListener
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.E0_2
import com.inmobi.media.Lb
import com.inmobi.media.N7
import com.inmobi.media.Qb
import com.inmobi.media.T7
import com.inmobi.media.V1_2
import com.inmobi.media.b2_2
import com.inmobi.media.ea
import com.inmobi.media.h6
import com.inmobi.media.hd
import com.inmobi.media.rc
import com.inmobi.media.uc
import com.inmobi.media.w5
import com.inmobi.media.ya
import com.inmobi.unifiedId.InMobiUnifiedIdInterface

import common.DeferredCall
import common.LogProvider

import graphics.Transactions

import helpers.SurfaceControls
import helpers.WorkCancellation

import identity.WorkIdentity

import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Lambda

import mediaevents.MediaLoadData
import mediaevents.PeriodEventDispatcher
import mediaevents.PeriodEventListener

import mediasource.PeriodId

import mediautil.ReleaseCallback

import org.json.JSONObject

import playback.ListenerForwarder
import playback.PlayerCore

import playerapi.MediaPlayer

import processing.ExecutionListener
import processing.WorkManagerCore
import processing.WorkProcessor
import processing.WorkRunner
import processing.WorkToken

import surface.SyncGroups

import workspec.StartWorkTask
import workspec.WorkId
import workspec.WorkSpecDao

/** Deferred call that passes the captured [target], [arg1] and [arg2] to the action selected by [kind]. */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int,
) : Runnable {

    // Kind 10 keeps the completer in arg1 and the block in arg2; every other kind swaps them.
    constructor(cancelled: AtomicBoolean?, completer: k?, block: Function0<*>?, kind: Int) : this(
        cancelled,
        if (kind == 10) completer else block,
        if (kind == 10) block as Lambda<*>? else completer,
        kind,
    )

    override fun run() {
        when (kind) {
            // Kinds 0 to 8 only cast target, arg1 and arg2 and pass them unchanged to a static
            // helper.
            0 -> {
                val block = arg1 as Function0<*>?
                val callback = arg2 as Function1<*, *>?
                E0_2.a(target as E0_2?, block, callback)
            }
            1 -> {
                val params = arg1 as Map<*, *>?
                val listener = arg2 as Qb?
                Lb.c(target as String?, params, listener)
            }
            2 -> {
                val view = arg1 as T7?
                val container = arg2 as ViewGroup?
                N7.a(target as N7?, view, container)
            }
            3 -> {
                val source = arg1 as b2_2?
                val handler = arg2 as Handler?
                b2_2.a(target as V1_2?, source, handler)
            }
            4 -> {
                val value = arg1 as h6?
                val json = arg2 as JSONObject?
                ea.a(target as ea?, value, json)
            }
            5 -> {
                val cache = arg1 as hd?
                val context = arg2 as Context?
                hd.a(target as AdConfig.WebAssetCacheConfig?, cache, context)
            }
            6 -> {
                val request = arg1 as rc?
                val status = arg2 as InMobiAdRequestStatus?
                rc.a(target as E0_2?, request, status)
            }
            7 -> {
                val json = arg1 as JSONObject?
                val error = arg2 as Error?
                uc.b(target as InMobiUnifiedIdInterface?, json, error)
            }
            8 -> {
                val value = arg1 as ya?
                val context = arg2 as Context?
                w5.a(target as w5?, value, context)
            }
            // The block runs only while the AtomicBoolean in target is false. Once that flag is
            // set, the block is never invoked and the completer is left untouched.
            9 -> {
                val completer = arg2 as k?
                val block = arg1 as Function0<*>?
                if (!(target as AtomicBoolean).get()) {
                    try {
                        // The block's return value completes the completer. Any throwable from the
                        // block is handed to the completer's failure call instead of escaping run.
                        completer!!.a(block!!.invoke())
                    } catch (e: Throwable) {
                        completer!!.b(e)
                    }
                }
            }
            // Works like kind 9, but arg1 holds the completer and arg2 the block, which is the
            // order the secondary constructor arranges for kind 10.
            10 -> {
                val completer = arg1 as k?
                val block = arg2 as Lambda<*>?
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer!!.a((block as Function0<*>).invoke())
                    } catch (e: Throwable) {
                        completer!!.b(e)
                    }
                }
            }
            11 -> {
                val processor = target as WorkProcessor
                val future = arg1 as androidx.concurrent.futures.n_2
                val runner = arg2 as WorkRunner
                // An interrupted or failed run keeps the default and is rescheduled.
                var needsReschedule = true
                try {
                    // The Boolean from the future replaces the default only when get returns
                    // normally.
                    needsReschedule = future.b.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                // Holding the processor lock makes the runner lookup, its removal and the listener
                // calls one step for every other holder of that lock.
                synchronized(processor.lock) {
                    val id: WorkId = WorkIdentity.idOf(runner.spec)
                    val workSpecId = id.workSpecId
                    // This is an identity check: the entry is removed only if it is still this
                    // runner, so a different runner registered under the same id is left in place.
                    if (processor.findRunner(workSpecId) === runner) {
                        processor.removeRunner(workSpecId)
                    }
                    LogProvider.get()
                    // Each execution listener gets the work id and the reschedule decision, even
                    // when the runner was no longer registered.
                    for (listener in processor.executionListeners) {
                        (listener as ExecutionListener).onExecuted(id, needsReschedule)
                    }
                }
            }
            12 -> ((target as StartWorkTask).processor as WorkProcessor).startWork(
                arg1 as WorkToken?,
                arg2 as android.support.v4.media.session.s_2?,
            )
            13 -> {
                val core = target as PlayerCore
                // When the built list is empty, the playing and reading periods keep their old
                // values. Otherwise the first element becomes the playing period and arg2, which
                // must then be non-null, becomes the reading period.
                val list = (arg1 as ImmutableList.Builder<*>).build()
                val collector = core.analyticsCollector
                val player: MediaPlayer = Preconditions.checkNotNull(collector.player)
                val tracker = collector.queueTracker
                tracker.queue = ImmutableList.copyOf(list)
                if (!list.isEmpty()) {
                    tracker.playingPeriod = list[0] as PeriodId
                    tracker.readingPeriod = Preconditions.checkNotNull(arg2 as PeriodId?)
                }
                // The current period is computed only when none is set yet, from the player, the
                // new queue, the playing period and the tracker's period.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        player, tracker.queue, tracker.playingPeriod, tracker.period)
                }
                tracker.updateTimelines(player.currentTimeline)
            }
            14 -> {
                val collector = (target as ListenerForwarder).owner.analyticsCollector
                // The Pair in arg1 carries the window index first and the nullable period id
                // second, and arg2 is the load data.
                val key = arg1 as Pair<*, *>
                collector.onMediaData(key.first as Int, key.second as PeriodId?, arg2 as MediaLoadData?)
            }
            15 -> {
                val collector = (target as ListenerForwarder).owner.analyticsCollector
                val key = arg1 as Pair<*, *>
                collector.onError(key.first as Int, key.second as PeriodId?, arg2 as Exception?)
            }
            16 -> {
                val audioTrack = target as AudioTrack
                val handler = arg1 as Handler
                val callback = arg2 as ReleaseCallback?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The release callback is posted only while the handler's looper thread is
                    // still alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(DeferredCall(callback, 9))
                    }
                    // The shared release executor is shut down once the last pending release is done.
                    synchronized(AudioOutput.releaseLock) {
                        // This is a pre-decrement. With a count of 1, this release brings it to 0,
                        // shuts the executor down and nulls it; with a count of 3, it drops to 2
                        // and the executor keeps running.
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            Preconditions.checkNotNull(AudioOutput.releaseExecutor).shutdown()
                            AudioOutput.releaseExecutor = null
                        }
                    }
                }
            }
            17 -> {
                val dao: WorkSpecDao = (target as WorkDatabase).j()
                // The query has one bound parameter, and the tag from arg1 is bound at position 1.
                val query = androidx.room.F_2.a(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)")
                query.c(1, arg1 as String?)
                val database: x_2 = dao.database
                database.assertNotSuspendingTransaction()
                val cursor: Cursor = androidx.datastore.preferences.protobuf.p0_2.w(database, query, false)
                // Every id is read into a list sized to the cursor's count. The finally block
                // closes the cursor and releases the query even if reading fails.
                val ids = try {
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // Cancellation starts only after the cursor is closed, with one call per id on the
                // WorkManagerCore in arg2. No matching ids means nothing is cancelled.
                for (id in ids) {
                    WorkCancellation.cancel(arg2 as WorkManagerCore, id)
                }
            }
            18 -> {
                val dispatcher = target as PeriodEventDispatcher
                val windowIndex = dispatcher.windowIndex
                // The window index and period id come from the dispatcher at run time, while arg1
                // is the listener and arg2 the nullable error.
                val error = arg2 as Exception?
                (arg1 as PeriodEventListener).onError(windowIndex, dispatcher.mediaPeriodId, error)
            }
            19 -> {
                val dispatcher = target as PeriodEventDispatcher
                val data = arg2 as MediaLoadData?
                (arg1 as PeriodEventListener).onMediaData(dispatcher.windowIndex, dispatcher.mediaPeriodId, data)
            }
            20 -> {
                val container = target as ViewGroup
                val animationInfo = arg2 as androidx.fragment.app.e_2
                // The container's view transition for the View in arg1 is ended before the call
                // chained through the animation info in arg2 runs.
                container.endViewTransition(arg1 as View?)
                animationInfo.c.a.c(animationInfo)
            }
            21 -> {
                val transition = arg2 as androidx.fragment.app.m_2
                val inFragment: Fragment = (target as C0_2).c
                val outFragment: Fragment = (arg1 as C0_2).c
                val isPop = transition.o
                val sharedElements: ElementMap = transition.n
                val impl: v0_2? = androidx.fragment.app.q0_2.a
                // target supplies the incoming fragment and arg1 the outgoing one. The pop flag
                // decides whose enter-transition callback is read: the outgoing fragment's when
                // popping, the incoming fragment's otherwise.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            22 -> {
                val lastInEpicenterRect = arg2 as Rect
                // The Rect from arg2 and the View from arg1 go, in that order, to a static helper.
                androidx.fragment.app.x0_2.g(lastInEpicenterRect, arg1 as View?)
            }
            23 -> {
                val surfaceSync = target as androidx.media3.ui.H_2
                val rootSurfaceControl: AttachedSurfaceControl? = (arg1 as SurfaceView).rootSurfaceControl
                // Nothing happens when the SurfaceView has no root surface control, for example
                // while it is not attached to a window.
                if (rootSurfaceControl != null) {
                    val syncGroup = SyncGroups.create()
                    // The new sync group is stored on the target before the root surface is added.
                    // checkState throws if add returns false.
                    surfaceSync.a = syncGroup
                    Preconditions.checkState(syncGroup.add(rootSurfaceControl, NoArgTaskRunnable(14)))
                    (arg2 as DeferredCall).run()
                    // The DeferredCall from arg2 runs after the root surface joins the group and
                    // before a new transaction is applied to that root.
                    SurfaceControls.applyTransaction(rootSurfaceControl, Transactions.create())
                }
            }
            24 -> {
                // Kinds 24 to 28 only forward casted values to static helpers. Every unmatched
                // kind, negatives included, goes to the last branch.
                val host = arg2 as String?
                DNSService.a(target as URL?, arg1 as RequestListener?, host)
            }
            25 -> com.applovin.impl.adview.a_2.m(
                target as com.applovin.impl.adview.a_2?, arg1 as String?, arg2 as String?)
            26 -> {
                val ad = arg1 as com.applovin.impl.sdk.ad.b_2?
                b1.a(target as b1?, ad, arg2 as androidx.browser.customtabs.t_2?)
            }
            27 -> {
                val items = arg1 as List<*>?
                val session = arg2 as androidx.browser.customtabs.t_2?
                b1.b(target as b1?, items, session)
            }
            28 -> b8.e(target as b8?, arg1 as com.applovin.impl.sdk.network.e_2?, arg2 as AppLovinPostbackListener?)
            else -> {
                val value = arg1 as u4_2?
                g5_2.e(target as g5_2?, value, arg2 as t4.a_2?)
            }
        }
    }
}
