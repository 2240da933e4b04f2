// Working replacement of Fetch 2 (not served here): download events, delivered on the main thread.
package com.tonyodev.fetch2;

/**
 * Fetch also has onStarted, onWaitingNetwork.
 */
public interface FetchListener {
    void onAdded(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);

    void onError(Download download, Error error, Throwable throwable);
}
