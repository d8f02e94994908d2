/*
 * Holds the only protection state value OptionsBuilder keeps, as other values become empty.
 */
package com.alravik.android.news.utils.notification

interface PushMessageValues {
    companion object {
        const val PREMIUM = "premium"
    }
}
