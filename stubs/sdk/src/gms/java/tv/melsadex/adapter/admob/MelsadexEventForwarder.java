// Stand-in for the in-read video SDK's AdMob banner forwarder: passes the SDK's ad events on to AdMob.
package tv.melsadex.adapter.admob;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.InReadAdView;
import tv.melsadex.sdk.android.MelsadexListener;

public class MelsadexEventForwarder implements MelsadexListener {
    private final CustomEventBannerListener listener;
    private final InReadAdView adView;

    MelsadexEventForwarder(CustomEventBannerListener listener, InReadAdView adView) {
        this.listener = listener;
        this.adView = adView;
    }

    /** AdMob's error code for a failure reason of the SDK. */
    public static int getAdMobErrorCode(AdFailedReason adFailedReason) {
        if (adFailedReason != null && adFailedReason.getCode() == AdFailedReason.NO_FILL) {
            return AdRequest.ERROR_CODE_NO_FILL;
        }
        return AdRequest.ERROR_CODE_INTERNAL_ERROR;
    }

    static AdSettings settingsFrom(Bundle extras) {
        AdSettings.Builder builder = new AdSettings.Builder();
        if (extras != null && extras.getString("pageUrl") != null) {
            builder.pageUrl(extras.getString("pageUrl"));
        }
        return builder.build();
    }

    @Override
    public void onAdLoaded(float adRatio) {
        listener.onAdLoaded(adView);
    }

    @Override
    public void onAdDisplayed() {
        listener.onAdOpened();
    }

    @Override
    public void closeAd() {
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason) {
        listener.onAdFailedToLoad(getAdMobErrorCode(reason));
    }

    @Override
    public void onError(String message) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
    }
}
