package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' native ad (the ad service is not served or reached here).
 */
public class UnifiedNativeAd {
    public String getHeadline() {
        return "Test ad";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
