/*
 * Base fragment for news fronts shown in a RecyclerView; subclasses supply the view, the
 * RecyclerView, the adapter and the click listener. onCreateView reuses a view cached in
 * ActivityNavigation.labelToViewModelMap under this destination's label, or creates a new one,
 * then restores the scroll position. onStop writes the scroll state back to that cache, and
 * onSaveInstanceState writes it to the bundle. NewsListClickListener turns taps into activity
 * launches chosen by content type, and also handles save, share and the long-press debug panel. A
 * pending paywall action, held in action, targetContent and targetPosition, is replayed by an
 * access observer once access is granted, and ad lifecycle calls are forwarded to frontAdapter on
 * resume, pause and stop.
 */
package com.alravik.android.news.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.getPlayerTypePromo
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.news.articles.entities.VideoPlaylist
import com.alravik.android.content.news.articles.entities.VrVideo
import com.alravik.android.news.R
import com.alravik.android.news.adapter.NewsListAdapter
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.ui.activity.ActivityArticle
import com.alravik.android.news.ui.activity.ActivityGallery
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityPromo
import com.alravik.android.news.ui.activity.ActivityShare
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivityVerticalGallery
import com.alravik.android.news.ui.activity.ActivityVideo
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist
import com.alravik.android.news.ui.activity.getAugmentedRealityIntent
import com.alravik.android.news.ui.view.ContentDebugInfoView
import com.alravik.android.news.ui.view.PaywallView
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SharingUtility
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Locale

/**
 * The same text is passed as a literal tag in showPaywall.
 */
const val PAYWALL_DIALOG = "paywall_dialog"

