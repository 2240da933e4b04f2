/*
 * Wraps an ad and an error so they can be handled later as a Runnable: run() passes both to one of
 * two static methods of Yodo1MasRewardAd, with kind 0 choosing one and every other value the
 * other.
 */
package com.drateno.mas.reward;

import com.drateno.mas.error.Yodo1MasError;

public final class RewardFailureTask implements Runnable {
    public final int kind;
    public final Yodo1MasRewardAd ad;
    public final Yodo1MasError error;

    public RewardFailureTask(Yodo1MasRewardAd yodo1MasRewardAd, Yodo1MasError yodo1MasError, int kind) {
        this.kind = kind;
        this.ad = yodo1MasRewardAd;
        this.error = yodo1MasError;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Yodo1MasRewardAd.c(this.ad, this.error);
                return;
            default:
                Yodo1MasRewardAd.a(this.ad, this.error);
                return;
        }
    }
}
