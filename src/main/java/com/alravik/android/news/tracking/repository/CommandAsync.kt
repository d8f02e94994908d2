package com.alravik.android.news.tracking.repository

import io.realm.Realm

/**
 * This interface provides access to the command part of the model
 */
interface CommandAsync<T, S, E>: Delete<T> {
    /**
     * The callbacks are passed to the async transaction; a null realm may skip the call.
     */
    fun saveAsync(item: T, onSuccess: S, onError: E, realm: Realm?)
    fun updateAsync(item: Map<String, Any>, onSuccess: S, onError: E, realm: Realm?)
}
