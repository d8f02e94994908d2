/*
 * Shows the Your Sections management screen from its layout, with the layout's toolbar installed
 * as the action bar and the up arrow enabled. It reports BACK as its up behavior to BaseActivity.
 * Other screens open it through the companion getIntent, which targets this class explicitly.
 */
package com.alravik.android.news.yoursections.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.ui.activity.BaseActivity

/**
 * Activity for managing Your Sections.
 */

class ActivityManageSections : BaseActivity() {
    override fun getActivityNavType(): ActivityUpBehavior = ActivityUpBehavior.BACK

    companion object {
        fun getIntent(context: Context): Intent {
            // The intent needs a context only to name the target component, so the application
            // context is used and the caller's context is not held.
            return Intent(context.applicationContext, ActivityManageSections::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_manage_sections)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! cannot fail here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setToolbarTitleDefault()
    }
}
