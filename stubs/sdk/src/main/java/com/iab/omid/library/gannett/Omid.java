// Stand-in for the IAB Open Measurement SDK (partner build): sessions are tracked locally, nothing is measured or sent.
package com.iab.omid.library.gannett;

import android.content.Context;

public final class Omid {
    private static final String VERSION = "1.3.0";
    private static boolean active;

    public static String getVersion() {
        return VERSION;
    }

    /** Activates when the caller was built for this API version. */
    public static synchronized boolean activateWithOmidApiVersion(String omidApiVersion, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        if (VERSION.equals(omidApiVersion)) {
            active = true;
        }
        return active;
    }
}
