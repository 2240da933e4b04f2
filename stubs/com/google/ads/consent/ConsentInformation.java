// Stand-in for Google's ads consent library (not served here). There is no consent server, so the
// answers come from a setting kept on the device, in the SharedPreferences file "mobileads_consent":
//   "consent_status"                 name of a ConsentStatus (UNKNOWN when missing)
//   "is_request_in_eea_or_unknown"   boolean (false when missing: the user is outside the EEA)
// setConsentStatus stores the status there, as the library stores the user's choice.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final String PREFERENCES_FILE = "mobileads_consent";
    static final String KEY_CONSENT_STATUS = "consent_status";
    static final String KEY_IN_EEA_OR_UNKNOWN = "is_request_in_eea_or_unknown";

    private static ConsentInformation instance;

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    /**
     * Answers on the main thread, as the library does once its request completes: the stored
     * status, or a failure when no publisher id is given.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0) {
                listener.onFailedToUpdateConsentInfo("No publisher ids");
            } else {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    /**
     * Package-private here; in the library getConsentStatus is public.
     */
    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(
                preferences.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean(KEY_IN_EEA_OR_UNKNOWN, false);
    }
}
