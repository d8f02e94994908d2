/*
 * Session storage contract that joins the async and synchronous repository interfaces and adds two
 * ways to run code: directly, or against an opened Realm. The callbacks default to null.
 */
package com.alravik.android.news.tracking.repository

import com.alravik.android.news.tracking.models.Session

import io.realm.Realm
import io.realm.Realm.Transaction.OnError
import io.realm.Realm.Transaction.OnSuccess

interface SessionRepository: AsyncRepository<Session, Long, OnSuccess, OnError>, Synchronus<Session, Long> {
    fun withConnection(predicate: (SessionRepository) -> Unit)
    fun withConnectionAsync(predicate: (SessionRepository, OnSuccess?, OnError?, Realm?) -> Unit, onSuccess: OnSuccess? = null, onError: OnError? = null)
}
