/*
 * Emits true while any source holds true; add can attach more sources later.
 */
package com.alravik.android.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class BooleanOrLiveData(vararg componentList: LiveData<Boolean>) : MediatorLiveData<Boolean>() {
    private val components: MutableList<LiveData<Boolean>> = mutableListOf()

    init {
        componentList.forEach {
            add(it)
        }
    }

    fun add(component: LiveData<Boolean>) {
        // Listed before addSource, because addSource can deliver the current value at once and the
        // recompute must include it.
        components.add(component)
        addSource(component) { _ ->
            updateCombinedValue()
        }
    }

    private fun updateCombinedValue() {
        // Null counts as false; an unchanged result is not re-emitted.
        val result = components.any { it.value == true}
        if (result != value) {
            value = result
        }
    }
}
