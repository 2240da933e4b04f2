/*
 * Wraps one of five bridge callbacks as a Runnable, chosen by an action code fixed at
 * construction. Running it calls that bridge method once.
 */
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
        switch (action) {
            case 0:
                bridge.dispatchRewardFailedToOpen();
                return;
            case 1:
                bridge.dispatchRewardClosed();
                return;
            case 2:
                bridge.dispatchRewardEarned();
                return;
            case 3:
                bridge.dispatchInterstitialClosed();
                return;
            // Every code outside 0 to 3, including a negative one, dispatches the interstitial
            // failed-to-open callback.
            default:
                bridge.dispatchInterstitialFailedToOpen();
                return;
        }
    }
}
