// Stand-in for Google Mobile Ads' AdListener: ad events, all ignored by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
