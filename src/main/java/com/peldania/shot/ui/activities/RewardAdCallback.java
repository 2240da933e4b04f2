/*
 * Handles the server's reply to the reward claim that the ad timer sends when it ends. A
 * successful reply with a body shows the server's message and reloads the profile so the new
 * points appear. Any other reply shows a generic error, and a transport failure also gives back
 * the try counted for the day.
 */
package com.peldania.shot.ui.activities;

import android.widget.Toast;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.entity.ApiResponse;

import feedback.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RewardAdCallback implements Callback<ApiResponse> {
    /**
     * Timer that sent the request; only its activity is read, for toasts, strings and the profile
     * refetch.
     */
    final RewardAdTimer timer;

    RewardAdCallback(RewardAdTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            ToastHelper.success(timer.activity, "\uD83C\uDFAC " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
            UserProfileActivity.refetchProfile(timer.activity);
        } else {
            ToastHelper.error(timer.activity, timer.activity.getString(R.string.common_error_message)).show();
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        // The request did not reach the server, so the try counted before it is given back.
        PreferenceStore store = new PreferenceStore(timer.activity.getApplicationContext());
        String uid = store.getString("ID_USER");
        // The key matches the one RewardAdTimer.onFinish raised, so a count of 3 goes back to 2.
        store.putInt("AD_REWARD_COUNT_TODAY_" + uid, store.getInt("AD_REWARD_COUNT_TODAY_" + uid) - 1);
        ToastHelper.error(timer.activity, timer.activity.getString(R.string.common_error_message)).show();
    }
}
