package com.alravik.android.news.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alravik.android.news.entities.appconfig.LocalProperty

object LocalPropertiesUtil {

    @JvmStatic
    fun downloadApp(localProperty: LocalProperty?, context: Context) {
        val packageName = localProperty?.appId
        if (!packageName.isNullOrEmpty()) {
            // Opens the installed app if one is found; otherwise opens the store listing for the
            // same package id.
            val intent =
                context.packageManager.getLaunchIntentForPackage(packageName) ?: Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            context.startActivity(intent)
        }
    }
}
