/*
 * Stores scoreboard events as EventRealmObject rows in the default Realm, using the event key of
 * each LiveEvent to find its row. Each operation opens its own Realm instance, which use closes
 * when the block ends, and catches IllegalStateException, so callers never see that exception. add
 * copies an event's fields into a new row, update and remove first look up the row by event key,
 * and eventKeys lists the keys of all stored rows.
 */
package com.alravik.android.news.scoreboard

import com.alravik.android.news.scoreboard.models.EventRealmObject
import io.realm.Realm

open class RealmRepository : ScoreboardContract.Repository {

    override val eventKeys: List<String>
        get() {
            // Filled inside the Realm block and returned even if an exception stops the loop
            // partway, so the list may be empty or partial.
            val result = ArrayList<String>()
            try {
                Realm.getDefaultInstance().use { realm ->
                    realm.where(EventRealmObject::class.java)?.findAll()?.forEach {
                        val key = it.eventKey
                        result.add(key)
                    }
                }
            } catch (e: IllegalStateException) {
                //No need to do anything.
            }

            return result
        }

    override fun update(liveEvent: LiveEvent) {
        try {
            Realm.getDefaultInstance().use { realm ->
                val eventObject = realm.where(EventRealmObject::class.java)?.equalTo("eventKey", liveEvent.event?.eventKey)?.findFirst()

                // The row is looked up before the transaction starts; if no row has the key,
                // eventObject is null and the transaction writes nothing. Only the two scores and
                // the status change, while logos, names and link keep their stored values.
                realm.executeTransaction {
                    eventObject?.awayScore = liveEvent.getScore(liveEvent.event?.awayTeam)
                    eventObject?.homeScore = liveEvent.getScore(liveEvent.event?.homeTeam)
                    eventObject?.status = liveEvent.event?.gameStatus
                }
            }
        } catch (e: IllegalStateException) {
            //No need to do anything.
        }

    }

    override fun add(event: LiveEvent): Boolean {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.insert(toEventRealmObject(event)) }
            }

        } catch (e: IllegalStateException) {
            //No need to do anything.
        }

        // Returned whether or not the insert succeeded.
        return true
    }

    /**
     * Every field is read through safe calls, so a LiveEvent with a null event produces a row
     * whose key, logos, names, link and status are null.
     */
    private fun toEventRealmObject(event: LiveEvent): EventRealmObject {
        val eventObject = EventRealmObject()
        eventObject.league = event.league
        eventObject.eventKey = event.event?.eventKey
        eventObject.awayLogo = event.event?.awayTeam?.logo
        eventObject.homeLogo = event.event?.homeTeam?.logo
        eventObject.awayScore = event.getScore(event.event?.awayTeam)
        eventObject.homeScore = event.getScore(event.event?.homeTeam)
        eventObject.homeName = event.event?.homeTeam?.abbr
        eventObject.awayName = event.event?.awayTeam?.abbr
        eventObject.eventLink = event.event?.link
        eventObject.status = event.event?.gameStatus
        return eventObject
    }

    /**
     * Deletes the stored row of the event, if any.
     */
    override fun remove(liveEvent: LiveEvent) {
        try {
            Realm.getDefaultInstance().use { realm ->
                val eventObject = realm.where(EventRealmObject::class.java)?.equalTo("eventKey", liveEvent.event?.eventKey)?.findFirst()
                // If no row matched the key, eventObject is null and this transaction deletes
                // nothing.
                realm.executeTransaction { eventObject?.deleteFromRealm() }
            }
        } catch (e: IllegalStateException) {
            //No need to do anything.
        }

    }
}
