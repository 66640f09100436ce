/*
 * Stand-in for Google's User Messaging Platform consent SDK, which no registry here serves. It
 * answers as the consent service does where no consent form is required: an update succeeds, no
 * form is shown, and ads may be requested once an update has succeeded.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences store = context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                // no form is required where this stands in: the update succeeds, answered later
                // on the main thread as the service's answer would be
                store.edit().putBoolean("consentInfoUpdated", true).apply();
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean canRequestAds() {
                return store.getBoolean("consentInfoUpdated", false);
            }
        };
    }

    /**
     * No form is required, so none is shown and the listener hears at once that it was dismissed
     * without an error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Answered at once on the caller's thread, unlike the SDK, which calls back later, once it
        // has checked for a form.
        listener.onConsentFormDismissed(null);
    }
}
