package com.peldania.shot;

public final class YodoAdsActionRunnable implements Runnable {

    public final int action;
    public final YodoAdsBridge bridge;

    public YodoAdsActionRunnable(YodoAdsBridge bridge, int action) {
        this.action = action;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        // Actions 0 to 2 are reward events and 3 closes the interstitial; any other value is
        // treated as an interstitial that failed to open.
        switch (action) {
            case 0:
                YodoAdsBridge$rewardListener$1.dispatchRewardFailedToOpen(bridge);
                return;
            case 1:
                YodoAdsBridge$rewardListener$1.dispatchRewardClosed(bridge);
                return;
            case 2:
                YodoAdsBridge$rewardListener$1.dispatchRewardEarned(bridge);
                return;
            case 3:
                YodoAdsBridge$showInterstitial$1.dispatchInterstitialClosed(bridge);
                return;
            default:
                YodoAdsBridge$showInterstitial$1.dispatchInterstitialFailedToOpen(bridge);
                return;
        }
    }
}
