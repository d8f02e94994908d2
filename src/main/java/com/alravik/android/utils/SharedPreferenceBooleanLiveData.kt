/*
 * Boolean variant of SharedPreferenceLiveData; each refresh reads the key with getBoolean and
 * yields defValue when no entry exists.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceBooleanLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
  defValue: Boolean,
) : SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {
  override fun getValueFromPreferences(
    key: String,
    defValue: Boolean,
  ): Boolean {
    return sharedPrefs.getBoolean(key, defValue)
  }
}
