// Stand-in for Amazon Publisher Services' AdError: why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
