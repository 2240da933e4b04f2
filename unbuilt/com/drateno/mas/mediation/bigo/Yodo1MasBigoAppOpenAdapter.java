/*
 * Serves Bigo splash ads as app-open ads for the mediation layer. loadAppOpenAdvert checks the
 * slot id, SDK initialization and load status, then issues a SplashAdRequest. Its result arrives
 * in adLoadListener, which stores the ad and its bid price and reports success or failure through
 * the base-class callbacks. showAppOpenAdvertFromActivity attaches appOpenAdListener and shows the
 * stored ad, mapping click, impression and close events to the matching callbacks. Showing, bid
 * win/loss reporting and destroy all share the one loaded SplashAd.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class Yodo1MasBigoAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {

    public Yodo1MasBigoAppOpenAdapter(Yodo1MasAdapterBase.AdId networkId) {
        super(networkId);

    }

    private SplashAd appOpenAd;

    /**
     * Handles the asynchronous load result; each outcome builds a request-tracking record with the
     * load duration before calling back, and failures report code -600202.
     */
    private final AdLoadListener<SplashAd> adLoadListener = new AdLoadListener<SplashAd>() {

        @Override
        public void onAdLoaded(@NonNull SplashAd splashAd) {
            String method = "method: onAdLoaded, appOpenAd: " + getAdUnitId();
            Yodo1MasLog.d(TAG, method);
            appOpenAd = splashAd;

            // Price is copied from the bid when one exists; otherwise it keeps its previous value.
            if (appOpenAd.getBid() != null) {
                price = appOpenAd.getBid().getPrice();
            }

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onError(@NonNull AdError adError) {
            String errorMessage = adError.getMessage();
            String method = "method: onError, appOpenAd: " + "erroCode" + adError.getCode() + ", errorMessage: " + errorMessage;
            Yodo1MasLog.d(TAG, method);

            // Price is reset to zero so no earlier bid value remains after a failed load.
            price = 0;
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + method + "}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), false, getAdLoadDuration(), "" + adError.getCode(), adError.getMessage());
            callbackError(error, adError.getCode(), adError.getMessage(), adRequestResult);
        }

    };

    /**
     * Display-time events: skipped, finished and opened are only logged, and it is the impression,
     * not the open event, that triggers callbackOpen.
     */
    private final SplashAdInteractionListener appOpenAdListener = new SplashAdInteractionListener() {
        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked: ");
            callbackClick();
        }

        @Override
        public void onAdImpression() {
            Yodo1MasLog.d(TAG, "method: onAdImpression: ");
            callbackOpen();
        }

        @Override
        public void onAdSkipped() {
            Yodo1MasLog.d(TAG, "method: onAdSkipped: ");
        }

        @Override
        public void onAdFinished() {
            Yodo1MasLog.d(TAG, "method: onAdFinished: ");
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            String errorMessage = adError.getMessage();
            String method = "method: onAdError, errorCode: " + adError.getCode() + ", errorMessage: " + errorMessage + "}";
            Yodo1MasLog.d(TAG, method);

            // Display errors use code -600201 and pass no request-tracking result, because the
            // failure happens after the load was already recorded.
            price = 0;
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + method + "}");
            callbackError(error, adError.getCode(), adError.getMessage(), null);

        }

        @Override
        public void onAdClosed() {
            Yodo1MasLog.d(TAG, "method: onAdClosed: ");
            price = 0;
            callbackClose();
        }

        @Override
        public void onAdOpened() {
            Yodo1MasLog.d(TAG, "method: onAdOpened: ");
        }
    };

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);
        String adUnitID = getAdUnitId();
        // An empty slot id ends the call silently, with no error callback.
        if (TextUtils.isEmpty(adUnitID)) {
            return;
        }

        // Before the SDK is ready, the request fails at once with code -600202 and a zero load
        // duration.
        if (!isNetworkInited()) {
            final String methodName = "method: loadAppOpenAdvert, the bigo sdk has not been initialized yet ";
            final String errorMessage = "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet";
            Yodo1MasLog.d(TAG, methodName);
            callbackError(new Yodo1MasError(-600202, TAG + ":{" + methodName + "}"), 0, errorMessage, adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), false, 0, null, errorMessage));
            return;
        }

        // A call made while a load is already running returns without starting a second request.
        if (appOpenStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading AppOpen ad...");
        appOpenStatus = AdvertStatus.LOADING;

        adLoadStartTimeStamp = System.currentTimeMillis();

        final SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        builder.withSlotId(adUnitID);
        // Age is sent only when the helper holds a positive value.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            builder.withAge(Yodo1MasHelper.getInstance().getUserAge());
        }

        builder.withAppName(Yodo1MasUtils.getAppName(activity));
        final SplashAdRequest adRequest = builder.build();

        new SplashAdLoader.Builder().withAdLoadListener(adLoadListener).build().loadAd(adRequest);
    }

    @Override
    public void destroy() {
        // After the base cleanup, the SDK ad is destroyed and the reference cleared, so
        // isAppOpenAdLoaded returns false afterwards.
        super.destroy();

        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = null;
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        // An expired splash ad counts as not loaded, so a show request does nothing for it.
        return appOpenAd != null && !appOpenAd.isExpired();
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);

        if (!isAppOpenAdLoaded()) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: showAppOpenAdvert, show appOpen ad...");
        // The interaction listener is attached right before show, so display callbacks from this
        // ad reach this adapter.
        appOpenAd.setAdInteractionListener(appOpenAdListener);
        appOpenAd.show();
    }

    @Override
    public void notifyWin(@Nullable Double winPrice, @Nullable String winCurrency) {
        // Win and loss notices are forwarded to the ad's bid only when both the ad and the bid
        // exist; otherwise they are dropped.
        if (appOpenAd != null && appOpenAd.getBid() != null)
            appOpenAd.getBid().notifyWin(winPrice, winCurrency);
    }

    @Override
    public void notifyLoss(@Nullable Double lossPrice, @Nullable String winnerBidder, int lossReason) {
        if (appOpenAd != null && appOpenAd.getBid() != null)
            appOpenAd.getBid().notifyLoss(lossPrice, winnerBidder, lossReason);
    }
}
