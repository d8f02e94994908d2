/*
 * Shows the current live event as an ongoing notification for a foreground service. showEvent
 * cancels any pending logo loads, clears both logo fields and starts two Glide bitmap loads. Each
 * OnImageLoaded target stores its bitmap into the view, and the second one to arrive calls
 * onLogosReady. onLogosReady fills a small and a big RemoteViews layout, whose click targets
 * either send actions back to ScoreboardService or open scores, news or topic screens. The first
 * post promotes the service with startForeground, later posts update the same notification id, and
 * removeEvents tears the service down.
 */
package com.alravik.android.news.scoreboard

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityScores
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.utils.StringTags

import java.util.Locale

class ScoreboardView(val service: ScoreboardService, var viewModel: ScoreboardContract.ViewModel) : ScoreboardContract.View {

    /**
     * These two values only tag which logo slot an OnImageLoaded fills, and they are compared only
     * with each other, so any two distinct values work.
     */
    private val HOME_LOGO = 12
    private val AWAY_LOGO = 13
    /**
     * Distinct request codes keep PendingIntents that target the same activity apart, so
     * FLAG_UPDATE_CURRENT on one does not overwrite another's extras.
     */
    private val boxScoreRequestCode = 23
    private val scoresRequestCode = 45
    private val newsRequestCode = 3
    private val awayTopicRequestCode = 32
    private val homeTopicRequestCode = 34
    private val shareRequestCode = 3701
    private val rateAppRequestCode = 22931

    companion object {
        /**
         * The loading notification and the live scoreboard share this id, so the scoreboard
         * replaces the loading entry. showInfo uses the extras id so its messages appear beside
         * the scoreboard without replacing it.
         */
        val NOTIFICATION_ID = 724011
        val EXTRAS_NOTIFICATION_ID = 2218299
        val CHANNEL_ID = "scoreboard_id"
        val CHANNEL_NAME = "scoreboard"

        /**
         * Posts a placeholder under NOTIFICATION_ID before any event is loaded. On API 26+ the
         * channel is created first, because a notification posted to a channel that does not exist
         * is not shown.
         */
        fun loadingNotification(context: Context) {
            val bm = BitmapFactory.decodeResource(context.resources, R.drawable.icon)
            val notBuilder = NotificationCompat.
                    Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("USA Today Scoreboard")
                    .setContentText("Loading Event...")
                    .setLargeIcon(bm)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as
                    NotificationManager
            if (Build.VERSION.SDK_INT >= 26) {
                val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
            }
            notificationManager.notify(NOTIFICATION_ID, notBuilder.build())
        }
    }

    /**
     * This is false until the first scoreboard post, which must go through startForeground. Every
     * later update goes through NotificationManager.notify.
     */
    private var startedInForeground = false
    var homeLogo: Bitmap? = null
    var awayLogo: Bitmap? = null
    private var homeTarget: OnImageLoaded? = null
    private var awayTarget: OnImageLoaded? = null
    /**
     * Only used when onLogosReady finds the channel missing and creates it, so it has no effect
     * once the channel exists.
     */
    var importance = NotificationManager.IMPORTANCE_HIGH

    override fun onDestroy() {
        removeEvents()
    }

    override fun onUpdate() {
        showCurrentEvent()
    }

    fun showCurrentEvent() {
        showEvent(viewModel.currentEvent())
    }

    override fun removeEvents() {
        // stopForeground(true) also removes the ongoing notification before the service stops
        // itself.
        service.stopForeground(true)
        service.stopSelf()
    }

    /**
     * Clearing the old targets cancels their in-flight loads, so a late bitmap from the previous
     * event cannot land in the logo fields. Nulling both logos makes onLogosReady wait for both
     * new images, and each target carries this liveEvent so the notification shows the event whose
     * logos were loaded.
     */
    fun showEvent(liveEvent: LiveEvent) {
        homeTarget?.let { Glide.with(service).clear(it) }
        awayTarget?.let { Glide.with(service).clear(it) }
        homeLogo = null
        awayLogo = null
        homeTarget = Glide.with(service)
                .asBitmap()
                .load(liveEvent.convertedHomeLogo())
                .into(OnImageLoaded(this, HOME_LOGO, liveEvent))
        awayTarget = Glide.with(service)
                .asBitmap()
                .load(liveEvent.convertedAwayLogo())
                .into(OnImageLoaded(this, AWAY_LOGO, liveEvent))
    }

