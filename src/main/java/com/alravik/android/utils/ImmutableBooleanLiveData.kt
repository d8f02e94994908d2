package com.alravik.android.utils

import androidx.lifecycle.LiveData

/**
 * Shared constant instances; True and False hold their value for the life of the process.
 */
class ImmutableBooleanLiveData private constructor(value: Boolean) : LiveData<Boolean>() {

    init {
        // postValue delivers on the main thread later, so it does not go through the overridden
        // setValue.
        postValue(value)
    }

    // The value is fixed at construction and cannot be changed
    override fun setValue(value: Boolean) {}

    companion object {

        val True = ImmutableBooleanLiveData(true)
        val False = ImmutableBooleanLiveData(false)
    }
}
