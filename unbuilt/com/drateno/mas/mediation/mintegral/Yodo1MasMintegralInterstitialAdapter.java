/*
 * Connects the Mintegral new-interstitial SDK handler to the Yodo1 MAS interstitial adapter base.
 * A load call builds a fresh MBNewInterstitialHandler for the configured ad unit, attaches the
 * adapter's single listener and starts the request. The listener turns SDK events into the base
 * class callbacks for load, error, open, click and close, and attaches request-tracking results to
 * load outcomes. Showing depends on the handler reporting ready, and destroy detaches and drops
 * the handler so readiness reads false until the next load.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMintegralInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    /**
     * Handler from the latest load, null before the first load and after destroy; listener
     * callbacks read this field at callback time to log the request id, not the handler that
     * raised the event.
     */
    private MBNewInterstitialHandler interstitialAd;

    public Yodo1MasMintegralInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Dropping the reference makes isInterstitialAdLoaded false and forces the next load to
        // build a fresh handler; its listener is detached first, so no late callback reads it.
        if (interstitialAd != null) {
            interstitialAd.setInterstitialVideoListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // True only when a handler exists and the SDK reports it ready; before the first load or
        // after destroy this is false without calling the SDK.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // A null or empty ad unit id ends the call silently, after the base class work, with no
        // handler built and the status unchanged.
        String advertId = getAdUnitId();
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // A second call while a request is in flight is ignored, so the running handler is not
        // replaced mid-load.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");

        // Status and start time are set before the handler is built and load() runs, so both are
        // in place when any listener callback fires.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        adLoadStartTimeStamp = System.currentTimeMillis();

        // A new handler is built for every load and tied to the calling activity, replacing any
        // earlier one.
        interstitialAd = new MBNewInterstitialHandler(activity, null, advertId);

        // The listener is attached before load() so the load result events reach it.
        interstitialAd.setInterstitialVideoListener(interstitialListener);

        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // Nothing is shown unless the handler exists and reports ready, and in that case no
        // callback comes from this class.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }

    /**
     * One listener, created with the adapter and reused by every handler it builds; it is ready
     * before any load because field initializers run during construction.
     */
    private final NewInterstitialListener interstitialListener = new NewInterstitialListener() {
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            // Campaign success only logs; the load is reported once the resources are ready.
            String message = "method: onLoadCampaignSuccess, unitId: " + mBridgeIds.getUnitId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            // Load success is reported here: a tracking result marked successful, with the load
            // duration and no error code or message, is stored in adRequestResult and handed to
            // callbackLoad.
            String message = "method: onResourceLoadSuccess, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            // 广告请求结果上报
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, mBridgeIds.getUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            String error = "method: onUnityAdsShowFailure, unitId: " + mBridgeIds.getUnitId() + ", error: " + message + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, error);
            // Show failures use -600201 and carry no tracking result, since no load is being
            // reported; the SDK message is passed along as the error text.
            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + error + "}");
            callbackError(masError, 0, message, null);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            String message = "method: onAdShow, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
            String error = "method: onResourceLoadFail, unitId: " + mBridgeIds.getUnitId() + ", message: " + message + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, error);
            // Load failures use -600202 and also store a failed tracking result carrying "0" as
            // the code and the SDK message, which goes out with the error.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, mBridgeIds.getUnitId(), false, getAdLoadDuration(), "0", message);
            callbackError(masError, 0, message, adRequestResult);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            String message = "method: onAdClicked, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            // Each SDK click event is forwarded to callbackClick.
            callbackClick();

        }
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Video completion, end-card display and the reward-carrying close only log; none of
            // them reaches a base callback.
            String message = "method: onVideoComplete, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

        }
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            String message = "method: onEndcardShow, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

        }
        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            String message = "method: onAdCloseWithNIReward, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

        }
        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            String message = "method: onAdClose, unitId: " + mBridgeIds.getUnitId() + " requestId: " + interstitialAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            // Only this close event reaches callbackClose.
            callbackClose();
        }
    };
}
