/*
 * Int variant of SharedPreferenceLiveData; every refresh reads the key via getInt and yields
 * defValue for a missing entry.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceIntLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
  defValue: Int,
) : SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {
  override fun getValueFromPreferences(
    key: String,
    defValue: Int,
  ): Int {
    return sharedPrefs.getInt(key, defValue)
  }
}
