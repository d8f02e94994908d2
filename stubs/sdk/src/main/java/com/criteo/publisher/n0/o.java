// Stand-in for a Criteo SDK internal (com.criteo.publisher.n0.o): records an unexpected error (to logcat only).
package com.criteo.publisher.n0;

import android.util.Log;

public class o {
    public static void a(Throwable throwable) {
        Log.w("Criteo", "Unexpected error", throwable);
    }
}
