/*
 * LiveData<Boolean> that reports whether one SharedPreferences key holds a non-null value. It is
 * set on activation and on each change to that key while observed, and its listener is removed
 * when inactive.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/*
 * Class that pushes a boolean value whether the provided key from SharedPreferences
 * is null or not null.
 * */
abstract class SharedPreferenceNonNullLiveData<T>(
  val sharedPrefs: SharedPreferences,
  val key: String,
) : LiveData<Boolean>() {
  override fun onActive() {
    super.onActive()
    // If the subclass read returns null, for example for an absent String key, observers get
    // false.
    value = getValueFromPreferences(key) != null
    sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
  }

  override fun onInactive() {
    sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    super.onInactive()
  }

  abstract fun getValueFromPreferences(key: String): T

  private val preferenceChangeListener =
    SharedPreferences.OnSharedPreferenceChangeListener { preferences, s ->
      if (s == key) {
        value = getValueFromPreferences(s) != null
      }
    }
}
