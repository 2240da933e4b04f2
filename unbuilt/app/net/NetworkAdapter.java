/*
 * Packs several unrelated roles into one class: the kind code picks the role, and holder keeps
 * that role's state. Each method casts holder to the type its role needs, so a method may only be
 * called on an instance built for that role. The roles are tracking pointer history to build
 * change batches, opening a file channel, serving per-component animation specs, storing bitmaps
 * in a weak cache, posting HTTP responses through an executor, recording loaded ads and forwarding
 * reward callbacks. A static helper turns network capabilities into transport labels.
 */
package app.net;

import adapters.LoadedAd;
import adapters.RewardedAdAdapter;

import adcache.AdCache;

import ads.AdLoadListener;
import ads.AdSlot;

import android.graphics.Bitmap;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.compose.ui.platform.AndroidComposeView;

import animation.AnimSpecs;
import animation.AnimVector;
import animation.FloatAnimSpec;
import animation.ThresholdSpec;

import bitmaps.BitmapSizes;

import cache.BitmapCache;
import cache.CachedBitmap;
import cache.WeakBitmapCache;

import callback.DeliveryCallback;

import coil.memory.MemoryCache;

import collection.LongObjectMap;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import compat.LegacyInsetsController;

import events.PointerEventBatch;

import exec.PostingExecutor;

import http.HttpRequest;
import http.HttpResponse;
import http.ResultDelivery;

import input.PointerInputEvent;

import insets.InsetsControllerApi30;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.chromium.net.c_2;

import pointer.PointerChange;
import pointer.PointerEventData;
import pointer.PointerSnapshot;

import tasks.TaskRunnable;

