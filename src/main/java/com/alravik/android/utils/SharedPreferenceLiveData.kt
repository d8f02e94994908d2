/*
 * Base LiveData that mirrors one SharedPreferences key while it has active observers. Subclasses
 * supply the typed read in getValueFromPreferences. onActive loads the current value and then
 * registers the listener, and onInactive unregisters it, so writes made while unobserved show up
 * at the next activation.
 */
package com.alravik.android.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/*
 * Generic type LiveData class that will return the correct value
 * from SharedPreferences based on the value type.
 * */

abstract class SharedPreferenceLiveData<T>(
  val sharedPrefs: SharedPreferences,
  val key: String,
  val defValue: T,
) : LiveData<T>() {
  override fun onActive() {
    super.onActive()
    value = getValueFromPreferences(key, defValue)
    sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
  }

  override fun onInactive() {
    sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    super.onInactive()
  }

  abstract fun getValueFromPreferences(
    key: String,
    defValue: T,
  ): T

  private val preferenceChangeListener =
    SharedPreferences.OnSharedPreferenceChangeListener { preferences, s ->
      if (s == key) {
        value = getValueFromPreferences(s, defValue)
      }
    }
}
