// Stand-in for Amazon Publisher Services' DTBAdResponse: a bid (none is made here).
package com.amazon.device.ads;

public class DTBAdResponse {
    private DTBAdResponse() {
    }

    /** The bid's key-values for a video ad request ("k=v&k2=v2"); no bid holds any here. */
    public String getDefaultVideoAdsRequestCustomParamsAsString() {
        return "";
    }
}
