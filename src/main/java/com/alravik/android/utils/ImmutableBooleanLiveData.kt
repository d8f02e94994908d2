package com.alravik.android.utils

import androidx.lifecycle.LiveData

/**
 * Shared constant instances; True and False hold their value for the life of the process.
 */
class ImmutableBooleanLiveData private constructor(value: Boolean) : LiveData<Boolean>(value) {

    init {
        // The value is set by the LiveData constructor; postValue delivers through the overridden
        // setValue, which ignores it.
        postValue(value)
    }

    // The value is fixed at construction and cannot be changed
    override fun setValue(value: Boolean) {}

    companion object {

        val True = ImmutableBooleanLiveData(true)
        val False = ImmutableBooleanLiveData(false)
    }
}
