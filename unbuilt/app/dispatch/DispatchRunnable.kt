/*
 * Runs one deferred call chosen by type, passing the five stored values, cast at run time, to a
 * static helper or, for type 1, to an inline traced operation. Slot order matters: the primary
 * constructor stores arg3 before arg2. The WebView-client constructor moves the view into arg2 and
 * the payload into message, which type 7 and the default branch read back in that order. Type 1
 * runs a block and reports success or the caught failure to both a MutableLiveData and a future.
 * It wraps that work in a trace section when tracing is on.
 */
package app.dispatch

import android.app.Activity
import android.media.AudioTrack
import android.os.Handler
import android.os.Trace
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.concurrent.futures.k
import androidx.datastore.preferences.protobuf.p0_2
import androidx.lifecycle.MutableLiveData

import com.applovin.impl.a1_2
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.w2
import com.google.android.gms.auth.UserRecoverableAuthException
import com.inmobi.media.V1_2
import com.inmobi.media.a2_2
import com.inmobi.media.b2_2
import com.vungle.ads.internal.downloader.Downloader
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.MraidJsLoader
import com.vungle.ads.internal.model.AdPayload
import com.vungle.ads.internal.util.PathProvider

import io.bidmachine.media3.common.util.ConditionVariable
import io.bidmachine.media3.exoplayer.audio.AudioSink
import io.bidmachine.media3.exoplayer.audio.DefaultAudioSink
import io.flutter.plugins.googlesignin.GoogleSignInPlugin
import io.flutter.plugins.googlesignin.Messages
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import operations.FailureState
import operations.OperationStates
import operations.OperationTracer

class DispatchRunnable(
    val parent: Any?,
    val message: Any?,
    val arg1: Any?,
    val arg3: Any?,
    val arg2: Any?,
    val type: Int
) : Runnable {

    /**
     * Maps payload to message, firstText to arg1, secondText to arg3 and view to arg2, matching
     * how type 7 and the default branch read them.
     */
    constructor(
        impl: WebViewClientProxyApi.WebViewClientImpl,
        view: WebView,
        payload: Any?,
        firstText: String?,
        secondText: String?,
        type: Int
    ) : this(impl, payload, firstText, secondText, view, type)

    override fun run() {
        when (type) {
            0 -> a2_2.a(
                parent as a2_2?, message as V1_2?, arg1 as Handler?, arg3 as b2_2?, arg2 as WebView?
            )
            // Here message is the trace label, arg1 the block, arg3 the LiveData and arg2 the
            // future.
            1 -> {
                val label = message as String?
                val block = arg1 as () -> Any?
                val data = arg3 as MutableLiveData<Any?>
                val future = arg2 as k<Any?>
                parent as OperationTracer
                // Runs the block inside a trace section when tracing is enabled and reports the outcome.
                val traced = p0_2.v()
                // The flag is read once and reused in finally, so endSection runs only when
                // beginSection ran.
                try {
                    if (traced) {
                        Trace.beginSection(p0_2.D(label))
                    }
                    try {
                        block.invoke()
                        val success = OperationStates.SUCCESS
                        // postValue lets this run off the main thread, with the value delivered to
                        // observers later.
                        data.postValue(success)
                        future.a(success)
                    } catch (error: Throwable) {
                        data.postValue(FailureState(error))
                        future.b(error)
                    }
                } finally {
                    if (traced) {
                        Trace.endSection()
                    }
                }
            }
            2 -> a1_2.i(
                parent as a1_2?, message as View?, arg1 as FrameLayout?,
                arg3 as ViewTreeObserver?,
                arg2 as ObserverCallback?
            )
            3 -> MediationServiceImpl.c(
                parent as MediationServiceImpl?, message as w2?,
                arg1 as com.applovin.impl.mediation.g_2?, arg3 as Activity?,
                arg2 as com.applovin.impl.mediation.ads.a_2.a_3?
            )
            4 -> MraidJsLoader.a(
                parent as MraidJsLoader.DownloadResultListener?, message as AdPayload?,
                arg1 as PathProvider?,
                arg3 as Downloader?,
                arg2 as VungleThreadPoolExecutor?
            )
            5 -> DefaultAudioSink.a(
                parent as AudioTrack?, message as AudioSink.Listener?, arg1 as Handler?,
                arg3 as AudioSink.AudioTrackConfig?, arg2 as ConditionVariable?
            )
            6 -> GoogleSignInPlugin.Delegate.m(
                parent as GoogleSignInPlugin.Delegate?, message as Boolean?, arg1 as Messages.Result<*>?,
                arg3 as UserRecoverableAuthException?, arg2 as String?
            )
            // The WebView comes from arg2, where the secondary constructor places it.
            7 -> WebViewClientProxyApi.WebViewClientImpl.v(
                parent as WebViewClientProxyApi.WebViewClientImpl?, arg2 as WebView?, message as String?,
                arg1 as String?, arg3 as String?
            )
            else -> WebViewClientProxyApi.WebViewClientImpl.l(
                parent as WebViewClientProxyApi.WebViewClientImpl?, arg2 as WebView?, message as HttpAuthHandler?,
                arg1 as String?, arg3 as String?
            )
        }
    }
}
