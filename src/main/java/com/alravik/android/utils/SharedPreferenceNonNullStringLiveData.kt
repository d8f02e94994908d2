/*
 * Supplies the String read for SharedPreferenceNonNullLiveData, and the null default makes an
 * absent key report false.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceNonNullStringLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
) : SharedPreferenceNonNullLiveData<String?>(sharedPrefs, key) {
  override fun getValueFromPreferences(key: String): String? {
    return sharedPrefs.getString(key, null)
  }
}
