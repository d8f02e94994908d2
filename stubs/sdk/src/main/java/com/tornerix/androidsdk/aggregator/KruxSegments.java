// Stand-in for the data-platform SDK's KruxSegments: receives the user's segments.
package com.tornerix.androidsdk.aggregator;

public interface KruxSegments {
    void getSegments(String segments);
}
