package com.alravik.android.news.tracking.repository

import io.realm.Realm

/**
 * This interface provides access to the read only CQS part of the model
 */
interface QueryAsync<T, ID> {
    /**
     * Results come from async queries and may not be loaded when returned.
     */
    fun getAllAsync(realm: Realm): List<T>?
    fun getByIdAsync(id: ID, realm: Realm): T?
}
