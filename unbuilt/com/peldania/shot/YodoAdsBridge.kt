/*
 * Routes Flutter method-channel calls by name to ad operations on the Yodo1Mas SDK and replies to
 * each with a boolean. initAds must succeed first: it sets yodoInitialized, which every load and
 * show call checks before touching the SDK. Loading flags for rewarded and interstitial ads stop a
 * second load from starting while one is pending, and the SDK listeners clear them. Ad lifecycle
 * events go back to Dart through the dispatch methods on the UI thread. The banner view is created
 * once, attached to the activity's content view, and torn down by hideBanner.
 */
package com.peldania.shot

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.common.ConnectionResult
import com.drateno.mas.Yodo1Mas
import com.drateno.mas.banner.Yodo1MasBannerAdListener
import com.drateno.mas.banner.Yodo1MasBannerAdSize
import com.drateno.mas.banner.Yodo1MasBannerAdView
import com.drateno.mas.error.Yodo1MasError
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig
import com.drateno.mas.Yodo1MasSdkConfiguration
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener
import com.drateno.mas.reward.Yodo1MasRewardAd
import com.drateno.mas.reward.Yodo1MasRewardAdListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges Flutter ad calls to the Drateno MAS SDK. Every handled call answers the channel with a
 * boolean, and failures report false rather than an error.
 */
