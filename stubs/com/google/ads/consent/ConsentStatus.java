// Stand-in for Google's ads consent library (not served here): the consent states it reports.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
