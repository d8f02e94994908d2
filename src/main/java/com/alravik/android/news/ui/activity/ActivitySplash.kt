/*
 * Shows the loading layout in a plain Activity. launch adds FLAG_ACTIVITY_NEW_TASK, which lets a
 * caller that holds only a non-activity Context, such as the application, start it.
 */
package com.alravik.android.news.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alravik.android.news.R

class ActivitySplash : Activity() {
    companion object {
        fun launch(context: Context) {
            Intent(context, ActivitySplash::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let {
                context.startActivity(it)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("MyApplicationSidecar", "ActivityIndirectLoading.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
    }
}
