package network;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.MyApplication;
import com.peldania.shot.security.HmacSigningInterceptor;
import com.peldania.shot.security.IspThrottleDetector;
import com.peldania.shot.security.JwtInterceptor;
import com.peldania.shot.security.ProtectionConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import timber.log.Timber;

/**
 * The app's one Retrofit for the API. Its base URL is the Remote Config setting api_url_son (moved to
 * the CDN while the ISP throttles); it is built again when that URL or the protection setting changes.
 */
public final class ApiClient {
    private ApiClient() {}

    /**
     * These record the last build. Each getClient call compares them with the current settings to
     * decide whether to build again.
     */
    private static Retrofit retrofit;
    private static String retrofitUrl;
    private static boolean retrofitProtected;
    private static Cache cache;

    /**
     * synchronized so the rebuild check and these four statics change together.
     */
    public static synchronized Retrofit getClient() {
        String url = FirebaseRemoteConfig.getInstance().getString("api_url_son");
        // An empty Remote Config value falls back to the built-in address.
        if (url.isEmpty()) url = "https://m.service.example/api/";
        IspThrottleDetector isp = IspThrottleDetector.getInstance();
        // With no detector instance, the URL stays unwrapped.
        if (isp != null) url = isp.wrapApiUrl(url);
        if (!url.endsWith("/")) url = url + "/";
        boolean protect = ProtectionConfig.isProtectionEnabled();
        // The URL is compared after the slash is added, so a setting with or without the slash
        // does not force a rebuild.
        if (retrofit == null || protect != retrofitProtected || !url.equals(retrofitUrl)) {
            OkHttpClient plain = new OkHttpClient.Builder()
                    .addInterceptor(provideHttpLoggingInterceptor())
                    .addInterceptor(provideOfflineCacheInterceptor())
                    .addNetworkInterceptor(provideCacheInterceptor())
                    .cache(provideCache())
                    .build();
            // The plain Retrofit is built first so JwtInterceptor can be handed one without
            // itself. With protection off, this is the one returned.
            retrofit = build(url, plain);
            if (protect) {
                // The token calls themselves go through the plain client.
                retrofit = build(url, plain.newBuilder()
                        .addInterceptor(new JwtInterceptor(MyApplication.getAppInstance(), retrofit))
                        .addInterceptor(new HmacSigningInterceptor())
                        .build());
            }
            // The settings are recorded only after the build has finished. If a build throws, the
            // next call builds again.
            retrofitUrl = url;
            retrofitProtected = protect;
        }
        return retrofit;
    }

    private static Retrofit build(String url, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // answers on the main thread
                .build();
    }

    /** Request and response lines go to Timber, where SafeLogTree masks or drops them. */
    public static Interceptor provideHttpLoggingInterceptor() {
        // BASIC logs the request and response lines only, without headers or bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Timber.tag("OkHttp").d(message));
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return logging;
    }

    /** Offline, a stored answer up to 7 days old is taken instead of the network. */
    public static Interceptor provideOfflineCacheInterceptor() {
        return chain -> {
            MyApplication app = MyApplication.getAppInstance();
            // Without an application instance connectivity can't be checked, so the request goes
            // out unchanged.
            if (app == null || app.isNetworkConnected()) return chain.proceed(chain.request());
            // maxStale lets the cache answer with an expired entry up to 7 days old. Older or
            // missing entries still go to the network.
            return chain.proceed(chain.request().newBuilder()
                    .cacheControl(new CacheControl.Builder().maxStale(7, TimeUnit.DAYS).build())
                    .build());
        };
    }

    /**
     * Network interceptor: every answer is stored but stale at once, so online each request reaches
     * the server (points and lists change) and offline the stored answer is used.
     */
    public static Interceptor provideCacheInterceptor() {
        return chain -> chain.proceed(chain.request()).newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build().toString())
                .build();
    }

    /** One 10 MB HTTP cache in the app's cache folder, shared by every client. */
    public static synchronized Cache provideCache() {
        MyApplication app = MyApplication.getAppInstance();
        // Without an application no folder is known. The last cache, possibly null, is returned,
        // and the client is then built with it.
        if (app == null) return cache;
        File dir = new File(app.getCacheDir(), "http-cache");
        // A Cache is created only when the folder changes, keeping one Cache per folder, since two
        // on one folder would conflict. The size is 10 × 1024 × 1024 = 10,485,760 bytes.
        if (cache == null || !cache.directory().equals(dir)) cache = new Cache(dir, 10L * 1024 * 1024);
        return cache;
    }
}
