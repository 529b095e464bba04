// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * BANNER here is a bare instance with no size, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
