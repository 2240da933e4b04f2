/*
 * Sets up process-wide libraries when the app process starts and exposes the running instance and
 * a connectivity check through the companion object. onCreate runs a fixed sequence: Hawk storage,
 * a per-process WebView data directory, vector compat, the ads SDK, the static instance, the
 * security and logging hooks, app setup, then Picasso on an OkHttp client that shares ApiClient's
 * cache and interceptors. The static instance is assigned only in onCreate, and both initPicasso
 * and isNetworkAvailable dereference it with !!.
 */
package com.peldania.shot

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate

import base.BaseApplication

import com.facebook.B_2
import com.facebook.ads.AdSettings
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.orhanobut.hawk.Hawk
import com.peldania.shot.security.IspThrottleDetector
import com.peldania.shot.security.SafeLogTree
import com.peldania.shot.security.SecurityGuard
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

import androidx.multidex.MultiDex

import network.ApiClient

import okhttp3.OkHttpClient

import setup.AppSetup

import timber.log.Timber

class MyApplication : BaseApplication() {
    private var userAgent: String? = null

    /**
     * Picasso's client reuses ApiClient's logging, offline-cache and network-cache interceptors
     * and its shared cache, with 60-second connect, read and write timeouts.
     */
    private fun initPicasso() {
        val client = OkHttpClient().newBuilder()
            .addInterceptor(ApiClient.provideHttpLoggingInterceptor())
            .addInterceptor(ApiClient.provideOfflineCacheInterceptor())
            .addNetworkInterceptor(ApiClient.provideCacheInterceptor())
            .cache(ApiClient.provideCache())
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        // Picasso accepts a singleton only once per process, so this must run a single time and
        // before any Picasso.get() call creates a default instance.
        Picasso.setSingletonInstance(
            Picasso.Builder(instance!!).downloader(OkHttp3Downloader(client)).build()
        )
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    /**
     * Returns false when there is no active network or its capabilities can't be read; otherwise
     * it is true only if that network uses Wi-Fi, cellular, Ethernet or Bluetooth transport. It
     * checks the transport only, not whether the network has working internet access.
     */
    val isNetworkConnected: Boolean
        get() {
            val connectivityManager = this.getSystemService(
                CONNECTIVITY_SERVICE
            ) as ConnectivityManager

            val result = connectivityManager.activeNetwork ?: return false

            val resultCapabilities =
                connectivityManager.getNetworkCapabilities(result) ?: return false


            return resultCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    resultCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    resultCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    resultCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        Hawk.init(this).build()
        // On API 28 and up, any process whose name differs from the package name gets its own
        // WebView data directory suffix, because WebView cannot share one directory across
        // processes and the suffix must be set before that process uses a WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (this.applicationContext.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        MobileAds.initialize(this) { initializationStatus: InitializationStatus? -> onAdsInitialized(initializationStatus) }

        // This must stay before initPicasso, which reads instance with !!.
        instance = this
        SecurityGuard.performCheck(this)
        IspThrottleDetector.getInstance(this)
        Timber.plant(SafeLogTree())

        AppSetup.init(this)
        this.initPicasso()
        B_2.j()
        AdSettings.setDataProcessingOptions(arrayOf())

        // Builds an ExoPlayer-style user-agent string that combines "MyApplication" with the app's
        // version and device details.
        userAgent = Util.getUserAgent(this, "MyApplication")
    }

    companion object {

        /**
         * This stays null until onCreate sets it, so getAppInstance can return null early in
         * startup.
         */
        private var instance: MyApplication? = null

        @JvmStatic
        fun getAppInstance(): MyApplication? {
            return instance
        }

        private fun onAdsInitialized(initializationStatus: InitializationStatus?) {
        }

        /**
         * Delegates to the current instance's isNetworkConnected and throws if it is read before
         * onCreate has set the instance.
         */
        @JvmStatic
        val isNetworkAvailable: Boolean
            get() = getAppInstance()!!.isNetworkConnected
    }
}
