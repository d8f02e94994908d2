/*
 * Stores Session records in the default Realm. The synchronous save, update and delete each open
 * their own Realm, run one blocking transaction and close it in finally. The async methods use a
 * Realm supplied by withConnectionAsync, which closes it inside the success or error callback it
 * builds, after any caller callback. New ids are one above the highest stored id, and update maps
 * must hold "id", "start" and "end" as Long.
 */
package com.alravik.android.news.tracking.repository

import android.util.Log

import com.alravik.android.news.tracking.models.Session

import io.realm.Realm
import io.realm.Realm.Transaction.OnError
import io.realm.Realm.Transaction.OnSuccess
import io.realm.RealmObject
import io.realm.exceptions.RealmError
import io.realm.exceptions.RealmFileException

@Suppress("UNCHECKED_CAST")
open class AppSessionRepository: SessionRepository {
    /**
     * Calls predicate on the current thread with this repository; no Realm is opened here, since
     * each synchronous method opens and closes its own.
     */
    override fun withConnection(predicate: (SessionRepository) -> Unit) {
        predicate(this)
    }

    override fun withConnectionAsync(
            predicate: (SessionRepository, Realm.Transaction.OnSuccess?, Realm.Transaction.OnError?, Realm?) -> Unit,
            onSuccessOverride: Realm.Transaction.OnSuccess?, onErrorOverride: Realm.Transaction.OnError?) {

        // The opened Realm is closed only from inside these callbacks, so predicate must pass them
        // to a transaction for the Realm to be released.
        try {
            val connection = Realm.getDefaultInstance()
            predicate.invoke(this,

                    // on success
                    if (onSuccessOverride != null) {
                       // The caller's callback runs before close, so it can still use the
                       // connection.
                       OnSuccess {
                            onSuccessOverride.onSuccess()
                            connection?.close()
                        }
                    } else {
                        OnSuccess { connection?.close() }
                    },
                    // on error
                    if (onErrorOverride != null) {
                        OnError {
                            onErrorOverride.onError(it)
                            connection?.close()
                        }
                    } else {
                        OnError { connection?.close() }
                    },
                    // the connection
                    connection
            )
        } catch (ex: IllegalStateException) { // the default realm could not be opened; the predicate is skipped
        } catch (ex: RealmError) {
        } catch (ex: RealmFileException) {
        }
    }

    /**
     * A null realm yields an empty list rather than null.
     */
    override fun getAll(realm: Realm?): List<Session> {
        val query = realm?.where(Session::class.java)
        return query?.findAll()?.toList() ?: emptyList()
    }

    override fun getById(id: Long, realm: Realm): Session? {
        val query = realm.where(Session::class.java)
        return query?.equalTo("id", id)?.findFirst()
    }

    override fun save(item: Session) {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // take the next id after the highest existing one
            val itemCount: Long = (getAll(realm).maxOfOrNull { it.id } ?: 0L) + 1L
            // With stored ids 1, 2 and 5 the new session gets id 6; with none stored it gets 1.
            realm.executeTransaction {
                // Only start and end are copied; any id already on item is ignored.
                val newSession = Session()
                newSession.start = item.start
                newSession.end = item.end
                newSession.id = itemCount
                it.insert(newSession)
            }
        } catch (ex: IllegalStateException) {
        } finally {
            realm?.close() // after transaction complete close the connection
        }
    }

    override fun update(item: Map<String, Any>) {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                val query = it.where(Session::class.java)
                // Each value must be a boxed Long: an Int such as mapOf("id" to 3) or a missing
                // key fails the cast, and only IllegalStateException is caught here.
                val instanceOfSession = query.equalTo("id", item["id"] as Long).findFirst()
                // An unknown id leaves the store unchanged without error.
                if (instanceOfSession != null) {
                    instanceOfSession.end = item["end"] as Long
                    instanceOfSession.start = item["start"] as Long
                }
            }
        } catch (ex: IllegalStateException) {
        } finally {
            realm?.close() // after transaction complete close the connection
        }
    }

    override fun getByIdAsync(id: Long, realm: Realm): Session? {
        val query = realm.where(Session::class.java)
        // findFirstAsync returns at once; the object's fields are readable only after Realm loads
        // it in the background.
        return query?.equalTo("id", id)?.findFirstAsync()
    }

    override fun getAllAsync(realm: Realm): List<Session> {
        val query = realm.where(Session::class.java)
        // toList runs straight after findAllAsync, before the background load, so the list may be
        // empty.
        return query?.findAllAsync()?.toList() ?: emptyList()
    }

    /**
     * With a null realm nothing is written and neither callback is called.
     */
    override fun saveAsync(session: Session, onSuccess: OnSuccess, onError: OnError, realm: Realm?) {
        realm?.let {realm ->
            val itemCount: Long = getAll(realm).maxOfOrNull { it.id } ?: 0L
            val newItemCount = itemCount + 1.toLong()
            realm.executeTransactionAsync(Realm.Transaction {
                val newSession = Session()
                newSession.start = session.start
                newSession.end = session.end
                newSession.id = newItemCount
                Log.d("Session", "new session # " + newItemCount)
                it.insert(newSession)
            }, onSuccess, onError)
        }
    }

    override fun updateAsync(item: Map<String, Any>, onSuccess: OnSuccess, onError: OnError, realm: Realm?) {
        realm?.let {
            it.executeTransactionAsync(Realm.Transaction {
                val query = it.where(Session::class.java)
                val instanceOfSession = query.equalTo("id", item["id"] as Long).findFirst()
                if (instanceOfSession != null) {
                    instanceOfSession.end = item["end"] as Long
                    instanceOfSession.start = item["start"] as Long
                }
            }, onSuccess, onError) }
    }

    /**
     * Removes the stored session whose id matches item.id; if none matches, no transaction runs.
     */
    override fun delete(item: Session) {
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // findFirst loads the result before the transaction runs.
            getById(item.id, realm)?.let { session ->
                realm.executeTransaction { RealmObject.deleteFromRealm(session) } }
        } catch (ex: IllegalStateException) {
        } finally {
            realm?.close() // after transaction complete close the connection
        }
    }
}
