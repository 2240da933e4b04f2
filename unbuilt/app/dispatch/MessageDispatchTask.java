/*
 * Runs one of many unrelated deferred actions, chosen by an integer mode and applied to an untyped
 * target and payload that run casts to whatever that branch expects. Several branches queue more
 * instances of this class to move work between threads: modes 9 and 11 start a thread running 10
 * or 12, and 28 posts mode 29, which the default branch handles. MultiActionTask mode 6 posts mode
 * 6 here.
 */
package app.dispatch;

import L1.Y_2;
import L1.a0_2;

import O1.L_2;
import O1.x_2;

import U1.k0_2;
import U1.n0;

import V1.m_2;

import X3.i_2;
import X3.u_2;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.LongSparseArray;

import com.google.common.base.Preconditions;
import com.inmobi.media.w5;
import com.inmobi.media.ya;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageDispatchTask implements Runnable {
  public final int mode;

  /**
   * Typed as Object so one class serves every branch; a mode paired with objects of the wrong
   * types fails with ClassCastException only when the task runs.
   */
  public final Object target;
  public final Object payload;

  public MessageDispatchTask(int mode, Object target, Object payload) {
    this.mode = mode;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (mode) {
        case 0:
            w5.a((w5) target, (com.inmobi.media.s0_2) payload);
            break;
        case 1:
            ya.a((ya) target, (String) payload);
            break;
        case 2:
            InMobiSdk.c((SdkInitializationListener) target, (String) payload);
            break;
        case 3:
            LevelPlayNativeAd.e((LevelPlayNativeAd) target, (IronSourceError) payload);
            break;
        case 4: {
            // The AudioManager is stored in the static field before g.c() is called, so it is
            // already set when that call begins.
            M1.g_2.a_5 = (AudioManager) ((Context) target).getSystemService(Context.AUDIO_SERVICE);
            O1.g_2 g = (O1.g_2) payload;
            g.c();
            break;
        }
        case 5:
            ((M4.c_2) target).a.success(payload);
            break;
        case 6: {
            O1.d_2 stateHolder = (O1.d_2) target;
            Object current = stateHolder.f;
            // The payload function is applied to the current f and the result is stored in f
            // straight away, whether or not the notifier is sent.
            Object updated = stateHolder.f = ((U1.C_2) payload).apply(current);
            O1.c_2 notifier = new O1.c_2(stateHolder, updated, 1);
            L_2 handler = (L_2) stateHolder.c;
            // The notifier is handed to the handler only while its looper thread is alive; once
            // that thread has ended, f still changes but the notifier is dropped.
            if (handler.a.getLooper().getThread().isAlive()) {
                handler.c(notifier);
            }
            break;
        }
        case 7: {
            O1.y_2 monitor = (O1.y_2) target;
            monitor.getClass();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is built around the monitor; case 8 reads the monitor back from an x_2
            // through its b field.
            x_2 receiver = new x_2(monitor, 0);
            ((Context) payload).registerReceiver(receiver, intentFilter);
            break;
        }
        case 8: {
            // The target is an x_2 like the one built in case 7, and its b field holds the monitor
            // that receives the code.
            O1.y_2 monitor = (O1.y_2) ((x_2) target).b;
            monitor.getClass();
            Context context = (Context) payload;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Map the active connection to a network type code.
            int type = 0;
            // type stays 0 when there is no ConnectivityManager or a SecurityException is thrown
            // before a code is chosen; a missing or disconnected active network gives 1.
            if (connectivityManager != null) {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        switch (activeNetworkInfo.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                // Mobile connections are refined by subtype: GPRS or EDGE give 3,
                                // the long middle group gives 4, LTE 5, IWLAN 2 like Wi-Fi, any
                                // unlisted subtype 6, and NR 9 only from API 29, staying 0 below
                                // that.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        type = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        type = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        type = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        type = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            type = 9;
                                        }
                                        break;
                                    default:
                                        type = 6;
                                        break;
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                type = 2;
                                break;
                            // WiMAX shares 5 with LTE, so it also takes the telephony path below
                            // on API 31 and above.
                            case ConnectivityManager.TYPE_WIMAX:
                                type = 5;
                                break;
                            case ConnectivityManager.TYPE_ETHERNET:
                                type = 7;
                                break;
                            default:
                                type = 8;
                                break;
                        }
                    } else {
                        type = 1;
                    }
                } catch (SecurityException ignored) {
                }
            }
            // On API 31 and above a code of 5 is not reported directly: a telephony callback for
            // the monitor is registered on the monitor's a executor and then unregistered, and
            // monitor.c is reached here only if that throws.
            if (Build.VERSION.SDK_INT >= 31 && type == 5) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null TelephonyManager makes checkNotNull throw NullPointerException, which
                    // the catch below turns into reporting 5.
                    Preconditions.checkNotNull(telephonyManager);
                    O1.v_2 callback = new O1.v_2(monitor);
                    telephonyManager.registerTelephonyCallback(monitor.a, callback);
                    telephonyManager.unregisterTelephonyCallback(callback);
                } catch (RuntimeException ignored) {
                    monitor.c(5);
                }
            } else {
                // Every other code, including 0 when nothing could be read, is reported unchanged.
                monitor.c(type);
            }
            break;
        }
        case 9: {
            u_2 wakeLockManager = (u_2) ((O1.T_2) target).f;
            wakeLockManager.getClass();
            // A release thread starts only if the flag is set now; it gets the same AtomicBoolean,
            // so it sees later changes to the flag.
            AtomicBoolean pendingRelease = (AtomicBoolean) payload;
            if (pendingRelease.get()) {
                new Thread(new MessageDispatchTask(10, wakeLockManager, pendingRelease), "ExoPlayer:WakeLockManager").start();
            }
            break;
        }
        case 10: {
            u_2 wakeLockManager = (u_2) target;
            AtomicBoolean pendingRelease = (AtomicBoolean) payload;
            // The flag is read again under the manager's lock because it can change between case 9
            // starting the thread and this code running; a null c means nothing to release.
            synchronized (wakeLockManager) {
                if (pendingRelease.get()) {
                    PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockManager.c;
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                }
            }
            break;
        }
        case 11: {
            X3.c_2 wifiLockManager = (X3.c_2) ((O1.T_2) target).f;
            wifiLockManager.getClass();
            // Same pattern as cases 9 and 10, for the Wi-Fi lock held in the manager's b field.
            AtomicBoolean pendingRelease = (AtomicBoolean) payload;
            if (pendingRelease.get()) {
                new Thread(new MessageDispatchTask(12, wifiLockManager, pendingRelease), "ExoPlayer:WifiLockManager").start();
            }
            break;
        }
        case 12: {
            X3.c_2 wifiLockManager = (X3.c_2) target;
            AtomicBoolean pendingRelease = (AtomicBoolean) payload;
            synchronized (wifiLockManager) {
                if (pendingRelease.get()) {
                    WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) wifiLockManager.b;
                    if (wifiLock != null) {
                        wifiLock.release();
                    }
                }
            }
            break;
        }
        case 13: {
            P3.d_2 processor = (P3.d_2) target;
            i_2 id = (i_2) payload;
            // The listeners in j are walked while holding k, each getting c(id, false) in list
            // order.
            synchronized (processor.k) {
                for (P3.b_2 listener : (ArrayList<P3.b_2>) processor.j) {
                    listener.c(id, false);
                }
            }
            break;
        }
        case 14:
            ((Q3.d_2) target).b.q((P3.i_2) payload, 3);
            break;
        case 15: {
            T4.g_2 task = (T4.g_2) target;
            task.getClass();
            T4.f_2 state = (T4.f_2) payload;
            // Order matters: state.b runs first, the state goes into task.f only after it returns,
            // and task.e runs last, with f already set.
            state.b.run();
            task.f = state;
            task.e.run();
            break;
        }
        case 16: {
            T4.i_2 scheduler = (T4.i_2) target;
            T4.g_2 task = (T4.g_2) payload;
            synchronized (scheduler) {
                // The copy is taken before the task is added, so the loop afterwards revisits the
                // tasks that were in e before this call.
                HashSet hashSet = new HashSet<>(scheduler.e);
                scheduler.f.remove(task);
                scheduler.e.add(task);
                T4.f_2 current = task.f;
                X3.k handle;
                // The state's key is removed from g only when the key is non-null and the state
                // has no handle or a handle whose a.j() is false.
                if (current == null || (handle = current.a) == null || !((T4.e_2) handle.a).j()) {
                    T4.f_2 state = task.f;
                    Integer noKey = null;
                    if ((state != null ? state.a() : null) != null) {
                        HashMap keyed = scheduler.g;
                        T4.f_2 latest = task.f;
                        keyed.remove(latest != null ? latest.a() : noKey);
                    }
                }
                scheduler.e(task);
                for (T4.g_2 other : (HashSet<T4.g_2>) hashSet) {
                    scheduler.e(other);
                }
            }
            break;
        }
        case 17: {
            U1.I_2 player = (U1.I_2) target;
            U1.M_2 update = (U1.M_2) payload;
            // K counts down by b and the update applies only at 0: with K=3, b=2 leaves 1 and only
            // records flags, and a later b=1 reaches 0 and applies.
            int pendingOperations = player.K -= update.b;
            if (update.d) {
                player.L = update.e;
                player.M = true;
            }
            if (pendingOperations == 0) {
                k0_2 newInfo = (k0_2) update.f;
                a0_2 timeline = newInfo.a;
                boolean oldTimelineEmpty = player.r0.a.p();
                int mediaItemIndex = -1;
                // Moving from a non-empty to an empty timeline resets s0 to -1 and t0 to 0.
                if (!oldTimelineEmpty && timeline.p()) {
                    player.s0 = -1;
                    player.t0 = 0L;
                }
                if (!timeline.p()) {
                    // The new timeline's i entries are assigned by index to the entries of q;
                    // checkState throws IllegalStateException if the two counts differ.
                    List timelines = Arrays.asList(((U1.p0_2) timeline).i);
                    Preconditions.checkState(timelines.size() == player.q.size());
                    for (int index = 0; index < timelines.size(); index++) {
                        ((U1.F_2) player.q.get(index)).b = (a0_2) timelines.get(index);
                    }
                }
                boolean discontinuityPending = player.M;
                long positionMs = -9223372036854775807L;
                boolean positionChanged = true;
                if (discontinuityPending) {
                    boolean bothEmpty = newInfo.a.p() && player.r0.a.p();
                    boolean samePeriod = newInfo.b.equals(player.r0.b);
                    boolean samePosition = newInfo.d == player.r0.s;
                    // The position counts as unchanged when both timelines are empty, or when
                    // period b and position d both match the current info's b and s.
                    if (bothEmpty || samePeriod && samePosition) {
                        positionChanged = false;
                    }
                    if (positionChanged) {
                        mediaItemIndex = player.getCurrentMediaItemIndex();
                        // With a non-empty timeline and b() false, timeline.g fills the period and
                        // its e offset is added: d=5000 with e=2000 gives 7000; otherwise d is
                        // used as is.
                        if (!timeline.p() && !newInfo.b.b()) {
                            long position = newInfo.d;
                            Object periodUid = newInfo.b.a;
                            Y_2 period = player.p;
                            timeline.g(periodUid, period);
                            positionMs = position + period.e;
                        } else {
                            positionMs = newInfo.d;
                        }
                    }
                } else {
                    mediaItemIndex = -1;
                    positionMs = -9223372036854775807L;
                    positionChanged = false;
                }
                // M is cleared before P so the next batch does not start with a stale
                // discontinuity flag.
                player.M = false;
                player.P(newInfo, 1, positionChanged, player.L, positionMs, mediaItemIndex, false);
            }
            break;
        }
        case 18: {
            n0 message = (n0) payload;
            ((U1.P_2) target).getClass();
            try {
                synchronized (message) {}
                try {
                    // The finally block calls message.a(true) whether or not handleMessage throws.
                    message.a.handleMessage(message.c, message.d);
                } finally {
                    message.a(true);
                }
            } catch (U1.l_2 error) {
                // An l_2 from delivery is logged and rethrown unchecked, so it surfaces on
                // whichever thread runs this task.
                O1.b_2.d("Unexpected error delivering message on external thread.", error);
                throw new RuntimeException(error);
            }
            break;
        }
        case 19: {
            F3.s_2.o((V.c_2) target, (LongSparseArray) payload);
            break;
        }
        // Cases 20 to 24 each pass an already built event to the report method on the target's d
        // field that matches its type.
        case 20:
            ((m_2) target).d.reportTrackChangeEvent((TrackChangeEvent) payload);
            break;
        case 21:
            ((m_2) target).d.reportNetworkEvent((NetworkEvent) payload);
            break;
        case 22:
            ((m_2) target).d.reportPlaybackErrorEvent((PlaybackErrorEvent) payload);
            break;
        case 23:
            ((m_2) target).d.reportPlaybackMetrics((PlaybackMetrics) payload);
            break;
        case 24:
            ((m_2) target).d.reportPlaybackStateEvent((PlaybackStateEvent) payload);
            break;
        case 25:
            // Each listener receives the payload's e field, in list order.
            for (U3.a_2 listener : (List<U3.a_2>) target) {
                listener.a(((V3.e_2) payload).e);
            }
            break;
        case 26: {
            W1.o_2 holder = (W1.o_2) target;
            U1.d_2 counters = (U1.d_2) payload;
            holder.getClass();
            synchronized (counters) {}
            U1.D_2 component = holder.b;
            String tag = O1.P_2.a;
            V1.h_2 collector = component.a.t;
            collector.q(collector.n(collector.d.e), 1013, new V1.d_2(10));
            break;
        }
        case 27: {
            W1.o_2 holder = (W1.o_2) target;
            holder.getClass();
            String tag = O1.P_2.a;
            U1.z_2.a(holder.b.a.G, (U1.c_2) payload);
            break;
        }
        case 28: {
            X3.m_2 router = (X3.m_2) target;
            router.getClass();
            // A null routed device posts nothing; otherwise the device goes to the router's c
            // handler as mode 29, handled by the default branch on that handler's thread.
            AudioDeviceInfo audioDeviceInfo = ((AudioRouting) payload).getRoutedDevice();
            if (audioDeviceInfo != null) {
                ((Handler) router.c).post(new MessageDispatchTask(29, router, audioDeviceInfo));
            }
            break;
        }
        // Handles mode 29 from case 28 and every unlisted mode; nothing changes unless router.d is
        // set and the capabilities object h exists.
        default: {
            X3.m_2 router = (X3.m_2) target;
            if ((W1.v_2) router.d != null) {
                W1.d_2 capabilities = ((W1.C_2) ((C3.n_2) router.b).a).h;
                if (capabilities != null) {
                    AudioDeviceInfo device = (AudioDeviceInfo) payload;
                    // A device equal to the stored h is ignored, so capabilities.a runs only when
                    // the routed device changes.
                    if (!device.equals(capabilities.h)) {
                        capabilities.h = device;
                        capabilities.a(W1.b_2.b(capabilities.a, capabilities.i, device));
                    }
                }
            }
            break;
        }
    }
  }
}
