/*
 * Inflates the recap layout on creation; the fragments get their shared view model scoped to this
 * activity.
 */
package com.alravik.android.notificationrecap.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alravik.android.notificationrecap.R

class NotificationsRecapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_recap)
    }

}
