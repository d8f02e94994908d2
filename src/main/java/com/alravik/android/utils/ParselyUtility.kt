package com.alravik.android.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.utils.parselyandroid.ParselyMetadata
import com.alravik.android.utils.parselyandroid.ParselyTracker
import com.alravik.android.utils.parselyandroid.ParselyVideoMetadata

/** Collection of helper methods and constants for the android Parsely library */
object ParselyUtility {
  const val popularPath = "/popular"
  const val myTopicsPath = "/mytopics"
  private var parselyEnabled = false
  private var baseUrl = ""
  private var siteHostname = ""
  private var appName = ""

  /**
   * Initializes Parsely and sets shared parameters
   *
   * @param app The [Application],
   * @param hostName The site hostname to pass to Parsely,
   * @param appName The AppName to pass to parsely
   */
  @JvmStatic
  fun initialize(
    app: Application,
    hostName: String,
    appName: String,
  ) {
    parselyEnabled = true
    // Registered before the fields below are set; the tracker is only created in
    // onActivityCreated, so it reads siteHostname after this method returns.
    app.registerActivityLifecycleCallbacks(activityCallBacks)
    siteHostname = hostName
    baseUrl = "https://www.$hostName"
    this.appName = appName
  }

  /** Tracks the [content] as a page view. */
  @JvmStatic
  fun trackPageView(content: Content?) {
    if (parselyEnabled && content != null) {
      trackPageView(content.url)
      resume(content)
    }
  }

  /** Tracks the [navModule] as a page view and starts engagement tracking. */
  @JvmStatic
  fun trackFront(navModule: NavModule?) {
    if (parselyEnabled && navModule != null) {
      // The Most Popular front is matched by its display name and tracked under baseUrl plus
      // popularPath, so trackPageView below attaches its metadata.
      val url = if (navModule.displayName == "Most Popular") "$baseUrl$popularPath" else navModule.url
      trackPageView(url)

      // A null or empty url still reaches trackPageView, which ignores it, but engagement is
      // started only for a real url.
      if (!url.isNullOrEmpty()) {
        val tracker = ParselyTracker.sharedInstance()
        tracker?.startEngagement(url, null /* extraData */)
      }
    }
  }

  /** Tracks a page view for [url], adding metadata on the Most Popular and My Topics fronts. */
  @JvmStatic
  fun trackPageView(url: String?) {
    if (!url.isNullOrEmpty() && parselyEnabled) {
      val popularFrontUrl = "$baseUrl$popularPath"
      val myTopicsUrl = "$baseUrl$myTopicsPath"

      var metadata: ParselyMetadata? = null
      // Exact string match: a trailing slash or query string on either front url gets no metadata.
      if (url == popularFrontUrl || url == myTopicsUrl) {
        // Only pass in metadata to the tracker on the two main fronts.
        val category = if (url == popularFrontUrl) "Popular" else "My Topics"

        metadata =
          ParselyMetadata(
            arrayListOf("$appName Android App"),
            siteHostname,
            category,
            ArrayList(), // List of tags.
            "",
            category,
            null, // Date published.
          )
      }

      // sharedInstance() may return null before any activity has been created, so every call
      // through it is null-safe.
      val tracker = ParselyTracker.sharedInstance()
      tracker?.trackPageview(url, null /* urlref */, metadata, null /* extra data */)
    }
  }

  /** Tracks playing of [video]. */
  @JvmStatic
  fun onVideoPlaying(video: Video?) {
    if (parselyEnabled && video != null) {
      val authors = arrayListOf(video.author)
      val section = video.classification.section
      // Splitting an empty tags string yields one empty tag, not an empty list.
      val tags = video.tags.split(",")
      val videoMetadata =
        ParselyVideoMetadata(
          authors,
          video.id,
          section,
          ArrayList(tags), // List of tags.
          video.thumbnail,
          video.title,
          video.dateCreated,
          video.lengthInMs.toInt(),
        )
      val tracker = ParselyTracker.sharedInstance()
      tracker?.trackPlay(video.url, null /* urlref */, videoMetadata, null /* extra data */)
    }
  }

  /**
   * Sends a pause for the current video; does nothing before initialize().
   */
  @JvmStatic
  fun onVideoPause() {
    if (parselyEnabled) {
      val tracker = ParselyTracker.sharedInstance()
      tracker?.trackPause()
    }
  }

  /** Starts engagement for [content] on Parsely. */
  @JvmStatic
  fun resume(content: Content?) {
    if (parselyEnabled && content != null) {
      // Images are tracked by their thumbnail url rather than the content url.
      val url = if (content is Image) content.thumbUrl else content.url
      if (!url.isNullOrEmpty()) {
        val tracker = ParselyTracker.sharedInstance()
        tracker?.startEngagement(url, null /* extraData */)
      }
    }
  }

  /** Stops engagement with Parsely. */
  @JvmStatic
  fun pause() {
    if (parselyEnabled) {
      val tracker = ParselyTracker.sharedInstance()
      tracker?.stopEngagement()
    }
  }

  /**
   * Before initialize() baseUrl is empty, so this returns just "/mytopics".
   */
  fun myTopicsUrl(): String {
    return "$baseUrl$myTopicsPath"
  }

  private val activityCallBacks =
    object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
      ) {
        // Create a new Tracker and begin listening for data.
        ParselyTracker.sharedInstance(siteHostname, activity)
      }

      override fun onActivityStarted(activity: Activity) {
      }

      override fun onActivityResumed(activity: Activity) {
      }

      // Stops engagement whenever any activity pauses, even if parselyEnabled was never set.
      override fun onActivityPaused(activity: Activity) {
        val tracker = ParselyTracker.sharedInstance()
        tracker?.stopEngagement()
      }

      override fun onActivityStopped(activity: Activity) {
      }

      override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
      ) {
      }

      override fun onActivityDestroyed(activity: Activity) {
        // Flushes queued events on every activity destroy so they are not held until a later send.
        val tracker = ParselyTracker.sharedInstance()
        tracker?.flushEventQueue()
      }
    }
}
