/*
 * Holds the shared AnalyticsService, null until something assigns it.
 */
@file:JvmName("AnalyticsServiceKt")

package com.alravik.android.utils

var instance: AnalyticsService? = null
