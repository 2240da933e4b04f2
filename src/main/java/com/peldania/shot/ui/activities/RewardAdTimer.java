/*
 * Drives one watch-ad attempt started from the profile screen. While the countdown runs, it
 * updates the button label and shows the first ad that is ready. When it ends, it either restores
 * the button or records the try and claims the reward from the server. The one-element rewarded
 * array is shared with the caller and flips once an ad is shown, so later ticks show no second ad.
 */
package com.peldania.shot.ui.activities;

import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.api.apiRest;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.reward.Yodo1MasRewardAd;

import feedback.ToastHelper;
import network.ApiClient;

// Counts down while waiting for an ad; shows one as soon as it is loaded
class RewardAdTimer extends CountDownTimer {
    final UserProfileActivity activity;
    /**
     * Index 0 is set just before showAd, so it means an ad was shown, not that it was watched to
     * the end.
     */
    final boolean[] rewarded;

    RewardAdTimer(UserProfileActivity activity, long millisInFuture, long countDownInterval, boolean[] rewarded) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.rewarded = rewarded;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Seconds are whole numbers: with 7000 ms in total, a tick at 5990 ms left shows 5.
            UserProfileActivity.getWatchAdLabel(activity).setText("Reklam Yükleniyor... " + (millisUntilFinished / DateUtils.SECOND_IN_MILLIS) + "s");

            if (!rewarded[0] && HomeActivity.isNetworkAvailable(activity)) {
                if (Yodo1MasRewardAd.getInstance().isLoaded()) {
                    rewarded[0] = true;
                    Yodo1MasRewardAd.getInstance().showAd(activity);
                } else if (millisUntilFinished <= 4000 && Yodo1MasInterstitialAd.getInstance().isLoaded()) {
                    rewarded[0] = true;
                    Yodo1MasInterstitialAd.getInstance().showAd(activity);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (!rewarded[0]) { // no ad was shown: no reward, and the try is not counted
            UserProfileActivity.getWatchAdLabel(activity).setText(R.string.profile_watch_ad);
            UserProfileActivity.getWatchAdLayout(activity).setClickable(true);
            ToastHelper.warning(activity, activity.getString(R.string.common_error_message), Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceStore store = new PreferenceStore(activity.getApplicationContext());
        String uid = store.getString("ID_USER");
        // The try is counted before the request is sent, so the label below already reflects it;
        // RewardAdCallback.onFailure takes it back.
        store.putInt("AD_REWARD_COUNT_TODAY_" + uid, store.getInt("AD_REWARD_COUNT_TODAY_" + uid) + 1);
        int maxLimit = UserProfileActivity.getDailyAdRewardLimit(activity, store.getInt("USER_POINTS_" + uid));
        // Example: 500 cached points give a limit of 4, and a count going from 2 to 3 leaves
        // remaining at 1.
        int remaining = maxLimit - store.getInt("AD_REWARD_COUNT_TODAY_" + uid);
        ApiClient.getClient().create(apiRest.class)
            .rewardAd(uid, store.getString("TOKEN_USER"))
            .enqueue(new RewardAdCallback(this));
        if (remaining <= 0) {
            UserProfileActivity.getWatchAdLabel(activity).setText("Günlük limit doldu (" + maxLimit + "/" + maxLimit + ")");
            UserProfileActivity.getWatchAdLabel(activity).setTextColor(0xFF9E9E9E);
        } else {
            UserProfileActivity.getWatchAdLabel(activity).setText("Reklam İzle +25 Puan (" + remaining + " hak)");
        }
        UserProfileActivity.getWatchAdLayout(activity).setClickable(true);
    }
}
