/*
 * Connects the Mintegral reward video SDK handler to the Yodo1 MAS reward adapter base. Each load
 * builds a new MBRewardVideoHandler for the configured ad unit with reward-plus enabled, attaches
 * the adapter's one listener and starts the request. The listener reports load outcomes with
 * request-tracking results, forwards show failures, open and close, and raises the earned callback
 * on close only for a completely viewed video. Showing waits for the handler to report ready, and
 * destroy drops the handler until the next load.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasMintegralRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Handler from the latest load, null before the first load and after destroy; listener
     * callbacks read this field to log the request id.
     */
    private MBRewardVideoHandler rewardAd;

    public Yodo1MasMintegralRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clearing the handler makes isRewardAdLoaded false until the next load; its listener is
        // detached first, so no late callback reads the cleared handler.
        if (rewardAd != null) {
            rewardAd.setRewardVideoListener(null);
            rewardAd = null;
        }
    }

    @Override
    public boolean isRewardAdLoaded() {
        // False before the first load and after destroy without calling the SDK; otherwise the
        // SDK's readiness decides.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);

        String advertId = getAdUnitId();
        // Without an ad unit id the call returns after the base class work, building no handler.
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        // Ignored while a request is running, so the in-flight handler stays in place.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");

        // Status and start time are recorded before the handler is built and load() is called.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        adLoadStartTimeStamp = System.currentTimeMillis();

        rewardAd = new MBRewardVideoHandler(activity, null, advertId);

        // Reward-plus mode is switched on for every handler before the listener is attached and
        // the load starts.
        rewardAd.setRewardPlus(true);

        rewardAd.setRewardVideoListener(rewardAdLister);

        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // Nothing is shown unless the handler exists and reports ready.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    /**
     * One listener shared by all handlers this adapter builds; it exists from construction, so it
     * is ready before any load.
     */
    private final RewardVideoListener rewardAdLister = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            // Load success is reported here: a successful tracking result with the load duration
            // and no error fields is stored in adRequestResult and passed to callbackLoad, while
            // onLoadSuccess below only logs.
            String message = "method: onVideoLoadSuccess, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            // 广告请求结果上报
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, mBridgeIds.getUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            String message = "method: onLoadSuccess, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
            String error = "method: onVideoLoadFail, unitId: " + mBridgeIds.getUnitId() + ", message: " + message + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, error);
            // Load failure uses -600202 with a failed tracking result carrying "0" as the code and
            // the SDK message.
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + error + "}");

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, mBridgeIds.getUnitId(), false, getAdLoadDuration(), "0", message);
            callbackError(masError, 0, message, adRequestResult);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            // Show failure uses -600201 without a tracking result; the SDK message is left out of
            // both the log and the callback, which gets an empty string.
            String error = "method: onShowFail, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, error);
            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + error + "}");
            callbackError(masError, 0, "", null);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            String message = "method: onAdShow, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            // Clicks, video completion and end-card display are logged only; none of them reaches
            // a base callback.
            String message = "method: onVideoAdClicked, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            String message = "method: onVideoComplete, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            String message = "method: onEndcardShow, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Earned fires before close, and only when the SDK says the video was fully viewed, so
            // a skipped video closes without a reward.
            if (rewardInfo.isCompleteView()) {
                Yodo1MasLog.d(TAG, "will callback Earned");
                callbackEarned();
            }

            String message = "method: onAdClose, unitId: " + mBridgeIds.getUnitId() + " requestId: " + rewardAd.getRequestId();
            Yodo1MasLog.d(TAG, message);
            callbackClose();
        }
    };
}
