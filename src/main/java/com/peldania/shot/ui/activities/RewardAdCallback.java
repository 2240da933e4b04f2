package com.peldania.shot.ui.activities;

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
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
