/*
 * Stand-in for the consent SDK's ConsentForm (see UserMessagingPlatform): only its listener type.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
