/*
 * Keeps the latest stream status reported through the StreamStatusSink callbacks and republishes
 * each change through statusFlow. Each callback first overwrites the stored status, then calls its
 * matching listener. The listeners are set only while statusFlow is being collected, so changes
 * made before collection starts are not emitted and can only be read through getStatus.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class StreamStatusStore(initialStatus: StreamStatus) : StreamStatusSink {

    /**
     * Starts as initialStatus and afterwards holds whatever the most recent sink callback stored.
     */
    private var status = initialStatus
    override fun getStatus(): StreamStatus = status

    private var onStartedListener: ((File) -> Unit)? = null
    private var onProgressListener: ((File, StreamStatus.Progress) -> Unit)? = null
    private var onCompleteListener: ((StreamStatus.Complete) -> Unit)? = null
    private var onErrorListener: ((StreamStatus.Error) -> Unit)? = null

    // Forwards every status change to the flow's collector while it is being collected.
    internal val statusFlow: Flow<StreamStatus> = callbackFlow<StreamStatus> {
        // Emits Playing with Progress(0, 0), the same value onStarted stores as the status.
        onStartedListener = { file ->
            trySend(
                StreamStatus.Playing(file, StreamStatus.Progress(0, 0))
            )
        }
        onProgressListener = { file, progress ->
            trySend(
                StreamStatus.Playing(file, progress)
            )
        }
        onCompleteListener = { complete ->
            trySend(complete)
        }
        onErrorListener = { error ->
            trySend(error)
        }

        // Once collection ends, the listeners are cleared, so later callbacks only update the
        // stored status.
        awaitClose {
            onStartedListener = null
            onProgressListener = null
            onCompleteListener = null
            onErrorListener = null
        }
    }

    /**
     * The status is assigned before the listener runs, so getStatus already returns the new value
     * when the emission happens.
     */
    override fun onStarted(file: File) {
        status = StreamStatus.Playing(file, StreamStatus.Progress(0, 0))
        onStartedListener?.invoke(file)
    }

    override fun onProgress(file: File, progress: StreamStatus.Progress) {
        status = StreamStatus.Playing(file, progress)
        onProgressListener?.invoke(file, progress)
    }

    override fun onComplete(result: StreamStatus.Complete) {
        status = result
        onCompleteListener?.invoke(result)
    }

    override fun onError(error: StreamStatus.Error) {
        status = error
        onErrorListener?.invoke(error)
    }
}
