/*
 * Plays one remote audio track at a time in a bound service, with a media notification that shows
 * the track's title, description and image. Binding runs onStartCommand, which reads the
 * ContentAudio extra, builds a player, prepares the stream and connects the notification manager
 * to it; play later swaps the track on that same player. The notification listener moves the
 * service to the foreground when a notification is posted, and when the notification is cancelled
 * it stops and unbinds the service. onUnbind clears the shared state in AudioPlayerUtil, while
 * onDestroy and onTaskRemoved release the player.
 */
package com.alravik.android.audioplayer.app

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alravik.android.audioplayer.AudioPlayerUtil
import com.alravik.android.audioplayer.R
import com.alravik.android.audioplayer.models.ContentAudio
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExoPlayerAudioService : Service() {
    private val notificationId = 20210709
    private val channelId = "alravik-exoplayer-audio-service"

    /**
     * Created in onStartCommand, so every method that uses it requires that the service was bound
     * or started first.
     */
    lateinit var player: SimpleExoPlayer
    private lateinit var playerNotificationManager: PlayerNotificationManager
    private lateinit var dataSourceFactory: DataSource.Factory

    private lateinit var contentAudio: ContentAudio

    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        // Binding alone does not trigger onStartCommand, so it is called here to set up playback
        // from the bind intent's extra.
        onStartCommand(intent,0,0)
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Clears the state AudioPlayerUtil keeps, so its next play starts and binds a new service.
        AudioPlayerUtil.mService = null
        AudioPlayerUtil.mBound = false
        return super.onUnbind(intent)
    }

    inner class LocalBinder : Binder() {
        // Return this service instance so clients can call public methods
        val service: ExoPlayerAudioService
            get() = this@ExoPlayerAudioService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The cast throws when the extra is missing, so every start or bind intent must carry a
        // ContentAudio under this key.
        contentAudio = intent?.extras?.get(AudioPlayerUtil.AUDIO_INTENT_KEY) as ContentAudio

        player = SimpleExoPlayer.Builder(this).build()

        val userAgent = Util.getUserAgent(this, "app-name")
        dataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(contentAudio.audioUrl))

        // With playWhenReady set, playback begins as soon as enough of the stream is buffered.
        player.prepare(audioSource)
        player.playWhenReady = true
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(applicationContext,
            channelId, R.string.audio_channel_name, R.string.audio_channel_desc, notificationId,
            object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentContentTitle(player: Player): CharSequence {
                    return contentAudio.title
                }

                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    // No content intent, so tapping the notification opens nothing.
                    return null
                }

                override fun getCurrentContentText(player: Player): CharSequence? {
                    return contentAudio.description
                }

                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    // The image loads asynchronously; returning null leaves the icon empty until
                    // Glide passes the bitmap to the callback.
                    Glide.with(this@ExoPlayerAudioService).asBitmap()
                        .load(contentAudio.imageUrl)
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) { callback.onBitmap(resource) }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                    return null
                }
            },
            object : PlayerNotificationManager.NotificationListener {
                override fun onNotificationPosted(
                    notificationId: Int,
                    notification: Notification,
                    ongoing: Boolean
                ) { startForeground(notificationId, notification) }

                override fun onNotificationCancelled(
                    notificationId: Int,
                    dismissedByUser: Boolean
                ) {
                    // Cancelling the notification ends the session: the service leaves the
                    // foreground, is stopped and then unbound; an IllegalArgumentException from
                    // unbinding a connection that is not registered is only logged.
                    stopForeground(true)
                    applicationContext.stopService(Intent(applicationContext, ExoPlayerAudioService::class.java))
                    try { applicationContext.unbindService(AudioPlayerUtil.connection) }
                    catch (e: IllegalArgumentException) { e.printStackTrace() }
                }
            })

        //remove skips & set player
        playerNotificationManager.setUsePlayPauseActions(true)
        // Zero increments remove the rewind and fast-forward buttons from the notification.
        playerNotificationManager.setFastForwardIncrementMs(0)
        playerNotificationManager.setRewindIncrementMs(0)
        playerNotificationManager.setPlayer(player)
        playerNotificationManager.setUseNavigationActions(true)


        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    fun setPlayerListener(listener: Player.EventListener) { player.addListener(listener) }

    fun togglePlayPause(){
        // Keys on playWhenReady, so a buffering player with playback requested is paused
        // rather than set to play again.
        if (player.playWhenReady) player.playWhenReady= false
        else player.playWhenReady = true
    }


    override fun onDestroy() {
        // The player is detached from the notification manager before release, so the notification
        // no longer refers to a released player.
        playerNotificationManager.setPlayer(null)
        player.release()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the app's task releases playback and then asks the service to stop itself.
        playerNotificationManager.setPlayer(null)
        player.release()
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    val isPlaying: Boolean
        get() = player.isPlaying

    fun pause() {
        player.playWhenReady = false
    }

    fun back10() {
        // Positions are in milliseconds, so at 25,000 ms this seeks to 15,000.
        player.seekTo(player.currentPosition - 10 * 1000)
    }

    fun forward10() {
        player.seekTo(player.currentPosition + 10 * 1000)
    }

    fun play(audio: ContentAudio) {
        contentAudio = audio
        // stop(true) resets the player and drops the old source before the new one is prepared.
        player.stop(true)
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(audio.audioUrl))
        player.prepare(audioSource)
        player.playWhenReady = true
        // Sets the player on the notification manager again after contentAudio was replaced above,
        // so the notification is bound to the new track.
        playerNotificationManager.setPlayer(player)

    }
}
