// Stand-in for Amazon Publisher Services' DTBAdLoader: asks for a bid.
package com.amazon.device.ads;

public interface DTBAdLoader {
    void loadAd(DTBAdCallback callback);
}
