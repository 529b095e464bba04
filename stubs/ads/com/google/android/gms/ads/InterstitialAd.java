// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): there is no ad
// network, so every load fails and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener mAdListener;

    /**
     * The context is ignored in this stub.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    // The failure is reported later on the main looper, never inside this call.
    public void loadAd(AdRequest adRequest) {
        // Every load posts a no-fill failure, unlike the SDK, which asks the network and may
        // report onAdLoaded. A listener must be set first, or the posted call meets null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * This is always false here, while the SDK returns true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * This does nothing in this stub, while the SDK shows a loaded ad and reports onAdClosed when
     * the user closes it.
     */
    public void show() {
    }
}
