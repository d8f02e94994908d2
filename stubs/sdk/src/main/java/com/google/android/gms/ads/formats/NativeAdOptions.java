// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats): how a native ad's assets are wanted.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private final boolean returnUrlsForImageAssets;

    public NativeAdOptions(boolean returnUrlsForImageAssets) {
        this.returnUrlsForImageAssets = returnUrlsForImageAssets;
    }

    /** True when images are wanted as URLs only, with nothing downloaded. */
    public boolean shouldReturnUrlsForImageAssets() {
        return returnUrlsForImageAssets;
    }
}
