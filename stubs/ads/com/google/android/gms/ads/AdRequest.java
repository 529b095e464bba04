// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a request carries
// nothing, as no ad network is asked.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * The agent is dropped in this stub, while the SDK's builder records it on the request it
         * builds.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
