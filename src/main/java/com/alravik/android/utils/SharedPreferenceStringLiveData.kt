/*
 * String variant of SharedPreferenceLiveData; the elvis replaces any null from getString with
 * defValue, so the result is non-null.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceStringLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
  defValue: String,
) : SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {
  override fun getValueFromPreferences(
    key: String,
    defValue: String,
  ): String {
    return sharedPrefs.getString(key, defValue) ?: defValue
  }
}
