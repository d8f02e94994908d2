// Stand-in for the data-platform SDK's KruxEventAggregator: page views, events and consent are not sent (no back end).
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

public class KruxEventAggregator {
    private static String configId;

    public static synchronized void initialize(Context context, String configId, KruxSegments segments,
                                               boolean debug, KruxConsentCallback consentCallback) {
        KruxEventAggregator.configId = configId;
    }

    public static void trackPageView(String pageId, Bundle pageAttributes, Bundle userAttributes) {
    }

    public static void fireEvent(String eventId, Bundle eventAttributes) {
    }

    public static void consentSetRequest(Bundle consentParams) {
    }
}
