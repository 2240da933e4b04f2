// Working replacement of Fetch 2 (not served here): a download manager. Downloads run over HTTP
// (HttpURLConnection, resumed with a Range request) on background threads, as many at once as the
// configuration allows; listeners and callbacks are called on the main thread. The records are kept
// in a JSON file in the app's files folder, so a later instance (or a later run) sees the old ones.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {
    private static final Map<String, Fetch> INSTANCES = new HashMap<>();
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService executor;
    private final File store;
    private final Gson gson = new Gson();

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    public static class Impl {
        /** Instances with the same store share their downloads and listeners. */
        public static Fetch getInstance(FetchConfiguration config) {
            File store = new File(config.context.getFilesDir(), "LibGlobalFetchLib.json");
            synchronized (INSTANCES) {
                Fetch fetch = INSTANCES.get(store.getPath());
                if (fetch == null) INSTANCES.put(store.getPath(), fetch = new Fetch(config, store));
                return fetch;
            }
        }
    }

    private Fetch(FetchConfiguration config, File store) {
        this.store = store;
        executor = Executors.newFixedThreadPool(Math.max(1, config.concurrentLimit), r -> {
            Thread t = new Thread(r, "fetch-download");
            t.setDaemon(true);
            return t;
        });
        if (store.exists()) {
            try (Reader in = new FileReader(store)) {
                Download[] saved = gson.fromJson(in, Download[].class);
                if (saved != null) for (Download d : saved) downloads.put(d.id, d);
            } catch (IOException | RuntimeException ignored) {
                // an unreadable store starts empty
            }
        }
        for (Download d : downloads.values()) {
            // downloads that were running when the last instance went away start again
            if (d.status == Status.QUEUED || d.status == Status.DOWNLOADING) {
                d.status = Status.QUEUED;
                executor.execute(() -> run(d));
            }
        }
        if (config.retryOnNetworkGain) {
            config.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) return;
                    for (Download d : snapshot()) if (d.status == Status.FAILED) retry(d.id);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Adds the request and starts it; func gets the request, func2 an error if it was already added. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download d;
        synchronized (this) {
            if (downloads.containsKey(request.getId())) {
                if (func2 != null) main.post(() -> func2.call(new Error(new IllegalStateException("Request already exists: " + request.getFile()))));
                return this;
            }
            d = new Download(request.getId(), request.getUrl(), request.getFile());
            createFile(new File(d.file)); // as Fetch does on enqueue: the file is there from the start
            downloads.put(d.id, d);
            save();
            emit(d, FetchListener::onAdded);
            // waitingOnNetwork is always false here, since this replacement never holds a download
            // back for its network type; Fetch passes true for a download that is waiting for an
            // allowed network.
            emit(d, (l, c) -> l.onQueued(c, false));
        }
        if (func != null) main.post(() -> func.call(request));
        executor.execute(() -> run(d));
        return this;
    }

    public Fetch getDownloads(Func<List<? extends Download>> func) {
        List<Download> list = snapshot();
        main.post(() -> func.call(list));
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public synchronized Fetch pause(int id) {
        Download d = downloads.get(id);
        if (d != null && (d.status == Status.QUEUED || d.status == Status.DOWNLOADING)) {
            change(d, Status.PAUSED);
            emit(d, FetchListener::onPaused);
        }
        return this;
    }

    public Fetch resume(int id) {
        return restart(id, Status.PAUSED, FetchListener::onResumed);
    }

    public Fetch retry(int id) {
        return restart(id, Status.FAILED, (l, c) -> l.onQueued(c, false));
    }

    /** Queues the download again when its status is {@code from}, and starts it. */
    private synchronized Fetch restart(int id, Status from, Event event) {
        Download d = downloads.get(id);
        if (d != null && d.status == from) {
            change(d, Status.QUEUED);
            emit(d, event);
            executor.execute(() -> run(d));
        }
        return this;
    }

    /** Forgets the download (stopping it if it runs); its file stays on disk. */
    public synchronized Fetch remove(int id) {
        Download d = downloads.remove(id);
        if (d != null) {
            change(d, Status.REMOVED);
            emit(d, FetchListener::onRemoved);
        }
        return this;
    }

    private synchronized List<Download> snapshot() {
        List<Download> list = new ArrayList<>();
        for (Download d : downloads.values()) list.add(d.copy());
        return list;
    }

    private void change(Download d, Status status) {
        d.status = status;
        d.worker = null; // a running transfer sees this and stops
        save();
    }

    private void emit(Download d, Event event) {
        Download copy = d.copy();
        main.post(() -> {
            for (FetchListener l : listeners) event.send(l, copy);
        });
    }

    private synchronized void save() {
        try (Writer out = new FileWriter(store)) {
            gson.toJson(downloads.values().toArray(new Download[0]), out);
        } catch (IOException ignored) {
            // the records stay in memory
        }
    }

    private static void createFile(File file) {
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException ignored) {
            // the transfer reports what is wrong with the path
        }
    }

    private void run(Download d) {
        Thread me = Thread.currentThread();
        File file = new File(d.file);
        long have;
        synchronized (this) {
            if (d.status != Status.QUEUED) return;
            d.status = Status.DOWNLOADING;
            d.worker = me;
            have = file.length();
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(d.url).openConnection();
            if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
            int code = c.getResponseCode();
            if (code == 416 && have > 0) {
                synchronized (this) { d.total = d.downloaded = have; } // already complete
            } else {
                if (code >= 300) throw new IOException("HTTP " + code + " " + c.getResponseMessage() + ": " + d.url);
                boolean append = code == 206;
                long length = c.getContentLengthLong();
                createFile(file);
                try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    synchronized (this) {
                        d.downloaded = append ? have : 0;
                        d.total = length < 0 ? -1 : d.downloaded + length;
                    }
                    byte[] buf = new byte[16384];
                    long mark = System.nanoTime(), markBytes = d.downloaded;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        synchronized (this) {
                            if (d.worker != me) return; // paused or removed
                            out.write(buf, 0, n);
                            d.downloaded += n;
                        }
                        long ms = (System.nanoTime() - mark) / 1_000_000;
                        if (ms >= PROGRESS_INTERVAL_MS) {
                            long bps = (d.downloaded - markBytes) * 1000 / ms;
                            long eta = d.total > 0 && bps > 0 ? (d.total - d.downloaded) * 1000 / bps : -1;
                            synchronized (this) {
                                if (d.worker != me) return;
                                save();
                                emit(d, (l, copy) -> l.onProgress(copy, eta, bps));
                            }
                            mark = System.nanoTime();
                            markBytes = d.downloaded;
                        }
                    }
                }
            }
            synchronized (this) {
                if (d.worker != me) return;
                d.total = d.downloaded;
                change(d, Status.COMPLETED);
                emit(d, FetchListener::onCompleted);
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (d.worker != me) return;
                change(d, Status.FAILED);
                emit(d, (l, copy) -> l.onError(copy, new Error(e), e));
            }
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
