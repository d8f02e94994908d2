// Stand-in for Google Mobile Ads' UnifiedNativeAdMapper (com.google.android.gms.ads.mediation): the assets a mediated native ad hands over.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.Map;

public class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String advertiser;
    private String callToAction;
    private String price;
    private Double starRating;
    private NativeAd.Image icon;
    private View mediaView;
    private View adChoicesContent;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public UnifiedNativeAdMapper() {
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setAdChoicesContent(View adChoicesContent) {
        this.adChoicesContent = adChoicesContent;
    }

    public final void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    /** Called with the ad's view and its asset views keyed by asset id; a mapper tracks them itself. */
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
