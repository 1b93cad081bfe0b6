package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' request (the ad service is not served or reached here).
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
