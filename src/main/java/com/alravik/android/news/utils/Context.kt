/*
 * Adds a Context extension that resolves a color resource to its color int through ContextCompat.
 */
package com.alravik.android.news.utils

import android.content.Context
import androidx.core.content.ContextCompat

fun Context.getColorCompat(resource: Int): Int = ContextCompat.getColor(this, resource)
