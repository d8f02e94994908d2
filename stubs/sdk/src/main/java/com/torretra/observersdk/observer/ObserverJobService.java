// Stand-in for the observer SDK's ObserverJobService: no scans are run and nothing is collected.
package com.torretra.observersdk.observer;

import android.content.Context;

public class ObserverJobService {
    public static void startScans(Context context) {
    }
}
