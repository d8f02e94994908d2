// Stand-in for the in-read video SDK's AdPlacementListener: events of a native ad placement.
package tv.melsadex.sdk.android.infeed;

import tv.melsadex.sdk.android.AdFailedReason;

public interface AdPlacementListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailed(AdFailedReason adFailedReason);

    void onAdImpression();

    void onAdLeftApplication();

    void onAdClicked();
}
