/*
 * Fronts a bound ExoPlayerAudioService for the rest of the app. If no service is bound, play
 * starts and binds one, passing the audio as an intent extra; once bound, it toggles the current
 * track or swaps in a new one on the live service. The service reference and bound flag are shared
 * with the service, which clears them in onUnbind, and the connection callback sets them once
 * binding completes. Control calls made before that callback do nothing, because they go through a
 * null service. A player listener registered early is remembered and attached when the connection
 * arrives.
 */
package com.alravik.android.audioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.core.os.bundleOf
import com.alravik.android.audioplayer.app.ExoPlayerAudioService
import com.alravik.android.audioplayer.models.ContentAudio
import com.alravik.android.audioplayer.network.AudioApi
import com.alravik.android.content.news.articles.entities.Content
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

object AudioPlayerUtil {

    const val AUDIO_INTENT_KEY = "AUDIO_INTENT_KEY"

    /**
     * Built on first use, so the API object is created only when audio is first requested.
     */
    private val api by lazy { AudioApi() }

    fun getAudio(content: Content?, listener: Listener) {
        // Only text content is looked up; null content or other types complete at once with null,
        // so the caller still gets its callback.
        if (content != null && content.contentType === Content.ContentType.TEXT) api.getAudio(content.id, listener)
        else listener.onComplete(null)
    }

    /**
     * Set by the connection callback and cleared by it or by the service's onUnbind; it decides
     * whether play reuses the service or binds a new one.
     */
    internal var mBound = false
    private var currentAudio: ContentAudio? = null
    lateinit var content: Content


    fun hasStarted(): Boolean {
        return mService != null
    }

    val isPlaying: Boolean
        get() = mService?.player?.playWhenReady ?: true

    fun play(context: Context, audio: ContentAudio, content: Content) {

        if (mBound) {
            // Equal audio means the current track was requested again, so playback is toggled
            // instead of restarted.
            if (currentAudio == audio) mService?.togglePlayPause()
            else
            {
                mService?.play(audio)
                this.content = content
            }
        } else {
            this.content = content
            // The finally block binds even if stopService throws, so a new service is always
            // requested with the new audio extra.
            val intent = Intent(context, ExoPlayerAudioService::class.java)

            //ensure existing service is stopped
            try { context.stopService(intent)
            } finally {
                //start new service
                intent.putExtras(bundleOf(AUDIO_INTENT_KEY to audio))
                // Binding through the application context keeps the connection from being tied to
                // a short-lived Activity.
                context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            }
        }

        // Recorded in both branches, so a later call with the same audio toggles instead of
        // restarting.
        currentAudio = audio
    }

    fun resume()
    {
        mService?.togglePlayPause()
    }

    fun stop()
    {
        mService?.player?.stop()
    }

    fun pause() {
        mService?.pause()
    }

    fun back10() {
        mService?.back10()
    }

    fun forward10() {
        mService?.forward10()
    }

    fun getPlayer() : SimpleExoPlayer? {
        return mService?.player
    }

    /**
     * Only one listener is remembered; a second addListener replaces it here, while the first
     * stays on any live player.
     */
    private var listener: Player.EventListener? = null

    fun addListener(listener: Player.EventListener) {
        this.listener = listener
        mService?.player?.addListener(listener)
    }

    fun removeListener(listener: Player.EventListener) {
        mService?.player?.removeListener(listener)
        this.listener = null
    }

    internal var mService: ExoPlayerAudioService? = null

    /** Defines callbacks for service binding, passed to bindService()  */
    val connection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Cast the IBinder and get the ExoPlayerAudioService instance
            val binder = service as ExoPlayerAudioService.LocalBinder
            mService = binder.service
            mBound = true
            // Attaches a listener registered before binding finished, since addListener then had
            // no player to attach it to.
            listener?.let {
                mService?.player?.addListener(it)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Resetting both fields makes the next play bind a new service instead of calling a
            // dead one.
            mBound = false
            mService = null
        }
    }

    interface Listener {
        fun onComplete(audio: ContentAudio?)
    }
}
