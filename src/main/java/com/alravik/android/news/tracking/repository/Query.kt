package com.alravik.android.news.tracking.repository

import io.realm.Realm

/**
 * This interface provides access to the read only CQS part of the model
 */
interface Query<T, ID> {
    /**
     * A null realm is allowed and yields an empty result.
     */
    fun getAll(realm: Realm?): List<T>?
    fun getById(id: ID, realm: Realm): T?
}
