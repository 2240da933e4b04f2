package com.peldania.shot.ui.activities;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.entity.ApiResponse;

import feedback.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RewardAdCallback implements Callback {
    final RewardAdTimer timer;

    RewardAdCallback(RewardAdTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            ToastHelper.success(timer.activity, "\uD83C\uDFAC " + ((ApiResponse) response.body()).getMessage(), 0).show();
            UserProfileActivity.refetchProfile(timer.activity);
        } else {
            ToastHelper.error(timer.activity, timer.activity.getString(R.string.common_error_message)).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The request did not reach the server, so the try counted before it is given back.
        PreferenceStore wp = new PreferenceStore(timer.activity.getApplicationContext());
        String uid = wp.getString("ID_USER");
        wp.putInt("AD_REWARD_COUNT_TODAY_" + uid, wp.getInt("AD_REWARD_COUNT_TODAY_" + uid) - 1);
        ToastHelper.error(timer.activity, timer.activity.getString(R.string.common_error_message)).show();
    }
}
