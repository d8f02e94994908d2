// Stand-in for a Criteo SDK internal (com.criteo.publisher.j0.b_2): log lines about interstitials.
package com.criteo.publisher.j0;

import android.util.Log;

import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.logging.LogMessage;

public class b_2 {
    public static LogMessage a(CriteoInterstitial interstitial) {
        return new LogMessage(Log.INFO, "Interstitial(" + interstitial + ") failed to load");
    }

    public static LogMessage b(CriteoInterstitial interstitial) {
        return new LogMessage(Log.INFO, "Interstitial(" + interstitial + ") is loaded");
    }
}
