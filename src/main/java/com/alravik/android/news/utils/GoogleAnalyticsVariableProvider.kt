/*
 * Answers Tag Manager custom-variable lookups from a parameter map. The "action" entry picks one
 * of two paths: fetch a named client-side value, or enforce a fallback on a value the container
 * already holds. Both paths share one optional default, taken from "default_value" unless
 * "default_none" is also present. A missing or empty action, an unknown action, or a missing
 * variable name yields null.
 */
package com.alravik.android.news.utils

import android.text.TextUtils
import com.google.android.gms.tagmanager.CustomVariableProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GoogleAnalyticsVariableProvider : CustomVariableProvider {

    companion object {
        val TAG = "GoogleAnalyticsVariableProvider"

        private const val ACTION = "action"
        private const val CURRENT_VALUE = "current_value"
        private const val VARIABLE_NAME = "variable_name"
        private const val DEFAULT_NONE = "default_none"
        private const val DEFAULT_VALUE = "default_value"

        private const val ACTION_FETCH_VARIABLE = "fetch_variable"
        private const val ACTION_ENFORCE_DEFAULT = "enforce_default"

        private const val TIMESTAMP = "client_time_of_day"
        private const val LANGUAGE_CODE = "language_code"
        private const val BUILD_TYPE = "build_type"
    }

    override fun getValue(map: Map<String, Any>): String? {

        val action = map[ACTION] as String?
        if (action == null || TextUtils.isEmpty(action)) {
            return null
        }
        // When DEFAULT_NONE is present it overrides DEFAULT_VALUE, so a map holding both gives a
        // null default.
        val defaultValue = if (map.containsKey(DEFAULT_VALUE) && !map.containsKey(DEFAULT_NONE)) // functional default value provided
            map[DEFAULT_VALUE] as String?
        else
            null

        if (ACTION_FETCH_VARIABLE == action) {
            val variable_name = map[VARIABLE_NAME] as String?
            if (variable_name == null || TextUtils.isEmpty(variable_name)) return null

            // An unknown name gives null here, so the default is returned instead; for example,
            // "language_code" under an English default locale returns "en".
            val value = when (variable_name) {
                TIMESTAMP -> getTimestamp()
                LANGUAGE_CODE -> Locale.getDefault().getLanguage()
                BUILD_TYPE -> "release"
                else -> null
            }

            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default.
            return if (!TextUtils.isEmpty(value)) value else defaultValue
        } else if (ACTION_ENFORCE_DEFAULT == action) {
            // A null or empty value, or the literal text "undefined" or "null", is replaced by the
            // default, which may itself be null.
            val currentValue = map[CURRENT_VALUE] as String?

            return if (TextUtils.isEmpty(currentValue) || currentValue == "undefined" || currentValue == "null")
                defaultValue
            else
                currentValue
        }

        return null
    }

    private fun getTimestamp(): String {
        // The default time zone drives both the clock fields and the offset and zone-name suffix.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ (zzz)")
        format.timeZone = TimeZone.getDefault()
        return format.format(Date(System.currentTimeMillis()))

    }


}
