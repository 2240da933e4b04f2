// Stand-in for the rewarded ad of the Yodo1 MAS ad SDK (renamed com.drateno.mas; not served here):
// ads never load, so isLoaded() is false and showAd shows nothing; only a test's own call may set
// the private flag to stand for a loaded ad.
package com.drateno.mas.reward;

import android.app.Activity;

public class Yodo1MasRewardAd {
    private static final Yodo1MasRewardAd INSTANCE = new Yodo1MasRewardAd();
    private boolean loaded;

    public static Yodo1MasRewardAd getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
    }
}