    /**
     * On API 26+ this relies on CHANNEL_ID already existing, which loadingNotification or
     * onLogosReady creates, because no channel is created here.
     */
    override fun showInfo(message: String) {
        val notBuilder = NotificationCompat.
                Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("USA Today Scoreboard")
                .setContentText(message)
        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as
                NotificationManager
        notificationManager.notify(EXTRAS_NOTIFICATION_ID, notBuilder.build())
    }

    /**
     * The collapsed view gets only the base content, and the expanded view gets the base plus the
     * extra controls. Ongoing with auto-cancel off keeps the notification from being swiped away
     * or dismissed on tap.
     */
    private fun onLogosReady(event: LiveEvent) {
        val notificationLayout = RemoteViews(service.packageName, R.layout
                .pscore_notif_standard_big)
        val bigNotificationView = enhancedScoreboard(event, notificationLayout)
        val notificationView = RemoteViews(service.packageName, R.layout.scoreboard_notification)
        val smallNotificationView = baseScoreboard(event, notificationView)
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setCustomContentView(smallNotificationView)
                .setCustomBigContentView(bigNotificationView)
                .setAutoCancel(false)
                .setOngoing(true)
        val notification = builder.build()
        if (!startedInForeground) {
            service.startForeground(NOTIFICATION_ID, notification)
            startedInForeground = true
        } else {
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as
                    NotificationManager
            // The channel is recreated with the current importance if it is missing, so notify
            // always has a channel to post to.
            if (Build.VERSION.SDK_INT >= 26) {
                val channel = notificationManager.getNotificationChannel(CHANNEL_ID)
                if (channel == null) {
                    val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
                    notificationManager.createNotificationChannel(channel)
                }
            }
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    fun enhancedScoreboard(liveEvent: LiveEvent, notificationView: RemoteViews): RemoteViews {
        // The base content is applied to this same RemoteViews first, so the big layout shows
        // everything the small one does.
        baseScoreboard(liveEvent, notificationView)
        // A finished game shows no "As of" time. Any other status, including a null event, shows
        // the update text.
        if (liveEvent.event?.gameStatus == "post-event") {
            notificationView.setTextViewText(R.id.sb_updated, "")
        } else {
            notificationView.setTextViewText(R.id.sb_updated, "As of ${liveEvent.update}")
        }

        // The share control is relabelled and sends REFRESH_ACTION to the service.
        notificationView.setTextViewText(R.id.share, "REFRESH")
        notificationView.setOnClickPendingIntent(R.id.share, pendingIntent(ScoreboardService
                .REFRESH_ACTION))

        notificationView.setOnClickPendingIntent(R.id.sb_allScores, scoresPendingIntent(liveEvent))

        // Locale.ROOT makes the uppercase independent of the device locale, for example "nfl"
        // becomes "NFL".
        notificationView.setTextViewText(R.id.leagueNews, liveEvent.league?.toUpperCase(Locale.ROOT))

        notificationView.setOnClickPendingIntent(R.id.leagueNews, leagueNewsPendingIntent(liveEvent))
        return notificationView
    }

    fun baseScoreboard(liveEvent: LiveEvent, notificationView: RemoteViews): RemoteViews {
        // The logos are read from the fields that OnImageLoaded filled just before onLogosReady
        // ran.
        notificationView.setImageViewBitmap(R.id.sb_homelogo, homeLogo)
        notificationView.setImageViewBitmap(R.id.sb_awaylogo, awayLogo)
        notificationView.setTextViewText(R.id.sb_period, liveEvent.event?.gameStatus)
        notificationView.setOnClickPendingIntent(R.id.boxScoreContainer, boxScorePendingIntent(liveEvent))
        // Baseball shows runs, and every other league shows score. For example, an mlb event with
        // homeTeam.runs "4" displays "4".
        if (liveEvent.league == "mlb") {
            notificationView.setTextViewText(R.id.sb_homescore, liveEvent.event?.homeTeam?.runs)
            notificationView.setTextViewText(R.id.sb_awayscore, liveEvent.event?.awayTeam?.runs)
        } else {
            notificationView.setTextViewText(R.id.sb_homescore, liveEvent.event?.homeTeam?.score)
            notificationView.setTextViewText(R.id.sb_awayscore, liveEvent.event?.awayTeam?.score)
        }

        // A logo becomes clickable only when its tag has a non-blank id. Otherwise no click intent
        // is set on that logo.
        liveEvent.homeTag?.let {
            if (!it.id.isNullOrBlank()) {
                // Adding the id's hash gives different topics different request codes in most
                // cases, so each logo's topic PendingIntent keeps its own extras.
                val requestCode = homeTopicRequestCode + (liveEvent.homeTag?.id?.hashCode()
                        ?: 0)
                notificationView.setOnClickPendingIntent(R.id.sb_homelogo, tagClickPendingIntent(it, requestCode))
            }
        }

        liveEvent.awayTag?.let {
            if (!it.id.isNullOrBlank()) {
                val requestCode = awayTopicRequestCode + (liveEvent.awayTag?.id?.hashCode()
                        ?: 0)
                notificationView.setOnClickPendingIntent(R.id.sb_awaylogo, tagClickPendingIntent(it, requestCode))
            }
        }

        // Close and next are service intents handled by ScoreboardService rather than screens.
        notificationView.setOnClickPendingIntent(R.id.close, pendingIntent(ScoreboardService
                .CLOSE_ACTION))

        notificationView.setOnClickPendingIntent(R.id.next, pendingIntent(ScoreboardService
                .NEXT_ACTION))

        return notificationView
    }

    /**
     * All service actions share request code 0. They stay distinct PendingIntents because their
     * action strings differ, and Intent equality compares the action.
     */
    private fun pendingIntent(action: String): PendingIntent {
        val i = Intent(service, ScoreboardService::class.java)
        i.action = action
        return PendingIntent.getService(service, 0, i, 0)
    }

    /**
     * Carries the league so the scores screen opens on it. Its request code differs from the
     * box-score one, although both target ActivityScores.
     */
    private fun scoresPendingIntent(event: LiveEvent): PendingIntent {
        val intent = Intent(service, ActivityScores::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("CURRENT_LEAGUE_NAME", event.league)
        return PendingIntent.getActivity(service, scoresRequestCode, intent, PendingIntent
                .FLAG_UPDATE_CURRENT)
    }

    /**
     * Looks up the "sports" section and then the event's league module in the navigation config.
     * Any exception while resolving them falls back to opening ActivityNavigation with no extras.
     */
    private fun leagueNewsPendingIntent(event: LiveEvent): PendingIntent {
        var leagueNewsIntent: Intent
        try {
            val section = NewsContent.getNavigation(service, R.raw.nav_config).getModuleByName("sports")
            val module = section.getModuleByName(event.league)
            leagueNewsIntent = Intent(service, ActivityNavigation::class.java)
            leagueNewsIntent.putExtra(StringTags.SECTION, section.name)
            leagueNewsIntent.putExtra(StringTags.MODULE, module.name)
            leagueNewsIntent.putExtra("DAY_GALLERY_ID", module.galleryId)
            leagueNewsIntent.putExtra("NAV_ITEM_DISPLAY_NAME", module.displayName)
        } catch (e: Exception) {
            leagueNewsIntent = Intent(service, ActivityNavigation::class.java)
        }
        return PendingIntent.getActivity(service, newsRequestCode, leagueNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun boxScorePendingIntent(event: LiveEvent): PendingIntent {
        // With a box-score link, the scores screen opens on that game. Without one, the click goes
        // to the league news intent instead.
        return if (event.event?.link != null) {
            val intent = Intent(service, ActivityScores::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("CURRENT_LEAGUE_NAME", event.league)
            intent.putExtra("BOX_SCORE", event.event?.link)
            PendingIntent.getActivity(service, boxScoreRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            leagueNewsPendingIntent(event)
        }
    }

    private fun tagClickPendingIntent(tag: LiveEventTag, requestCode: Int): PendingIntent {
        val intent = ActivityTopic.getTopicTagIntent(service, tag.id, tag.displayName)
        return PendingIntent.getActivity(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    // Stores a loaded team logo and posts the notification once both logos are in.
    private class OnImageLoaded(val notification: ScoreboardView,
                                val image: Int,
                                val liveEvent: LiveEvent) : SimpleTarget<Bitmap>() {

        /**
         * Each load calls this once. The first arrival only stores its bitmap, and the second sees
         * both fields set and posts. For example, home loads first, away is still null and nothing
         * is posted, then away loads and onLogosReady runs.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (image == notification.HOME_LOGO) {
                notification.homeLogo = resource
            } else {
                notification.awayLogo = resource
            }
            if (notification.homeLogo != null && notification.awayLogo != null) {
                notification.onLogosReady(liveEvent)
            }
        }
    }
}
