// Stand-in for Amazon Publisher Services' DTBAdRequest: there is no bid back end, so every request fails.
package com.amazon.device.ads;

public class DTBAdRequest implements DTBAdLoader {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes.clone();
    }

    @Override
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError("no bid: there is no ad back end here"));
    }
}
