package com.alravik.android.news.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * A {@link BroadcastReceiver} that ignores every intent it receives.
 */
open class PushIntentReceiver : BroadcastReceiver() {

    /**
     * Every intent is dropped here; subclasses can override this to act on pushes.
     */
    override fun onReceive(context: Context, intent: Intent) {
        //do nothing.
    }

}
