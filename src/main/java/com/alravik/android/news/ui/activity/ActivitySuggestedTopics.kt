/*
 * Shows topics to follow: either the general suggested list or a featured set chosen by a tag in
 * the launch intent. Following a topic stores the topic and a snapshot of the notification
 * setting, then opens a notification modal or shows a snackbar. The modal's button callbacks read
 * those stored values, so onTopicFollowed must run before them. The companion builds the intents
 * that onCreate reads back.
 */
package com.alravik.android.news.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.ui.view.NotificationsModalView
import com.alravik.android.news.ui.view.SuggestedTopicsView
import com.alravik.android.news.utils.getFeaturedTopicConfig
import com.alravik.android.news.utils.Utils

class ActivitySuggestedTopics : BaseActivity(), ManageFollowTopicsActivity.OnTopicFollowListener, NotificationsModalView.ModalClickListener {
    /**
     * Set by onTopicFollowed and read later by the modal button handlers for the snackbar.
     */
    private var topicId: String? = null
    private var topicName: String? = null
    /**
     * Notification state captured at follow time; both modal handlers branch on this snapshot
     * instead of checking again.
     */
    private var areNotificationsEnabled = false

    private lateinit var suggestedTopicsView: SuggestedTopicsView
    /**
     * Assigned only on the featured-topics path.
     */
    private lateinit var topicTag: String
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggested_topics)
        // From BaseActivity
        setSnackBarFrame(findViewById(R.id.snack_bar_frame))
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        setToolbarTitle(R.string.suggested_topics_title)
        suggestedTopicsView = findViewById(R.id.suggested_topics_view)
        intent?.let {
            // A missing extra defaults to SUGGESTED_TOPICS_PAGE, so only an explicit other type,
            // such as FEATURED_TOPICS_PAGE = 2, takes this path. That path needs a tag with a
            // matching config, and the activity finishes if either is missing.
            if(it.extras?.getInt(SUGGESTED_TOPICS_PAGE_TYPE, SUGGESTED_TOPICS_PAGE) != SUGGESTED_TOPICS_PAGE) {
                val tag = it.extras?.getString(FEATURED_TOPICS_TAG)
                if(tag != null) {
                    topicTag = tag
                    val topicsConfig = getFeaturedTopicConfig(applicationContext, topicTag)
                    if (topicsConfig != null) {
                        setToolbarTitle(topicsConfig.getFeaturedTopicsTitle())
                        suggestedTopicsView.showFeaturedTopics(topicsConfig)
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
        suggestedTopicsView.setOnTopicFollowStateChangeListener(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun getActivityNavType(): ActivityUpBehavior {
        return ActivityUpBehavior.BACK
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list each time the screen returns, such as after notification settings or
        // the manage-topics screen.
        suggestedTopicsView.updateData()
    }

    override fun onTopicFollowed(topicId: String?, topicName: String?) {
        this.topicId = topicId
        this.topicName = topicName
        areNotificationsEnabled = Utils.areNotificationsEnabled(applicationContext)
        // When the modal is shown, this activity handles its buttons through onPositiveButtonClick
        // and onNegativeButtonClick; otherwise the snackbar appears at once.
        if (isEligibleForModalView(areNotificationsEnabled)) {
            showNotificationModalView(areNotificationsEnabled)
            setNotificationModalClickListener(this)
        } else {
            showTopicFollowedSnackBar(topicId, topicName)
        }
    }

    override fun onTopicUnfollowed(topicId: String?, topicName: String?, oldIndex: Int, oldFollowState: Int) {
        // The index and old follow state are not used; unfollowing only clears the snackbar.
        removeSnackBar()
    }

    override fun onPositiveButtonClick() {
        // With notifications off, the button leads to notification settings; with them on, it just
        // confirms with a snackbar.
        if (!areNotificationsEnabled) {
            navigateToAppNotificationSettings()
        } else {
            showTopicFollowedSnackBar(topicId, topicName)
        }
    }

    override fun onNegativeButtonClick() {
        if (areNotificationsEnabled) {
            startActivity(Intent(this, ManageFollowTopicsActivity::class.java))
        } else {
            showTopicFollowedSnackBar(topicId, topicName)
        }
    }

    companion object {
        const val SUGGESTED_TOPICS_PAGE_TYPE: String = "SUGGESTED_TOPICS_PAGE_TYPE"
        const val SUGGESTED_TOPICS_PAGE: Int = 1
        const val FEATURED_TOPICS_PAGE: Int = 2
        const val FEATURED_TOPICS_TAG: String = "FEATURED_TOPICS_TAG"

        @JvmStatic fun getLaunchIntent(context: Context): Intent {
            return Intent(context, ActivitySuggestedTopics::class.java).apply { putExtra(SUGGESTED_TOPICS_PAGE_TYPE, SUGGESTED_TOPICS_PAGE) }
        }

        /**
         * With SUGGESTED_TOPICS_PAGE, topicTag is ignored; any other type with a null tag makes
         * onCreate finish.
         */
        @JvmStatic fun getLaunchIntent(context: Context, pageType: Int, topicTag: String?): Intent {
            return Intent(context, ActivitySuggestedTopics::class.java).apply {
                putExtra(SUGGESTED_TOPICS_PAGE_TYPE, pageType)
                putExtra(FEATURED_TOPICS_TAG, topicTag)
            }
        }
    }
}
