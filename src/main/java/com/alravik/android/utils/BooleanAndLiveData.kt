/*
 * Emits true only while every source holds true, recomputed whenever any source changes.
 */
package com.alravik.android.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class BooleanAndLiveData(vararg componentList: LiveData<Boolean>) : MediatorLiveData<Boolean>() {
    private val components: MutableList<LiveData<Boolean>> = mutableListOf()

    init {
        componentList.forEach {
            components.add(it)
            addSource(it) { _ ->
                updateCombinedValue()
            }
        }
    }

    private fun updateCombinedValue() {
        // A null source value counts as false. With no sources no recompute ever runs, so value
        // stays null.
        val result = components.all { it.value == true }
        if (result != value) {
            value = result
        }
    }
}
