// Stand-in for Amazon Publisher Services' DTBAdResponse: a bid (none is made here).
package com.amazon.device.ads;

public class DTBAdResponse {
    private DTBAdResponse() {
    }
}
