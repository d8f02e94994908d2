/*
 * Long variant of SharedPreferenceLiveData; every refresh reads the key via getLong and yields
 * defValue for a missing entry.
 */
package com.alravik.android.utils

import android.content.SharedPreferences

class SharedPreferenceLongLiveData(
  sharedPrefs: SharedPreferences,
  key: String,
  defValue: Long,
) : SharedPreferenceLiveData<Long>(sharedPrefs, key, defValue) {
  override fun getValueFromPreferences(
    key: String,
    defValue: Long,
  ): Long {
    return sharedPrefs.getLong(key, defValue)
  }
}
