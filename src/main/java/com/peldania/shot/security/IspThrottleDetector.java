/*
 * Decides whether API, movie-stream and TV URLs are rewritten onto CDN hosts read from Firebase
 * Remote Config, based on a proxy mode and a measured latency test. loadConfig should run before
 * startCheck, because until then proxyMode stays "auto" and every CDN URL stays null. In auto mode
 * startCheck runs runStrictTest on a single background thread, stores the verdict in throttled and
 * in SharedPreferences, then starts a main-thread Handler loop that repeats the test every ten
 * minutes. The wrap methods ask shouldProxy and then replace only the scheme and authority,
 * keeping path and query.
 */
package com.peldania.shot.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IspThrottleDetector {

    private static final String TAG = "IspThrottle";
    private static final String PREF_NAME = "isp_throttle_prefs";
    private static final String KEY_THROTTLED = "isp_throttled";
    private static final String KEY_LAST_CHECK = "isp_last_check_ms";

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes between periodic rechecks.
     */
    private static final long RECHECK_INTERVAL_MS = 10 * 60 * 1000L;

    /**
     * A reachable attempt taking more than 4000 ms counts as slow; one at or under it ends the
     * test with "not throttled".
     */
    private static final long THRESHOLD_MS = 4000;

    /**
     * Up to three attempts, 1500 ms apart, so a "throttled" verdict costs at least 3000 ms of
     * sleeps plus the request times.
     */
    private static final int TEST_COUNT = 3;
    private static final long BETWEEN_TESTS_MS = 1500;

    /**
     * Used for both connect and read, so one failing attempt can take about 20 s.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Set by getInstance(Context); the no-argument getInstance returns null before that.
     */
    private static IspThrottleDetector instance;

    private final Context appContext;
    /**
     * One thread queues the first check and every periodic check, so their tests run one after
     * another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last verdict, seeded from preferences so a previous result applies before a new test
     * finishes.
     */
    private final AtomicBoolean throttled = new AtomicBoolean(false);

    /**
     * Set once startCheck has a verdict; in auto mode shouldProxy returns false until then.
     */
    private final AtomicBoolean checkDone = new AtomicBoolean(false);

    /**
     * Stops startPeriodicCheck from scheduling a second loop.
     */
    private volatile boolean periodicRunning = false;

    /**
     * Compared against "auto", "true" and "false"; any other value skips the forced branches, and
     * startCheck then tests once but starts no periodic loop.
     */
    private String proxyMode = "auto";
    private String cdnApiUrl = null;
    private String cdnMovUrl = null;
    private String cdnTvUrl = null;



    /**
     * Falls back to the fixed URL when the remote value is empty or reading it throws.
     */
    private String getDirectApiUrl() {
        try {
            String url = com.google.firebase.remoteconfig.FirebaseRemoteConfig
                    .getInstance().getString("api_url_son");
            if (url != null && !url.isEmpty()) return url;
        } catch (Exception ignored) {}
        return "https://m.service.example/api/";
    }

    /**
     * synchronized so concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized IspThrottleDetector getInstance(Context context) {
        if (instance == null) {
            instance = new IspThrottleDetector(context);
        }
        return instance;
    }

    public static IspThrottleDetector getInstance() {
        return instance;
    }

    private IspThrottleDetector(Context context) {
        // The application context outlives any Activity that passed itself in.
        this.appContext = context.getApplicationContext();

        // Restores the saved verdict so isThrottled has a value before any test runs.
        loadCached();

    }



    public void loadConfig() {
        try {
            FirebaseRemoteConfig fc = FirebaseRemoteConfig.getInstance();
            // An empty value becomes "auto"; case and surrounding spaces are then removed, so "
            // TRUE " becomes "true".
            proxyMode = fc.getString("proxy_enabled");
            if (proxyMode == null || proxyMode.isEmpty()) proxyMode = "auto";
            proxyMode = proxyMode.toLowerCase().trim();

            cdnApiUrl = getOrNull(fc, "fastly_api");
            cdnMovUrl = getOrNull(fc, "fastly_mov");
            cdnTvUrl  = getOrNull(fc, "fastly_tv");

            Log.d(TAG, "Config: mode=" + proxyMode
                    + ", api=" + cdnApiUrl
                    + ", mov=" + cdnMovUrl
                    + ", tv=" + cdnTvUrl);
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values; the rest keep the old
            // ones.
            Log.e(TAG, "loadConfig error: " + e.getMessage());
        }
    }

    /**
     * Blank or whitespace-only values become null, so hasCdnDomains treats them as missing.
     */
    private String getOrNull(FirebaseRemoteConfig fc, String key) {
        try {
            String v = fc.getString(key);
            if (v != null) v = v.trim();
            if (v == null || v.isEmpty()) return null;
            return v;
        } catch (Exception ignored) {}
        return null;
    }

    private boolean hasCdnDomains() {
        return cdnApiUrl != null || cdnMovUrl != null || cdnTvUrl != null;
    }

    private void loadCached() {
        try {
            SharedPreferences prefs = appContext
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            throttled.set(prefs.getBoolean(KEY_THROTTLED, false));
        } catch (Exception ignored) {}
    }

    /**
     * Also records the time of the write; apply() writes to disk asynchronously.
     */
    private void save(boolean value) {
        try {
            appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_THROTTLED, value)
                    .putLong(KEY_LAST_CHECK, System.currentTimeMillis())
                    .apply();
        } catch (Exception ignored) {}
    }

    /**
     * Time covers connecting, following redirects and reading the status line. Codes 200–499 count
     * as reachable, so a 404 still yields a time, while 5xx or any exception gives -1.
     */
    private long measureRequest(String urlStr) {
        HttpURLConnection conn = null;
        try {
            long start = System.currentTimeMillis();
            java.net.URL url = new java.net.URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");

            int code = conn.getResponseCode();
            conn.disconnect();
            long elapsed = System.currentTimeMillis() - start;

            if (code >= 200 && code < 500) return elapsed;
            return -1;
        } catch (Exception e) {
            if (conn != null) conn.disconnect();
            return -1;
        }
    }

    /**
     * Examples: FAIL, SLOW 5200 ms, OK 900 ms gives false on the third attempt; FAIL, FAIL, SLOW
     * gives true. An interrupt during the pause returns the previous verdict.
     */
    private boolean runStrictTest() {
        String directUrl = getDirectApiUrl();
        if (directUrl == null || directUrl.isEmpty()) {
            return throttled.get();
        }

        // ".../api" becomes ".../api/" before it is requested.
        if (!directUrl.endsWith("/")) directUrl = directUrl + "/";

        for (int i = 0; i < TEST_COUNT; i++) {
            if (i > 0) {
                try { Thread.sleep(BETWEEN_TESTS_MS); } catch (InterruptedException e) { return throttled.get(); }
            }

            long ms = measureRequest(directUrl);

            if (ms < 0) {
                Log.d(TAG, "Test " + (i+1) + "/" + TEST_COUNT + ": FAIL");

            } else if (ms <= THRESHOLD_MS) {
                Log.d(TAG, "Test " + (i+1) + "/" + TEST_COUNT + ": OK " + ms + "ms");
                return false;
            } else {

                Log.d(TAG, "Test " + (i+1) + "/" + TEST_COUNT + ": SLOW " + ms + "ms");
            }
        }

        Log.w(TAG, "ALL " + TEST_COUNT + " tests slow/failed → ISP throttle CONFIRMED");
        return true;
    }

    /**
     * Runs only in auto mode. The first tick comes one interval later; each tick queues a test on
     * the executor and reposts itself.
     */
    private void startPeriodicCheck() {
        if (periodicRunning) return;

        if (!"auto".equals(proxyMode)) return;

        periodicRunning = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the mode left auto, the loop ends and the flag clears, so a later call can
                // start it again.
                if (!"auto".equals(proxyMode)) {
                    periodicRunning = false;
                    return;
                }

                // Only a changed verdict is stored, so the saved check time moves only when the
                // result flips.
                executor.execute(() -> {
                    boolean newResult = runStrictTest();
                    boolean oldResult = throttled.get();
                    if (newResult != oldResult) {
                        throttled.set(newResult);
                        save(newResult);
                        Log.i(TAG, "ISP status CHANGED: " + oldResult + " → " + newResult);
                    }
                });

                // Reposted right after queuing, not after the test ends, so ticks stay ten minutes
                // apart however long a test takes.
                mainHandler.postDelayed(this, RECHECK_INTERVAL_MS);
            }
        }, RECHECK_INTERVAL_MS);
    }

    /**
     * "false" forces the proxy off without saving; "true" forces it on and saves; any other mode
     * tests in the background.
     */
    public void startCheck() {
        if ("false".equals(proxyMode)) {
            throttled.set(false);
            checkDone.set(true);
            Log.d(TAG, "Mode=false, proxy disabled");
            return;
        }
        if ("true".equals(proxyMode)) {
            throttled.set(true);
            checkDone.set(true);
            save(true);
            Log.d(TAG, "Mode=true, proxy FORCED ON");
            return;
        }

        executor.execute(() -> {
            boolean result = runStrictTest();
            boolean oldResult = throttled.get();
            // throttled is set before checkDone, so a caller that sees checkDone true also sees
            // the new verdict.
            throttled.set(result);
            checkDone.set(true);
            save(result);
            Log.i(TAG, "ISP check result: throttled=" + result
                    + " (was=" + oldResult + ")");

            // Called from the executor thread; the loop itself is posted to the main Handler.
            startPeriodicCheck();
        });
    }

    public boolean isThrottled() {
        // A forced mode overrides both the measured and the cached verdict.
        if ("false".equals(proxyMode)) return false;
        if ("true".equals(proxyMode))  return true;
        return throttled.get();
    }

    public boolean isCheckDone() { return checkDone.get(); }

    /**
     * Forced on still needs at least one CDN URL; auto needs a finished check, a throttled verdict
     * and a CDN URL.
     */
    public boolean shouldProxy() {
        if ("true".equals(proxyMode)) {
            return hasCdnDomains();
        }
        if ("false".equals(proxyMode)) return false;
        if (!checkDone.get()) return false;
        return throttled.get() && hasCdnDomains();
    }

    public boolean shouldSwap() { return shouldProxy(); }

    /**
     * URLs already on the listed CDN host names are returned as they are, so a URL is never
     * swapped twice.
     */
    public String wrapApiUrl(String url) {
        if (!shouldProxy() || cdnApiUrl == null
                || url == null || url.isEmpty()) return url;

        if (url.contains("b-cdn.net") || url.contains("fastly.net")) return url;

        String result = swapDomain(url, cdnApiUrl);
        Log.d(TAG, "wrapApi: " + url + " → " + result);
        return result;
    }

    /**
     * Local file URLs and the listed hosts are left as they are; other URLs get the movie CDN
     * host.
     */
    public String wrapStreamUrl(String url) {
        if (!shouldProxy() || cdnMovUrl == null
                || url == null || url.isEmpty()) return url;

        if (url.startsWith("file://")) return url;

        if (url.contains("b-cdn.net") || url.contains("fastly.net")) return url;

        if (url.contains("ampproject.org")) return url;

        String result = swapDomain(url, cdnMovUrl);
        Log.d(TAG, "wrapStream: " + url + " → " + result);
        return result;
    }

    /**
     * Same checks as wrapStreamUrl without the extra host exclusion, using the TV CDN host.
     */
    public String wrapTvUrl(String url) {
        if (!shouldProxy() || cdnTvUrl == null
                || url == null || url.isEmpty()) return url;

        if (url.startsWith("file://")) return url;

        if (url.contains("b-cdn.net") || url.contains("fastly.net")) return url;

        String result = swapDomain(url, cdnTvUrl);
        Log.d(TAG, "wrapTv: " + url + " → " + result);
        return result;
    }

    public String swapApiUrl(String url)    { return wrapApiUrl(url); }
    public String swapStreamUrl(String url) { return wrapStreamUrl(url); }
    public String swapTvUrl(String url)     { return wrapTvUrl(url); }

    /**
     * Always returns null in this class.
     */
    public String getProxyBaseUrl() { return null; }

    private String swapDomain(String originalUrl, String cdnUrl) {
        try {
            Uri original = Uri.parse(originalUrl);
            Uri cdn = Uri.parse(cdnUrl);

            String scheme = cdn.getScheme();
            if (scheme == null || scheme.isEmpty()) scheme = "https";

            String host = cdn.getHost();
            int port    = cdn.getPort();
            // getPort is -1 when no port is given, so no colon is added.
            String authority = host + (port > 0 ? ":" + port : "");
            if (host == null || host.isEmpty()) return originalUrl;

            return original.buildUpon()
                    .scheme(scheme)
                    .encodedAuthority(authority)
                    .build()
                    .toString();
        } catch (Exception e) {
            Log.e(TAG, "swapDomain error: " + e.getMessage());
            return originalUrl;
        }
    }
}
