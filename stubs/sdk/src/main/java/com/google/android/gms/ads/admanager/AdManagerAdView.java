// Stand-in for Google Mobile Ads' AdManagerAdView (com.google.android.gms.ads.admanager): an empty banner view that loads no ads and reports nothing; each request ends in "no fill".
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends FrameLayout {
    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private boolean manualImpressionsEnabled;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** The first of the sizes set, or null before any is set. */
    public AdSize getAdSize() {
        return adSizes == null || adSizes.length == 0 ? null : adSizes[0];
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
    }

    /** No ad is ever shown, so there is no impression to record. */
    public void recordManualImpression() {
    }

    /** There is no ad server here: the listener hears, on the main thread, that no ad came. */
    public void loadAd(AdManagerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show"));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        appEventListener = null;
    }
}