public final class NetworkAdapter implements AdLoadListener,
        OnUserEarnedRewardListener, BitmapCache, c_2,
        ResultDelivery, AnimSpecs {
    // Selects which role this instance plays and what holder contains
    public final int kind;
    /**
     * Role state. It is an insets controller for kind 2, a PostingExecutor for kind 9, an
     * AtomicInteger for kind 12 and a list of ThresholdSpec for kind 13. The int-only constructor
     * leaves it null for kind 10 and stores an empty LongObjectMap for its default kinds.
     * Otherwise it is whatever the caller passed in.
     */
    public Object holder;

    public NetworkAdapter(Object holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onLoadFailed(int errorCode) {
    }

    /**
     * Returns labels in a fixed order: wifi, ethernet, vpn, mobile, bluetooth. One network can
     * carry several transports, so Wi-Fi with a VPN yields [wifi, vpn].
     */
    public static ArrayList getNetworkTypes(NetworkCapabilities networkCapabilities) {
        ArrayList<String> networkTypes = new ArrayList<String>();

        // Null capabilities and a network without the internet capability both give [none].
        if (networkCapabilities == null) {
            networkTypes.add("none");
            return networkTypes;
        }

        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            networkTypes.add("none");
            return networkTypes;
        }

        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            networkTypes.add("wifi");
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            networkTypes.add("ethernet");
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            networkTypes.add("vpn");
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            networkTypes.add("mobile");
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            networkTypes.add("bluetooth");
        }

        // Only networks that have the internet capability get this far. One with none of the
        // listed transports is labelled [other].
        if (networkTypes.isEmpty() && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            networkTypes.add("other");
        }

        if (networkTypes.isEmpty()) {
            networkTypes.add("none");
        }

        return networkTypes;
    }

    /**
     * Chooses the platform insets controller on API 30 and later and the legacy one below that.
     * The kind is fixed at 2.
     */
    public NetworkAdapter(View view) {
        this.kind = 2;
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerApi30 impl = new InsetsControllerApi30(view);
            impl.view = view;
            this.holder = impl;
            return;
        }
        this.holder = new LegacyInsetsController(view);
    }

    /**
     * Sets holder by kind. Kind 10 leaves it null, 12 starts a counter at 0, 15 stores the value
     * built from Boolean.FALSE, and every other kind gets an empty LongObjectMap, which
     * buildUpdates uses as pointer history.
     */
    public NetworkAdapter(int kind) {
        this.kind = kind;
        switch(kind) {
            case 10:
                return;
            case 12:
                holder = new AtomicInteger(0);
                break;
            case 15:
                holder = androidx.compose.runtime.d_2.g(Boolean.FALSE);
                break;
            default:
                holder = new LongObjectMap(null);
                break;
        }
    }

    /**
     * Builds one ThresholdSpec per vector component, all with the same scale, so get(i) returns
     * the spec for component i. Example: a vector of size 3 gives specs for indices 0, 1 and 2.
     * The kind is fixed at 13.
     */
    public NetworkAdapter(float scale, AnimVector vector) {
        this.kind = 13;
        Iterable until = RangesKt.until(0, vector.size());
        ArrayList list = new ArrayList(CollectionsKt.h(until));
        Iterator iterator = until.iterator();
        while (iterator.hasNext()) {
            // Casting to IntIterator reads the index as a primitive int.
            list.add(new ThresholdSpec(scale, vector.get(((IntIterator) iterator).nextInt())));
        }
        this.holder = list;
    }

    /**
     * Pairs each pointer in the event with its last stored state. The result is a PointerChange
     * holding the current and previous time, position and pressed flag, keyed by pointer id.
     * Holder must be the LongObjectMap, and it is updated as a side effect.
     */
    public PointerEventBatch buildUpdates(PointerInputEvent pointerEvent, AndroidComposeView view) {
        int size = ((ArrayList) pointerEvent.pointers).size();
        LongObjectMap currentPointerState = new LongObjectMap(size);
        ArrayList traversal = (ArrayList) pointerEvent.pointers;
        for (int index = 0, count = traversal.size(); index < count; ++index) {
            PointerEventData change = (PointerEventData) traversal.get(index);
            PointerSnapshot previousState = (PointerSnapshot) ((LongObjectMap) holder).get(change.id);
            long previousPositionLocal, previousUptime;
            boolean previousPressed;
            // A pointer with no stored state reuses its current time and position as the previous
            // ones and counts as previously up, so its first down reads as a fresh press.
            if (previousState == null) {
                previousUptime = change.uptime;
                previousPositionLocal = change.position;
                previousPressed = false;
            } else {
                // History is stored in screen coordinates and converted to local ones now. The
                // previous local position therefore reflects where the view is at this event.
                previousPositionLocal = view.screenToLocal_MK_Hz9U(previousState.positionOnScreen);
                previousUptime = previousState.uptime;
                previousPressed = previousState.down;
            }

            PointerChange pointerChange = new PointerChange(change.id, change.uptime, change.position, change.down,
                    change.pressure, previousUptime, previousPositionLocal, previousPressed,
                    change.type, change.historical, change.scrollDelta, change.originalEventPosition);
            currentPointerState.put(change.id, pointerChange);

            // Only pressed pointers stay in history. A release removes the entry, so a later down
            // with the same id is treated as new.
            if (change.down) {
                ((LongObjectMap) holder).put(change.id,
                        new PointerSnapshot(change.uptime, change.positionOnScreen, change.down));
            } else {
                ((LongObjectMap) holder).remove(change.id);
            }
        }
        PointerEventBatch output = new PointerEventBatch();
        output.changes = currentPointerState;
        output.event = pointerEvent;
        return output;
    }

    @Override
    public FileChannel getChannel() throws FileNotFoundException {
        // Holder must be a File. Each call opens a new FileInputStream, throws
        // FileNotFoundException if the file cannot be opened, and closing the returned channel
        // also closes that stream.
        File file = (File) holder;
        FileInputStream fis = new FileInputStream(file);
        return fis.getChannel();
    }

    @Override
    public FloatAnimSpec get(int index) {
        // Kind 13 returns the spec for that component. Any other kind returns holder itself for
        // every index.
        if (kind == 13) {
            return (ThresholdSpec) ((ArrayList) holder).get(index);
        }
        return (FloatAnimSpec) holder;
    }

    @Override
    public CachedBitmap get(MemoryCache.Key key) {
        return null;
    }

    @Override
    public void set(MemoryCache.Key key, Bitmap bitmap, Map extras) {
        // The bitmap's byte count is computed here and stored with the entry in the weak cache.
        int size = BitmapSizes.byteCount(bitmap);
        ((WeakBitmapCache) holder).set(key, bitmap, extras, size);
    }

    public void deliverResponse(HttpRequest request, HttpResponse response, DeliveryCallback retryingListener) {
        // The request is marked delivered and tagged on the calling thread before the response
        // task is handed to the executor.
        request.markDelivered();
        request.addMarker("post-response");
        ((PostingExecutor) holder).execute(new TaskRunnable(request, response, retryingListener, false, 7));
    }

    public NetworkAdapter(Handler handler) {
        this.kind = 9;
        // Wraps the handler in the PostingExecutor that deliverResponse posts to. The kind is
        // fixed at 9.
        this.holder = new PostingExecutor(handler, 2);
    }

    @Override
    public void onAdLoaded() {
        // Holder is a TaskRunnable used as a triple: first is the loaded ad, second the slot and
        // third the ad cache. The ad is stored in the cache under the slot's key, and an existing
        // entry for that key is replaced.
        TaskRunnable callback = (TaskRunnable) holder;
        ((ConcurrentHashMap) ((AdCache) callback.third).ads).put(((AdSlot) callback.second).key, (LoadedAd) callback.first);
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        ((RewardedAdAdapter) holder).listener.onUserEarnedReward();
    }
}
