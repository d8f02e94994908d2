/*
 * Bridges Melsadex placement callbacks to AdMob's CustomEventNativeListener. A loaded ad is not
 * reported to AdMob directly: it is first mapped by MelsadexNativeAdMapper, which calls back into
 * this object, and only onMappingSuccess reports onAdLoaded. Load failures become AdMob error
 * codes, and impression, click and leave-application events pass straight through.
 */
package tv.melsadex.adapter.admob;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.infeed.AdPlacementListener;
import tv.melsadex.sdk.android.infeed.NativeAd;

/**
 * Custom event forwarder for the sdk with admob
 */
public class MelsadexNativeEventForwarder implements AdPlacementListener, MelsadexNativeAdMapper.NativeAdMapperListener {
    private CustomEventNativeListener customEventNativeListener;
    private Context context;
    /**
     * Read on each load to choose whether the mapper returns icon URLs or downloads the bitmap; it
     * must not be null.
     */
    private NativeAdOptions options;

    public MelsadexNativeEventForwarder(Context context, CustomEventNativeListener customEventNativeListener, NativeAdOptions options) {
        this.customEventNativeListener = customEventNativeListener;
        this.context = context;
        this.options = options;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // The mapper's outcome returns through onMappingSuccess or onMappingFailed on this same
        // forwarder.
        new MelsadexNativeAdMapper(nativeAd).mapUnifiedNativeAd(context, this, options.shouldReturnUrlsForImageAssets());
    }

    @Override
    public void onAdFailed(AdFailedReason adFailedReason) {
        // The Melsadex failure reason is turned into an AdMob error code.
        int errorCode = MelsadexEventForwarder.getAdMobErrorCode(adFailedReason);
        customEventNativeListener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression() {
        customEventNativeListener.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        customEventNativeListener.onAdLeftApplication();
    }

    @Override
    public void onAdClicked() {
        customEventNativeListener.onAdClicked();
    }

    @Override
    public void onMappingSuccess(MelsadexNativeAdMapper mappedNativeAd) {
        // The mapper itself is the ad object AdMob renders and later calls trackViews on.
        customEventNativeListener.onAdLoaded(mappedNativeAd);
    }

    /**
     * The mapper's message is dropped; every mapping failure reports the same fixed code.
     */
    @Override
    public void onMappingFailed(String error) {
        // 1: invalid request
        customEventNativeListener.onAdFailedToLoad(1);
    }
}
