/*
 * Keeps the list of followed live events and a cursor (index) to the one on screen. It copies each
 * add, update and removal into a repository, which is a RealmRepository unless reassigned, and
 * logs analytics when following starts and when the last event is closed. onAdd appends an event
 * and moves the cursor to it. onUpdate replaces an event by its key or restores one the repository
 * still holds, and onNext cycles the cursor. The Boolean results tell the caller whether to
 * redraw, or for onClose whether nothing is left. hasActiveEvents drives the service restart
 * policy, and a nested listener saves a downloaded image and opens a share chooser.
 */
package com.alravik.android.news.scoreboard

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.news.utils.AnalyticsUtility

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.ResponseBody

class ScoreboardViewModel(
        private var context: Context) : ScoreboardContract.ViewModel {

    private val localticsEventFollowScore = "Follow Score"
    /**
     * Events in follow order; index selects the shown one and is only reset by onAdd, onUpdate's
     * first restore, onNext and onClose.
     */
    var events: MutableList<LiveEvent> = mutableListOf()
    private var index = 0

    /**
     * Reads events[index] directly, so calling it while the list is empty throws
     * IndexOutOfBoundsException.
     */
    override fun currentEvent(): LiveEvent {
        return this.events[index]
    }

    private var repository: ScoreboardContract.Repository = RealmRepository()

    override fun onAdd(event: LiveEvent, context: Context): Boolean {
        // Duplicates are matched by event key; two entries whose event is null also match each
        // other, since null == null.
        val containsEvent = events.find { it.event?.eventKey == event.event?.eventKey } != null

        // The repository is consulted only for a new key; if it refuses, the list and cursor stay
        // unchanged and false is returned.
        return if (!containsEvent && repository.add(event)) {
            events.add(event)
            // Runs after the append, so followCount includes the new event; adding a third event
            // logs "3" and moves index to 2.
            trackStartEvent(event.league, context)
            index = events.size - 1
            true
        } else false
    }

    override fun onUpdate(liveEvent: LiveEvent): Boolean {
        val event = liveEvent.event
        if (event != null) {
            // Update event
            val pos = events.indexOfFirst { it.event?.eventKey == event.eventKey }
            if (pos != -1) {
                events[pos] = liveEvent
                repository.update(liveEvent)

                // Only request to update the UI if the update is for the
                // event in the UI
                return index == pos

            } else {
                // Event is being restored
                val inRealm = repository.eventKeys?.find { it == event.eventKey } != null
                if (inRealm) {
                    events.add(liveEvent)
                    if (events.size == 1) {
                        index = 0
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Wraps around: with three events, index 2 advances to 3 and resets to 0; with zero or one
     * event nothing moves and false is returned.
     */
    override fun onNext(): Boolean {
        if (events.size > 1) {
            index++
            if (index == events.size) {
                index = 0
            }
            return true
        } else {
            return false
        }
    }

    /**
     * With one event everything is cleared and true signals that nothing is left; with more, the
     * shown event is dropped and the cursor returns to the first; an empty list changes nothing.
     */
    override fun onClose(): Boolean {
        return if (events.size == 1) {
            repository.remove(events[0])
            events.clear()
            // Called after clear, so events.size is 0 and followCount is reported as "1".
            trackCloseEvent(context)
            true
        } else {
            if (events.size > 1) {
                repository.remove(events[index])
                events.removeAt(index)
                index = 0
            }
            false
        }
    }

    override fun onDestroy() {
        // Deletes every event from the repository but leaves the in-memory list as it is.
        events.forEach({ repository.remove(it) })
    }

    override fun onTaskRemoved(): Boolean {
        return events.isEmpty()
    }

    /**
     * While a game is still live the service asks to be restarted by the system; with nothing live
     * it is not restarted.
     */
    override fun onStartCommand(): Int {
        return if (hasActiveEvents()) {
            Service.START_STICKY
        } else {
            Service.START_NOT_STICKY
        }
    }

    override fun hasActiveEvents(): Boolean {
        return if (!events.isEmpty()) {
            // An event counts as active unless its gameStatus is exactly "post-event"; an entry
            // with a null event also counts as active.
            events.find { it.event?.gameStatus != "post-event" } != null
        } else {
            false
        }
    }

    private fun trackCloseEvent(context: Context) {
        AnalyticsUtility.trackGenericEvent(localticsEventFollowScore, mapOf(
                "status" to "end",
                "followCount" to (events.size + 1).toString()), false, context)
    }

    private fun trackStartEvent(league: String?, context: Context) {
        AnalyticsUtility.trackGenericEvent(localticsEventFollowScore, mapOf(
                "status" to "start",
                "followCount" to (events.size).toString()).plus(
                if (league != null) mapOf("league" to league) else emptyMap()), false, context)
    }

    /**
     * Writes the response body to a file and shares it with message as the text; message is empty
     * unless the caller sets it before the response arrives.
     */
    class ShareEventContentRetrievalListener(val context: Context) :
            ContentRetrievalListener<ResponseBody> {
        var message = ""

        override fun onResponse(response: ResponseBody) {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/*"
            share.putExtra(Intent.EXTRA_STREAM, this.downloadImage(response))
            share.putExtra(Intent.EXTRA_TEXT, message)
            context.startActivity(Intent.createChooser(share, "Share Image"))
        }

        override fun onError(e: Exception) {
            e.printStackTrace()
        }

        private fun downloadImage(body: ResponseBody): Uri? {
            // The millisecond timestamp gives each share its own file in the app's external
            // pictures directory.
            val shareFile = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png")

            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null

            return try {
                inputStream = body.byteStream()
                outputStream = FileOutputStream(shareFile)

                // Copies one byte per read() call until the stream reports -1 at its end.
                while (true) {

                    val data = inputStream.read()

                    if (data == -1) {
                        break
                    }

                    outputStream.write(data)
                }

                // Decodes the saved bytes and, when they form an image, rewrites the file with the
                // PNG output in place of the raw bytes.
                outputStream.close()
                val bitmap = BitmapFactory.decodeFile(shareFile.absolutePath)
                if (bitmap != null) {
                    outputStream = FileOutputStream(shareFile)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
                }

                inputStream?.close()
                outputStream?.close()
                // On IOException the method returns null, and onResponse then puts that null as
                // the stream extra.
                Uri.fromFile(shareFile)
            } catch (e: IOException) {
                inputStream?.close()
                outputStream?.close()
                null
            } finally {
                inputStream?.close()
                outputStream?.close()
            }

        }

    }

}
