// Stand-in for the interstitial ad of the Yodo1 MAS ad SDK (renamed com.drateno.mas; not served here):
// ads never load, so isLoaded() is false and showAd shows nothing.
package com.drateno.mas.interstitial;

import android.app.Activity;

public class Yodo1MasInterstitialAd {
    private static final Yodo1MasInterstitialAd INSTANCE = new Yodo1MasInterstitialAd();

    public static Yodo1MasInterstitialAd getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
