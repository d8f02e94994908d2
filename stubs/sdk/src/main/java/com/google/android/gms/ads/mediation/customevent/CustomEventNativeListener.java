// Stand-in for Google Mobile Ads' CustomEventNativeListener (com.google.android.gms.ads.mediation.customevent): what a native custom event reports back.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public interface CustomEventNativeListener {
    void onAdLoaded(UnifiedNativeAdMapper mapper);

    void onAdFailedToLoad(int errorCode);

    void onAdImpression();

    void onAdClicked();

    void onAdLeftApplication();
}