abstract class NewsListFragment : Fragment(), IconStatusUpdateRegistrationListener,
    PaywallView.InteractionHandler {
    /**
     * Selects what the access observer replays once a subscription grants access: opening the
     * content or toggling its saved state.
     */
    enum class ACTION_ID {
        CONTENT, SAVE
    }

    lateinit var recyclerView: RecyclerView
    /**
     * Key into ActivityNavigation.labelToViewModelMap, set from createFragmentLabel on each
     * onCreateView.
     */
    var fragmentLabel: String? = null
    var fragmentViewModel: ActivityNavigation.FragmentViewModel? = null
    /**
     * Pending action for the access observer; it is reset to null after a replay.
     */
    protected var action: ACTION_ID? = null

    val SCROLL_POSITION_KEY = "SCROLL_POSITION_KEY"
    /**
     * Set by showPaywall and cleared after a replay.
     */
    protected var targetContent: Content? = null
    protected var targetPosition = 0
    /**
     * Passed to most launch intents; empty unless a subclass sets it.
     */
    protected var cstOriginatingSection = ""

    open inner class NewsListClickListener {
        /**
         * Icon that updateSaveIconAfterSubscribe refreshes and then clears, because a replayed
         * save has no view of its own.
         */
        open var iconToUpdate: SavedArticleIcon? = null

        /**
         * JvmOverloads generates Java overloads that omit the trailing parameters, which keep
         * their defaults.
         */
        @JvmOverloads
        open fun onContentClicked(content: Content, view: View?, position: Int, sectionType: SectionType? = null, sectionName: String? = null) {
            // When this returns true, the augmented reality check is skipped, but the type-based
            // launch below still runs.
            if (!Utils.showPaywallBlockingModal(context, content, true)) {
                val intent = getAugmentedRealityIntent(context, content)
                if (intent != null) {
                    context?.let {
                        AnalyticsUtility.gaModuleArticleTap(
                            it,
                            "ar_experienceID=" + content.augmentedRealityId,
                            content
                        )
                        startActivity(intent)
                    }
                    // An augmented reality launch ends handling here, even when there is no
                    // context and nothing was started.
                    return@onContentClicked
                }
            }

            // Only local and "your sections" fronts send a module tap event; other section types
            // give a blank name and no event.
            val localTapName = when (sectionType) {
                SectionType.LOCAL -> { "localnews" }
                SectionType.YOURSECTIONS -> { "yourSections" }
                else -> ""
            }
            if (localTapName.isNotBlank()) {
                context?.let { AnalyticsUtility.gaModuleArticleTap(it, localTapName, content) }
            }

            // VrVideo is passed as a Video, so it is a subtype; it must be tested first to reach
            // its own handler, which does nothing in this base class. Content of any type not
            // listed launches nothing.
            if (content is VrVideo) {
                launchVrVideo(content, position)
            } else if (content is Video) {
                launchVideo(content, position)
            } else if (content is AssetGallery) {
                // Position -1 marks a tap that has no list position: galleries then open the
                // vertical inline gallery, and articles open the standalone screens.
                if (position == -1) {
                    launchGallery(content)
                } else {
                    launchGallery(content, position, sectionType)
                }
            } else if (content is VideoPlaylist) {
                launchVideoPlaylist(content, position)
            } else if (content is Article) {
                if (position == -1) {
                    if (content.isPromo) {
                        launchStandalonePromo(content)
                    } else {
                        launchStandaloneArticle(content)
                    }
                } else {
                    if (content.isPromo) {
                        launchPromo(content, sectionType)
                    } else {
                        launchArticle(content, sectionType)
                    }
                }
            }
        }

        /**
         * No-op by default; subclasses may override it.
         */
        open fun launchVrVideo(vrVideo: Video, position: Int) {}

        open fun launchVideo(video: Video, position: Int) {
            val navModule = ActivityNavigation.getCurrentModule()
            val playerType = getPlayerTypePromo(requireContext())
            val startIntent: Intent

            // Photo, tag-gallery and video index modules use the media index intent; every other
            // module uses the front intent, which also carries the publication name and
            // originating section.
            if (navModule.navigationType == NavModule.NavType.PHOTOGALLERYINDEX ||
                navModule.navigationType == NavModule.NavType.TAGGALLERYINDEX ||
                navModule.navigationType == NavModule.NavType.VIDEOINDEX) {

                startIntent = ActivityVideo.getExternalIntentForMediaIndex(context,
                    video,
                    ActivityNavigation.getCurrentModule().analyticsTrackingName,
                    position,
                    playerType)
            } else {
                startIntent = ActivityVideo.getExternalIntentForFront(context, video,
                    navModule.analyticsTrackingName,
                    position,
                    getPublicationNameIfInLocalContext(position),
                    cstOriginatingSection,
                    playerType)
            }
            context?.let {
                it.startActivity(startIntent)
            }
        }

        /**
         * The base class returns null; subclasses can supply a publication name for local fronts.
         */
        open fun getPublicationNameIfInLocalContext(position: Int) : String? {
            return null
        }

        open fun launchVideoPlaylist(videoPlaylist: VideoPlaylist, position: Int) {

            val startIntent = ActivityVideoPlaylist.getExternalIntentForFront(
                context, videoPlaylist,
                ActivityNavigation.getCurrentModule().analyticsTrackingName,
                position,
                getPublicationNameIfInLocalContext(position),
                cstOriginatingSection)
            context?.startActivity(startIntent)
        }

        open fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType? = null) {
            context?.let { context ->
                val galleryIntent = ActivityArticle.getLaunchIntent(
                    context, gallery.getId(),
                    ActivityNavigation.getCurrentSection().getName(),
                    ActivityNavigation.getCurrentModule().getName(),
                    null as String?,
                    sectionType,
                    cstOriginatingSection
                )

                // Tablets open the gallery activity. Phones open the article screen built above
                // from the gallery id, so galleryIntent is built on every call even when it goes
                // unused.
                val startIntent = if (context.resources.getBoolean(R.bool.isTablet)) {
                    ActivityGallery.getLaunchIntentForFrontAssetGallery(
                        context, gallery,
                        position,
                        getPublicationNameIfInLocalContext(position),
                        cstOriginatingSection
                    )
                } else {
                    galleryIntent
                }
                context.startActivity(startIntent)
            }
        }

        open fun launchGallery(gallery: AssetGallery) {
            context?.let { context ->
                context.startActivity(
                    ActivityVerticalGallery.createInlineGalleryIntent(
                        context, gallery,
                        cstOriginatingSection
                    )
                )
            }

        }

        open fun launchArticle(article: Article, sectionType: SectionType? = null) {
            val startIntent = ActivityArticle.getLaunchIntent(
                context, article.getId(),
                ActivityNavigation.getCurrentSection().getName(),
                ActivityNavigation.getCurrentModule().getName(),
                null as String?,
                sectionType,
                cstOriginatingSection
            )
            context?.startActivity(startIntent)
        }

        private fun launchStandaloneArticle(article: Article) {
            // The section name is upper-cased with Locale.US so the result does not depend on the
            // device language.
            val startIntent: Intent = ActivityStandaloneNews.getFrontClickLaunchIntent(
                context, article.getId(), article.getSiteCode(),
                ActivityNavigation.getCurrentSection().getName()
                    .uppercase(Locale.US), cstOriginatingSection
            )
            context?.startActivity(startIntent)
        }

        /**
         * Same as launchArticle, but without the originating section.
         */
        open fun launchPromo(promo: Article, sectionType: SectionType?) {
            val startIntent = ActivityArticle.getLaunchIntent(
                context, promo.getId(),
                ActivityNavigation.getCurrentSection().getName(),
                ActivityNavigation.getCurrentModule().getName(),
                null as String?,
                sectionType
            )
            context?.startActivity(startIntent)
        }

        private fun launchStandalonePromo(promo: Article) {
            val startIntent = ActivityPromo.getPromoArticleIntent(
                context, promo,
                ActivityNavigation.getCurrentSection().getName()
            )
            context?.startActivity(startIntent)
        }

        /**
         * Toggles the saved state. Analytics, including the Adjust event, fire only when content
         * is saved, not when it is removed.
         */
        open fun onSaveClicked(content: Content, view: View?) {
            if (SavedContent.containsKey(content.getId())) {
                SavedContent.remove(content.getId())
            } else {
                AnalyticsUtility.trackGenericEvent("Saved Article | Section Front", context)
                AnalyticsUtility.trackAdjustEvent(context, R.string.adjustArticleSaved)
                context?.let {
                    AnalyticsUtility.gaArticleSave(it, content)
                }
                SavedContent.put(content.getId())
            }

            // The view is refreshed only when it is a SavedArticleIcon.
            val savedArticleIcon = view as? SavedArticleIcon
            if (savedArticleIcon != null) {
                savedArticleIcon.updateImage()
            }
        }

        fun onShareClicked(content: Content?, view: View?) {
            val shareIntent = SharingUtility.createShareContentIntent(
                context?.applicationContext, content,
                ActivityShare.ShareFrom.FRONT
            )
            if (shareIntent != null) {
                context?.startActivity(shareIntent)
            }
        }

        /**
         * The debug panel opens only when both arguments are non-null and the debug-info
         * preference is enabled.
         */
        fun onLongClicked(content: Content?, view: View?, position: Int) {
            if (content != null && view != null &&
                PreferencesManager.getContentDebugInfoEnabled(view.context)
            ) {
                displayDebugInfo(content)
            }
        }

        fun onNativeAdClicked(useNative: Boolean, contentId: String, url: String?) {

        }

        /**
         * Same toggle as onSaveClicked but without the Adjust event; there is no tapped view, so
         * the icon recorded in iconToUpdate is refreshed instead.
         */
        fun updateSaveIconAfterSubscribe(content: Content) {
            if (SavedContent.containsKey(content.getId())) {
                SavedContent.remove(content.getId())
            } else {
                AnalyticsUtility.trackGenericEvent("Saved Article | Section Front", context)
                SavedContent.put(content.getId())
                context?.let {
                    AnalyticsUtility.gaArticleSave(it, content)
                }
            }
            if (iconToUpdate != null) {
                iconToUpdate?.updateImage()
                iconToUpdate = null
            }
        }

        private fun displayDebugInfo(content: Content) {
            // Looks for the debug panel in the parent of the container passed to onCreateView; if
            // either is missing, nothing is shown.
            val parent = container?.parent
            val parentViewGroup = (parent as? ViewGroup)
            val debugInfo = parentViewGroup?.findViewById<ContentDebugInfoView>(R.id.view_debug_info)
            debugInfo?.let {
                it.visibility = View.VISIBLE
                it.displayDebugInfo(content)
            }
        }
    }

    // region Abstract methods to be instantiated in subclasses
    abstract fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract val newsListClickListener: NewsListClickListener

    abstract fun findRecyclerView(view: View): RecyclerView

    abstract val frontAdapter: NewsListAdapter?

    // endregion

    open fun scrollToTop() {
        // Requires recyclerView to be set, either by a subclass's createNewView or by
        // instantiateFromOldView.
        recyclerView.smoothScrollToPosition(0)
    }

    private var container: ViewGroup? = null

    /**
     * A reused view is already built, so only the RecyclerView reference is re-bound; subclasses
     * override this to re-bind more.
     */
    open fun instantiateFromOldView(view: View) {
        recyclerView = findRecyclerView(view)
    }

    /**
     * Weak references keep registered icons from holding views alive; SavedContent refreshes the
     * set on each resume.
     */
    private val savedArticleIcons = HashSet<WeakReference<SavedArticleIcon>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.container = container
        // Clears the analytics content each time a front view is created.
        AnalyticsUtility.setContent(null, null)
        fragmentLabel = createFragmentLabel()
        // Returning to a destination whose label was seen before reuses the same View instead of
        // building a new one.
        fragmentViewModel = ActivityNavigation.labelToViewModelMap[fragmentLabel]
        var v: View? = fragmentViewModel?.view
        if (v != null) {
            instantiateFromOldView(v)
        } else {
            v = createNewView(inflater, container)
        }
        savedInstanceState?.let {
            // Scroll is restored only when there is saved state; the cached scroll is preferred
            // over the bundle's.
            restoreScrollState(fragmentViewModel?.scroll ?: it.getParcelable(SCROLL_POSITION_KEY))
        }
        // A cached view may still be attached to its old container, and adding a view that has a
        // parent throws, so it is detached first.
        if (v.parent != null) {
            (v.parent as ViewGroup).removeView(v)
        }
        // Replaces the cache entry, so its scroll is null until onStop writes it.
        ActivityNavigation.labelToViewModelMap[fragmentLabel] = ActivityNavigation.FragmentViewModel(v)

        return v
    }

    private fun initLiveData() {
        // Observing with this fragment as lifecycle owner stops delivery when the fragment is
        // destroyed.
        SubscriptionManager.getHasAccessLiveData().observe(this) { hasAccess: Boolean ->
            if (hasAccess) {
                when (action) {
                    ACTION_ID.CONTENT -> {
                        targetContent?.let {
                            newsListClickListener.onContentClicked(it,
                                null,
                                targetPosition)
                        }
                    }
                    ACTION_ID.SAVE -> {
                        targetContent?.let { newsListClickListener.updateSaveIconAfterSubscribe(it) }
                    }
                    else -> { }
                }
                // Reset so that a later access emission does not replay the same action again.
                action = null
                targetContent = null
                targetPosition = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        frontAdapter?.refreshAds()
        frontAdapter?.resumeAds()
        SavedContent.refreshIconSet(savedArticleIcons)
    }

    override fun onPause() {
        frontAdapter?.pauseAds()
        super.onPause()
    }

    override fun onStop() {
        frontAdapter?.stopAds()
        // The scroll is cached here so that a view reused by onCreateView can return to it.
        ActivityNavigation.labelToViewModelMap[fragmentLabel]?.scroll = saveScrollState()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SCROLL_POSITION_KEY, saveScrollState())
    }

    fun saveScrollState(): Parcelable? {
        // Returns null before recyclerView has been assigned.
        return if (::recyclerView.isInitialized) {
            recyclerView.layoutManager?.onSaveInstanceState()
        } else null
    }

    fun restoreScrollState(scrollState: Parcelable?) {
        if (scrollState != null) {
            val layoutManager = recyclerView.layoutManager
            // A child count of zero means no items are laid out yet, and restoring then could be
            // lost, so the restore waits for the first attached child.
            if (layoutManager != null && layoutManager.childCount == 0) {
                restoreScrollStateWhenReady(scrollState)
            } else {
                recyclerView.layoutManager?.onRestoreInstanceState(scrollState)
            }
        }
    }

    private fun restoreScrollStateWhenReady(scrollState: Parcelable?) {
        scrollState?.let {
            recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // The listener removes itself so the restore happens once.
                    recyclerView.removeOnChildAttachStateChangeListener(this)
                    // Posting lets the current layout pass finish before restoring; if the
                    // fragment has no view or handler, nothing is restored.
                    this@NewsListFragment.view?.handler?.post {
                        recyclerView.layoutManager?.onRestoreInstanceState(it)
                    }
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })

        }
    }

    fun scrollToPosition(position: Int) {
        val layoutManager = recyclerView.layoutManager
        // As with scroll restore, the jump waits for the first attached child while the list is
        // still empty.
        if (layoutManager != null && layoutManager.childCount == 0) {
            scrollToPositionWhenReady(position)
        } else {
            recyclerView.scrollToPosition(position)
        }
    }

    private fun scrollToPositionWhenReady(position: Int) {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                recyclerView.removeOnChildAttachStateChangeListener(this)
                recyclerView.scrollToPosition(position)
            }
            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    override fun registerForSavedArticleUpdates(view: SavedArticleIcon) {
        val iconRef = WeakReference(view)
        savedArticleIcons.add(iconRef)
    }

    open fun createFragmentLabel(): String {
        // When there is no current destination, the null label becomes the text "null", so every
        // such fragment shares one cache key.
        return NavHostFragment.findNavController(this).currentDestination?.label.toString()
    }

    /**
     * Stores the content and position for replay, then shows the blocker dialog with this fragment
     * as its target and request code 1. Without a fragment manager, no dialog is shown.
     */
    fun showPaywall(content: Content, position: Int, navModule: NavModule, actionId: ACTION_ID) {
        targetContent = content
        targetPosition = position
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val dialog = PaywallBlockerDialogFragment()
            dialog.setTargetFragment(this, 1)
            dialog.show(fragmentManager, "paywall_dialog")
        }
    }

    override fun onSubscribeClicked(analyticsKey: String?, isPopupNeeded: Boolean, screenName: String) {
        val activity = activity
        activity?.let {
            // The screen name is updated only when one is given; this holds for all three paywall
            // handlers.
            if (screenName.isNotEmpty()) {
                AnalyticsUtility.setScreenName(screenName)
            }
            SubscriptionManager.subscribe(it)
        }
    }

    override fun onSignInClicked(analyticsKey: String?, screenName: String) {
        context?.let {
            if (screenName.isNotEmpty()) {
                AnalyticsUtility.setScreenName(screenName)
            }
            SubscriptionManager.launchLogin(it)
        }
    }

    override fun onCreateAccountClicked(analyticsKey: String?, trackingQsps: String?, screenName: String) {
        context?.let {
            if (screenName.isNotEmpty()) {
                AnalyticsUtility.setScreenName(screenName)
            }
            SubscriptionManager.launchCreateAccount(it, trackingQsps)
        }
    }
}
