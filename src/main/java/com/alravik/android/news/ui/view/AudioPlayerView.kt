/*
 * A player bar for one article's audio that shows the headline, author, image and timestamp and
 * sends play, pause, seek and skip commands to AudioPlayerUtil. It has a collapsed and an expanded
 * layout: tapping the title or author expands it, the carat collapses it, and either close button
 * stops playback, removes this view as a listener and notifies closeCallback. The seek bar is kept
 * current by updateProgressBar, which reposts itself on the view's handler until playback is idle
 * or ended. Scrub callbacks set dragging so these refreshes don't move the thumb under the user's
 * finger. Callers fill the view with setData and call onDestroy to cancel pending refreshes and
 * detach from the player.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.alravik.android.audioplayer.AudioPlayerUtil
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.ui.GlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Utils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar

class AudioPlayerView : FrameLayout, Player.EventListener, TimeBar.OnScrubListener {


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    lateinit var title: TextView
    lateinit var expanded_title: TextView
    lateinit var author: TextView
    lateinit var expanded_author: TextView
    lateinit var image: GlideImageView
    lateinit var close: ImageView
    lateinit var expanded_close: ImageView
    lateinit var time: TextView
    lateinit var seekBar: DefaultTimeBar
    lateinit var playPause: ImageView
    lateinit var expanded_playPause: ImageView
    lateinit var carat: ImageView
    lateinit var collapsedLayout: RelativeLayout
    lateinit var expandedLayout: RelativeLayout
    lateinit var fastforward: ImageView
    lateinit var rewind: ImageView

    /**
     * Local copy of the play state. It starts true, so the first tap on play/pause pauses, and
     * updatePlayPause resyncs it from AudioPlayerUtil once playback has started.
     */
    var playing = true
    /**
     * True from onScrubStart until onScrubStop. While set, updateProgressBar updates duration and
     * buffer but leaves the thumb position alone.
     */
    private var dragging = false

    var content: Content? = null
    var closeCallback: CloseCallback? = null

    /**
     * Kept as one instance so removeCallbacks can cancel exactly the pending refresh before a new
     * one is posted.
     */
    private val updateProgressAction = Runnable { updateProgressBar() }


    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        inflate(context, R.layout.audio_player_view, this)
        title = findViewById(R.id.title)
        expanded_title = findViewById(R.id.expanded_title)
        author = findViewById(R.id.author)
        expanded_author = findViewById(R.id.expanded_author)
        image = findViewById(R.id.image)
        close = findViewById(R.id.close)
        expanded_close = findViewById(R.id.expanded_close)
        time = findViewById(R.id.time)
        seekBar = findViewById(R.id.exo_progress)
        playPause = findViewById(R.id.play_pause)
        expanded_playPause = findViewById(R.id.expanded_play_pause)
        carat = findViewById(R.id.carat)
        collapsedLayout = findViewById(R.id.collapsed_layout)
        expandedLayout = findViewById(R.id.expanded_layout)
        fastforward = findViewById(R.id.fastforward)
        rewind = findViewById(R.id.rewind)

        // Without this registration the onScrub callbacks never run and the bar could not seek.
        seekBar.addListener(this)

        // Each close button hides only its own layout; the owner is expected to react in
        // closeCallback.
        expanded_close.setOnClickListener {
            AudioPlayerUtil.removeListener(this)
            AudioPlayerUtil.stop()
            expandedLayout.visibility = View.GONE
            closeCallback?.onClose()
        }
        close.setOnClickListener {
            AudioPlayerUtil.removeListener(this)
            AudioPlayerUtil.stop()
            collapsedLayout.visibility = View.GONE
            closeCallback?.onClose()
        }

        // The progress refresh runs before expanding, so the expanded seek bar opens at the
        // current position and the refresh loop is running.
        title.setOnClickListener {
            content?.let {
                AnalyticsUtility.gaHearTheStoryExpanded(context, it)
            }

            updateProgressBar()

            collapsedLayout.visibility = View.GONE
            expandedLayout.visibility = View.VISIBLE
        }
        author.setOnClickListener {
            content?.let {
                AnalyticsUtility.gaHearTheStoryExpanded(context, it)
            }

            updateProgressBar()

            collapsedLayout.visibility = View.GONE
            expandedLayout.visibility = View.VISIBLE
        }

        carat.setOnClickListener {
            collapsedLayout.visibility = View.VISIBLE
            expandedLayout.visibility = View.GONE
        }
        playPause.setOnClickListener { playClicked() }
        expanded_playPause.setOnClickListener { playClicked() }

        fastforward.setOnClickListener { AudioPlayerUtil.forward10() }
        rewind.setOnClickListener { AudioPlayerUtil.back10() }
    }

    /**
     * Toggles on the local flag rather than asking the player, so it relies on updatePlayPause to
     * keep that flag in step with the real state.
     */
    fun playClicked() {
        if (playing) {
            playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.play))
            expanded_playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.play))
            AudioPlayerUtil.pause()
            playing = false
        }
        else {
            playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.pause))
            expanded_playPause.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.pause))
            AudioPlayerUtil.resume()
            playing = true
        }
    }


    /**
     * The collapsed row gets shortHeadline and the expanded view the full title. Without a promo
     * image the default logo is shown.
     */
    fun setData(content: Content) {
        this.content = content

        title.text = content.shortHeadline
        expanded_title.text = content.title
        author.text = content.author
        expanded_author.text = content.author

        val promo = content.promoImage
        if (promo != null) {
            image.setImageUrl(promo.thumbUrl)
        }
        else {
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_default))
        }

        time.text = Utils.getArticleTimestampTop(content.dateCreated, content.dateModified)
    }

    /**
     * Does nothing until the player has started, leaving the flag and both icons unchanged.
     */
    fun updatePlayPause() {
        if (AudioPlayerUtil.hasStarted()) {
            playing = AudioPlayerUtil.isPlaying
            if (!playing) {
                playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play))
                expanded_playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.play))
            } else {
                playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause))
                expanded_playPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pause))
            }
        }
    }

    fun updateCollapsedLayoutVisibility() {
        collapsedLayout.visibility = View.VISIBLE
        expandedLayout.visibility = View.GONE
    }

    /**
     * Any state change (ready, buffering, ended) refreshes the bar and restarts or stops the
     * refresh loop.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        updateProgressBar()
    }

    fun updateProgressBar() {
        // With no player every value falls back to 0 and the state to STATE_IDLE, so the bar shows
        // zero and no further refresh is scheduled.
        val duration = if (AudioPlayerUtil.getPlayer() == null) 0L else AudioPlayerUtil.getPlayer()!!.duration
        val position = if (AudioPlayerUtil.getPlayer() == null) 0L else AudioPlayerUtil.getPlayer()!!.currentPosition
        if (!dragging) {
            seekBar.setPosition(position)
        }
        seekBar.setDuration(duration)
        seekBar.setBufferedPosition(if (AudioPlayerUtil.getPlayer() == null) 0L else AudioPlayerUtil.getPlayer()!!.bufferedPosition)

        // Clearing first keeps at most one refresh pending. handler is null while the view is
        // detached, so nothing is posted then.
        handler?.removeCallbacks(updateProgressAction)
        val playbackState = if (AudioPlayerUtil.getPlayer() == null) Player.STATE_IDLE else AudioPlayerUtil.getPlayer()!!.playbackState
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            var delayMs: Long
            // While actually playing, the next tick lands on the next whole second of playback: at
            // position 3400 the delay is 1000 - 400 = 600 ms. At 3850 it would be 150, under 200,
            // so it becomes 1150 to skip a near-immediate tick. Paused or buffering falls back to
            // a plain 1000 ms.
            if (AudioPlayerUtil.getPlayer()!!.playWhenReady && playbackState == Player.STATE_READY) {
                delayMs = 1000 - position % 1000
                if (delayMs < 200) {
                    delayMs += 1000
                }
            } else {
                delayMs = 1000
            }
            handler?.postDelayed(updateProgressAction, delayMs)
        }
    }

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        dragging = true
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
    }

    /**
     * The player seeks only once the thumb is released, and not at all if the scrub was canceled.
     * Dragging is cleared either way so refreshes move the thumb again.
     */
    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        if (!canceled) {
            AudioPlayerUtil.getPlayer()?.seekTo(position)
        }
        dragging = false
    }

    /**
     * Must be called when the view is discarded. Otherwise the posted refresh keeps rescheduling
     * and the player keeps calling back into this view.
     */
    fun onDestroy() {
        handler?.removeCallbacks(updateProgressAction)
        AudioPlayerUtil.removeListener(this)
    }

    /**
     * Invoked after either close button has stopped playback and hidden its layout.
     */
    interface CloseCallback {

        fun onClose()
    }
}
