// Stand-in for the in-read video SDK's MelsadexListener: events of an in-read ad.
package tv.melsadex.sdk.android;

public interface MelsadexListener {
    void onAdLoaded(float adRatio);

    void onAdDisplayed();

    void closeAd();

    void onAdFailedToLoad(AdFailedReason reason);

    void onError(String message);

    default void onAdPlaybackChange(int state) {
    }
}
