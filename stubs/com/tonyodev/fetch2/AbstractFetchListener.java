// Working replacement of Fetch 2 (not served here): a FetchListener that ignores every event;
// subclasses override the ones they need.
package com.tonyodev.fetch2;

public abstract class AbstractFetchListener implements FetchListener {
    @Override public void onAdded(Download download) {}
    @Override public void onQueued(Download download, boolean waitingOnNetwork) {}
    @Override public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {}
    @Override public void onCompleted(Download download) {}
    @Override public void onPaused(Download download) {}
    @Override public void onResumed(Download download) {}
    @Override public void onCancelled(Download download) {}
    @Override public void onRemoved(Download download) {}
    @Override public void onDeleted(Download download) {}
    @Override public void onError(Download download, Error error, Throwable throwable) {}
}
