// Stand-in for a Criteo SDK internal (com.criteo.publisher.e0.c): runs tasks on the main thread.
package com.criteo.publisher.e0;

import android.os.Handler;
import android.os.Looper;

public class c {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void a(Runnable task) {
        handler.post(task);
    }
}
