/*
 * Float variant of SharedPreferenceLiveData; each refresh reads the key with getFloat and falls
 * back to defValue when no entry exists.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceFloatLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
  defValue: Float,
) : SharedPreferenceLiveData<Float>(sharedPrefs, key, defValue) {
  override fun getValueFromPreferences(
    key: String,
    defValue: Float,
  ): Float {
    return sharedPrefs.getFloat(key, defValue)
  }
}
