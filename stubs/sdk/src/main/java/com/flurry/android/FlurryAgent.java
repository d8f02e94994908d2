// Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android): accepts events, user id and user properties and reports nothing.
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, ?> parameters) {
    }

    public static void setUserId(String userId) {
    }

    public static void setUserProperty(String name, String value) {
    }
}