class YodoAdsBridge(
  private val activity: Activity,
  private val adsMethodChannel: MethodChannel?,
) {
  /**
   * Set only by the init success callbacks and never reset, so a repeated initAds replies true at
   * once.
   */
  private var yodoInitialized = false
  /**
   * True from the start of a load until a listener reports loaded or failed to load, or until a
   * call throws.
   */
  private var interstitialLoading = false
  private var rewardedLoading = false
  /**
   * Null until showBanner first builds the view, and null again after hideBanner destroys it.
   */
  private var bannerAdView: Yodo1MasBannerAdView? = null

  /**
   * Unknown method names get notImplemented. Any Throwable that escapes a handler becomes a false
   * reply, and the inner try keeps a throwing reply from propagating.
   */
  fun handle(call: MethodCall, result: MethodChannel.Result) {
    try {
      when (call.method) {
        "initAds" -> initAds(call, result)
        "loadRewarded" -> loadRewarded(result)
        "showRewarded" -> showRewarded(result)
        "showRewardedIfLoaded" -> showRewardedIfLoaded(result)
        "showInterstitial" -> showInterstitial(result)
        "showBanner" -> showBanner(result)
        "hideBanner" -> hideBanner(result)
        "loadAppOpen" -> loadAppOpen(result)
        "showAppOpenIfLoaded" -> showAppOpenIfLoaded(result)
        else -> result.notImplemented()
      }
    } catch (_: Throwable) {
      try { result.success(false) } catch (_: Throwable) {}
    }
  }

  /**
   * Replies asynchronously on the SDK path: handle returns before the reply, which comes from the
   * UI-thread block or the init listener.
   */
  private fun initAds(call: MethodCall, result: MethodChannel.Result) {
    if (yodoInitialized) {
      result.success(true)
      return
    }

    // Defaults to SUCCESS, so if the reflective lookup fails because the class is absent or a call
    // throws, init proceeds as if services are available.
    var googlePlayServicesAvailable = ConnectionResult.SUCCESS
    try {
      val googleApiAvailabilityClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability")
      val googleApiAvailability = googleApiAvailabilityClass.getMethod("getInstance").invoke(null)
      googlePlayServicesAvailable = googleApiAvailabilityClass
        .getMethod("isGooglePlayServicesAvailable", Context::class.java)
        .invoke(googleApiAvailability, activity) as Int
    } catch (_: Throwable) {
    }

    // Only these three codes block init; other non-success codes, such as
    // SERVICE_VERSION_UPDATE_REQUIRED, still let init go ahead.
    if (
      googlePlayServicesAvailable == ConnectionResult.SERVICE_MISSING ||
      googlePlayServicesAvailable == ConnectionResult.SERVICE_DISABLED ||
      googlePlayServicesAvailable == ConnectionResult.SERVICE_INVALID
    ) {
      result.success(false)
      return
    }

    activity.runOnUiThread {
      try {
        val defaultYodoAppKey = "YOUR_DRATENO_APP_KEY"
        // Missing arguments fall back: appKey to the fixed string above and enablePrivacyDialog to
        // false.
        val appKey = call.argument<String>("appKey") ?: defaultYodoAppKey
        val enablePrivacyDialog = call.argument<Boolean>("enablePrivacyDialog") ?: false

        val packageManager = activity.packageManager
        val uiModeType = activity.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        // Counts as TV if the leanback or television feature is present or the UI mode type is
        // television.
        var isTV = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
          packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
          packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
          uiModeType == Configuration.UI_MODE_TYPE_TELEVISION
        // A device without a touchscreen is also treated as TV, e.g. a set-top box that reports
        // neither leanback nor touchscreen.
        if (!isTV && !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
          isTV = true
        }

        // The privacy dialog is shown only when requested and not on TV; e.g. enablePrivacyDialog
        // true on a device without a touchscreen gives false.
        val shouldShowPrivacyDialog = enablePrivacyDialog && !isTV

        val builder = Yodo1MasAdBuildConfig.Builder()
          .enableUserPrivacyDialog(shouldShowPrivacyDialog)
          .userAgreementUrl("https://m.streamapp.example/terms")
          .privacyPolicyUrl("https://m.streamapp.example/privacy")

        // Enable the Google User Messaging Platform consent flow
        builder.enableUserMessageingPlatform(Yodo1MasAdBuildConfig.UMPState.ENABLE)

        val yodo1MasAdBuildConfig = builder.build()
        // Set before initMas so this build config is in place for that init.
        Yodo1Mas.getInstance().setAdBuildConfig(yodo1MasAdBuildConfig)

        // Both success overloads mark the bridge initialized and reply true; failure replies false
        // and leaves the flag false, so a later initAds tries again.
        Yodo1Mas.getInstance().initMas(activity, appKey, object : Yodo1Mas.InitListener {
          override fun onMasInitSuccessful(configuration: Yodo1MasSdkConfiguration) {
            yodoInitialized = true
            try { result.success(true) } catch (_: Throwable) {}
          }

          override fun onMasInitSuccessful() {
            yodoInitialized = true
            try { result.success(true) } catch (_: Throwable) {}
          }

          override fun onMasInitFailed(error: Yodo1MasError) {
            try { result.success(false) } catch (_: Throwable) {}
          }
        })
      } catch (_: Throwable) {
        // Exceptions while building the config or starting init end here with a false reply.
        try { result.success(false) } catch (_: Throwable) {}
      }
    }
  }

  /**
   * Replies true when a load was started, an ad is already loaded, or a load is already in flight,
   * so true means no error, not that an ad is ready.
   */
  private fun loadRewarded(result: MethodChannel.Result) {
    if (!yodoInitialized) {
      result.success(false)
      return
    }

    return try {
      val rewardAd = Yodo1MasRewardAd.getInstance()
      rewardAd.autoDelayIfLoadFail = true
      if (!rewardAd.isLoaded && !rewardedLoading) {
        rewardedLoading = true
        // The listener is installed before loadAd so the load callbacks can clear rewardedLoading.
        rewardAd.setAdListener(rewardListener())
        rewardAd.loadAd(activity)
      }
      result.success(true)
    } catch (_: Throwable) {
      rewardedLoading = false
      result.success(false)
    }
  }

  /**
   * Builds a new listener on each call; load callbacks clear rewardedLoading, and open failure,
   * reward and close are forwarded to Dart on the UI thread.
   */
  private fun rewardListener() = object : Yodo1MasRewardAdListener {
    override fun onRewardAdLoaded(view: Yodo1MasRewardAd) {
      rewardedLoading = false
    }
    override fun onRewardAdFailedToLoad(view: Yodo1MasRewardAd, error: Yodo1MasError) {
      rewardedLoading = false
    }
    override fun onRewardAdOpened(view: Yodo1MasRewardAd) {}
    override fun onRewardAdFailedToOpen(view: Yodo1MasRewardAd, error: Yodo1MasError) {
      activity.runOnUiThread { dispatchRewardFailedToOpen() }
    }
    override fun onRewardAdEarned(view: Yodo1MasRewardAd) {
      activity.runOnUiThread { dispatchRewardEarned() }
    }
    override fun onRewardAdClosed(view: Yodo1MasRewardAd) {
      activity.runOnUiThread { dispatchRewardClosed() }
    }
  }

  /**
   * Shows a loaded ad and replies true; otherwise starts a load if none is pending and replies
   * false, so the caller has to call again once the ad is ready.
   */
  private fun showRewarded(result: MethodChannel.Result) {
    if (!yodoInitialized) {
      result.success(false)
      return
    }
    return try {
      val rewardAd = Yodo1MasRewardAd.getInstance()
      rewardAd.autoDelayIfLoadFail = true
      // Replaces any earlier listener so the events of this show reach the dispatch methods.
      rewardAd.setAdListener(rewardListener())
      if (rewardAd.isLoaded) {
        rewardAd.showAd(activity)
        result.success(true)
      } else if (!rewardedLoading) {
        rewardedLoading = true
        rewardAd.loadAd(activity)
        result.success(false)
      } else {
        result.success(false)
      }
    } catch (_: Throwable) {
      rewardedLoading = false
      result.success(false)
    }
  }

  /**
   * Never starts a load and sets no listener; events from this show go to whichever listener an
   * earlier loadRewarded or showRewarded set.
   */
  private fun showRewardedIfLoaded(result: MethodChannel.Result) {
    if (!yodoInitialized) {
      result.success(false)
      return
    }
    try {
      val rewardAd = Yodo1MasRewardAd.getInstance()
      if (rewardAd.isLoaded) {
        rewardAd.showAd(activity)
        result.success(true)
      } else {
        result.success(false)
      }
    } catch (_: Throwable) {
      result.success(false)
    }
  }

  /**
   * Follows the same show-or-start-load pattern as showRewarded, with the listener built inline
   * and replaced on every call.
   */
  private fun showInterstitial(result: MethodChannel.Result) {
    if (!yodoInitialized) {
      result.success(false)
      return
    }
    return try {
      val interstitialAd = Yodo1MasInterstitialAd.getInstance()
      interstitialAd.autoDelayIfLoadFail = true
      interstitialAd.setAdListener(object : Yodo1MasInterstitialAdListener {
        override fun onInterstitialAdLoaded(view: Yodo1MasInterstitialAd) {
          interstitialLoading = false
        }
        override fun onInterstitialAdFailedToLoad(view: Yodo1MasInterstitialAd, error: Yodo1MasError) {
          interstitialLoading = false
        }
        override fun onInterstitialAdOpened(view: Yodo1MasInterstitialAd) {}
        override fun onInterstitialAdClosed(view: Yodo1MasInterstitialAd) {
          activity.runOnUiThread { dispatchInterstitialClosed() }
        }
        override fun onInterstitialAdFailedToOpen(view: Yodo1MasInterstitialAd, error: Yodo1MasError) {
          activity.runOnUiThread { dispatchInterstitialFailedToOpen() }
        }
      })
      if (interstitialAd.isLoaded) {
        interstitialAd.showAd(activity)
        result.success(true)
      } else if (!interstitialLoading) {
        interstitialLoading = true
        interstitialAd.loadAd(activity)
        result.success(false)
      } else {
        result.success(false)
      }
    } catch (_: Throwable) {
      // Clears the flag so a throw during setup does not block later loads.
      interstitialLoading = false
      result.success(false)
    }
  }

  /**
   * Builds the banner once at adaptive size and anchors it bottom-centre, full width and
   * wrap-content height. Each call makes it visible again and calls loadAd again.
   */
  private fun showBanner(result: MethodChannel.Result) {
    if (!yodoInitialized) {
      result.success(false)
      return
    }
    return try {
      if (bannerAdView == null) {
        bannerAdView = Yodo1MasBannerAdView(activity)
        bannerAdView!!.setAdSize(Yodo1MasBannerAdSize.AdaptiveBanner)
        bannerAdView!!.setAdListener(object : Yodo1MasBannerAdListener {
          override fun onBannerAdLoaded(view: Yodo1MasBannerAdView) {}
          override fun onBannerAdFailedToLoad(view: Yodo1MasBannerAdView, error: Yodo1MasError) {}
          override fun onBannerAdOpened(view: Yodo1MasBannerAdView) {}
          override fun onBannerAdClosed(view: Yodo1MasBannerAdView) {}
          override fun onBannerAdFailedToOpen(view: Yodo1MasBannerAdView, error: Yodo1MasError) {}
        })
        // android.R.id.content is the activity's content FrameLayout, which is why
        // FrameLayout.LayoutParams with a gravity are used.
        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
        rootView.addView(bannerAdView, params)
      }

      bannerAdView!!.visibility = View.VISIBLE
      bannerAdView!!.loadAd()

      result.success(true)
    } catch (_: Throwable) {
      result.success(false)
    }
  }

  /**
   * Detaches and destroys the banner and clears the field, so the next showBanner builds a new
   * view. It replies true even if there is no banner or teardown threw.
   */
  private fun hideBanner(result: MethodChannel.Result) {
    try {
      bannerAdView?.apply {
        visibility = View.GONE
        (parent as? android.view.ViewGroup)?.removeView(this)
        destroy()
      }
      bannerAdView = null
    } catch (_: Throwable) {}
    result.success(true)
  }

  private fun loadAppOpen(result: MethodChannel.Result) {
    // App open ads are not supported; always reports false
    result.success(false)
  }

  private fun showAppOpenIfLoaded(result: MethodChannel.Result) {
    // App open ads are not supported; always reports false
    result.success(false)
  }

  /**
   * Each dispatch method sends an event to Dart and does nothing when adsMethodChannel is null. A
   * failed rewarded open shares onAdDismissed with a close, told apart by "rewarded_fail" versus
   * "rewarded".
   */
  fun dispatchRewardFailedToOpen() {
    adsMethodChannel?.invokeMethod("onAdDismissed", "rewarded_fail")
  }

  fun dispatchRewardEarned() {
    // Sent on the SDK's earned callback, independently of the later close event.
    adsMethodChannel?.invokeMethod("onAdRewarded", true)
  }

  fun dispatchRewardClosed() {
    adsMethodChannel?.invokeMethod("onAdDismissed", "rewarded")
  }

  fun dispatchInterstitialClosed() {
    adsMethodChannel?.invokeMethod("onAdDismissed", "interstitial")
  }

  /**
   * Sends exactly the same method and argument as dispatchInterstitialClosed.
   */
  fun dispatchInterstitialFailedToOpen() {
    adsMethodChannel?.invokeMethod("onAdDismissed", "interstitial")
  }
}
