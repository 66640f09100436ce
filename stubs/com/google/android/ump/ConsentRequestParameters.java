/*
 * Stand-in for the consent SDK's ConsentRequestParameters (see UserMessagingPlatform): where no
 * form is required, the answer does not depend on them.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        /**
         * The flag is ignored here, whereas the SDK sends it with the consent request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
