// Stand-in for Google's ads consent library (not served here): callbacks of the consent form.
// As in the library it is an abstract class whose callbacks default to doing nothing.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
