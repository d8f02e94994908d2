package com.alravik.android.news.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alravik.android.news.personalization.getCurrentSessionId
import com.alravik.android.news.tracking.models.Session
import com.alravik.android.news.tracking.repository.AppSessionRepository
import com.alravik.android.news.tracking.repository.SessionRepository
import io.realm.Realm

/**
 * Records the app's usage sessions in Realm: a session starts when the app comes to the
 * foreground after more than [SESSION_TIMEOUT_MS] away (or for the first time), and its end is
 * moved on each time the app leaves the foreground. Page views and per-session tracking attach
 * to the newest stored session.
 */
object SessionTracker {

    private const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L

    private val repository: SessionRepository = AppSessionRepository()
    private var startedActivities = 0
    private var sessionId: Long = 0
    private var sessionStart: Long = 0
    private var lastBackground: Long = 0
    private var initialized = false

    @JvmStatic
    fun initialize(application: Application) {
        if (initialized) return
        initialized = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) onForeground(System.currentTimeMillis())
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedActivities > 0 && --startedActivities == 0) onBackground(System.currentTimeMillis())
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun onForeground(now: Long) {
        if (sessionId != 0L && now - lastBackground <= SESSION_TIMEOUT_MS) return
        repository.withConnection {
            it.save(Session().apply {
                start = now
                end = now
            })
        }
        sessionStart = now
        sessionId = newestSessionId()
    }

    private fun onBackground(now: Long) {
        lastBackground = now
        if (sessionId == 0L) return
        repository.withConnection {
            it.update(mapOf<String, Any>("id" to sessionId, "start" to sessionStart, "end" to now))
        }
    }

    private fun newestSessionId(): Long {
        var realm: Realm? = null
        return try {
            realm = Realm.getDefaultInstance()
            getCurrentSessionId(realm).toLong()
        } catch (e: Exception) {
            0
        } finally {
            realm?.close()
        }
    }
}
