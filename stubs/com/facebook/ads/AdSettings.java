// Stand-in for Facebook Audience Network's AdSettings: the served SDK versions lack
// setDataProcessingOptions, the one member the app calls. No ads load here.
package com.facebook.ads;

public final class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        // no ad requests are made, so there is nothing to restrict
    }
}
