// Stand-in for a Criteo SDK internal (com.criteo.publisher.logging.g): a logger for one class, writing to logcat.
package com.criteo.publisher.logging;

import android.util.Log;

public class g {
    private final String tag;

    g(String tag) {
        this.tag = tag;
    }

    public void a(LogMessage logMessage) {
        Log.println(logMessage.level, tag, logMessage.message);
    }
}
