// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): ad view callbacks, all no-ops by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
