/*
 * Shows a vertical photo gallery on a screen that is launched by an intent carrying a gallery id
 * and optional analytics and front-placement extras. The companion factories build those intents,
 * and readIntentValues copies the extras into fields at the start of onCreate. onCreate then
 * fetches the gallery by id. GalleryRetrievalListener stores the result and calls populateContent
 * to fetch its slides, and GallerySlidesRetrievalListener passes the gallery and the stored fields
 * to the fragment. galleryFragment and the fields are assigned in onCreate before loadContent
 * runs, because both listeners read them when responses arrive.
 */
package com.alravik.android.news.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.loadContent
import com.alravik.android.content.news.articles.populateContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.ui.fragment.VerticalGalleryFragment
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.SharingUtility
import com.alravik.android.utils.ParselyUtility
import java.lang.ref.WeakReference

class ActivityVerticalGallery : AdFreeContentActivity() {

    private var assetGallery: AssetGallery? = null
    lateinit var toolbar: Toolbar
    lateinit var galleryFragment: VerticalGalleryFragment
    private var galleryId = ""
    private var startingImageId = ""

    var isInlineGallery = false
    /**
     * This initializer runs at construction; readIntentValues overwrites it in onCreate using the
     * same fallback, so the SECTION extra takes priority over the current module's name.
     */
    var section = ActivityNavigation.getCurrentModule()?.analyticsTrackingName ?: ""
    /**
     * -1 means no front position and matches the getIntExtra default used in readIntentValues.
     */
    var frontPosition = -1
    var frontAssignment = ""
    var contentUrl = ""
    /**
     * Read only from IS_FRONT_GALLERY, which none of this class's factory methods put, so intents
     * built here leave it false.
     */
    private var isFrontGallery = false
    var publication: String? = null
    var personalizedModulePosition: String? = null

    companion object {
        private const val GALLERY_ID = "GALLERY_ID"
        private const val IMAGE_ID = "IMAGE_ID"
        private const val SECTION = "SECTION"
        private const val INLINE_GALLERY = "INLINE_GALLERY"
        private const val FRONT_POSITION = "FRONT_POSITION"
        private const val FRONT_ASSIGNMENT = "FRONT_ASSIGNMENT"
        private const val IS_FRONT_GALLERY = "IS_FRONT_GALLERY"
        private const val PUBLICATION = "PUBLICATION"
        private const val PERSONALIZED_MODULE_ASSET_POSITION = "PERSONALIZED_MODULE_ASSET_POSITION"

        @JvmStatic
        fun createIntent(context: Context, assetGallery: AssetGallery): Intent {
            return Intent(context, ActivityVerticalGallery::class.java).apply {
                putExtra(GALLERY_ID, assetGallery.id)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun createInlineGalleryIntent(context: Context, assetGallery: AssetGallery, frontAssignment: String, startingImageId: String? = null): Intent {
            return createIntent(context, assetGallery).apply {
                putExtra(INLINE_GALLERY, true)
                putExtra(FRONT_ASSIGNMENT, frontAssignment)
                startingImageId?.let {
                    putExtra(IMAGE_ID, it)
                }
            }
        }

        @JvmStatic
        fun createFrontAssetGalleryIntent(context: Context, assetGallery: AssetGallery, frontPosition: Int, frontAssignment: String, publication: String?): Intent {
            return createIntent(context, assetGallery).apply {
                putExtra(INLINE_GALLERY, false)
                putExtra(FRONT_POSITION, frontPosition)
                putExtra(FRONT_ASSIGNMENT, frontAssignment)
                putExtra(PUBLICATION, publication)
            }
        }

        @JvmStatic
        fun createPersonalizedModuleGalleryIntent(
            context: Context,
            assetGallery: AssetGallery,
            frontPosition: Int,
            publication: String?,
            assetPositionData: String
        ): Intent {
            // No FRONT_ASSIGNMENT is put, so frontAssignment reads as "" on this path.
            return createIntent(context, assetGallery).apply {
                putExtra(INLINE_GALLERY, false)
                putExtra(FRONT_POSITION, frontPosition)
                putExtra(PUBLICATION, publication)
                putExtra(PERSONALIZED_MODULE_ASSET_POSITION, assetPositionData)
            }
        }

        @JvmStatic
        fun createSavedGalleryIntent(context: Context, assetGallery: AssetGallery): Intent {
            return createIntent(context, assetGallery).apply {
                putExtra(INLINE_GALLERY, false)
                // Setting SECTION replaces the current-module fallback used in readIntentValues.
                putExtra(SECTION, "saved articles")
                putExtra(FRONT_ASSIGNMENT, "saved articles")
            }
        }

        @JvmStatic
        fun createNavModuleIntent(context: Context, navModule: NavModule): Intent {
            // Built directly rather than through createIntent because only the nav module's
            // gallery id is known here.
            return Intent(context, ActivityVerticalGallery::class.java).apply {
                putExtra(GALLERY_ID, navModule.galleryId)
                putExtra(INLINE_GALLERY, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vertical_gallery_activity)

        // Must run before the galleryId check below, which decides whether anything is fetched.
        readIntentValues()

        toolbar = findViewById(R.id.toolbar)
        // The cast throws if the layout holds a different fragment type, and the listeners
        // dereference this lateinit field.
        galleryFragment = supportFragmentManager.findFragmentById(R.id.vertical_gallery_fragment) as VerticalGalleryFragment

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        // A missing GALLERY_ID leaves galleryId "", so nothing loads and assetGallery stays null.
        if (galleryId.isNotEmpty()) {
            loadContent(
                ApiEnvironmentManager.isProduction(this),
                galleryId,
                caching = ContentRetriever.CachePolicy.PREFER_FRESH,
                listener = GalleryRetrievalListener(this)
            )
        }
        AnalyticsUtility.trackAdjustEvent(this, R.string.adjustPhotoGalleryView)
    }

    private fun readIntentValues() {
        isFrontGallery = intent.getBooleanExtra(IS_FRONT_GALLERY, false)
        galleryId = intent.getStringExtra(GALLERY_ID) ?: ""
        startingImageId = intent.getStringExtra(IMAGE_ID) ?: ""

        isInlineGallery = intent.getBooleanExtra(INLINE_GALLERY, false)
        section = intent.getStringExtra(SECTION) ?: ActivityNavigation.getCurrentModule()?.analyticsTrackingName ?: ""
        frontPosition = intent.getIntExtra(FRONT_POSITION, -1)
        frontAssignment = intent.getStringExtra(FRONT_ASSIGNMENT) ?: ""
        publication = intent.getStringExtra(PUBLICATION)
        personalizedModulePosition = intent.getStringExtra(PERSONALIZED_MODULE_ASSET_POSITION)
    }

    override fun getActivityNavType() = ActivityUpBehavior.BACK

    /**
     * Null until GalleryRetrievalListener receives an AssetGallery.
     */
    override fun getContent(): Content? = assetGallery

    override fun getContentId() = galleryId

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_gallery_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The share icon contrasts with the bar: black on a white action bar, white otherwise.
        menu?.findItem(R.id.buttonShare)
                ?.icon = ContextCompat.getDrawable(
                this,
                if (isActionBarWhite()) R.drawable.ic_share_black else R.drawable.ic_share_white
        )
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.buttonShare) {
            shareGallery()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareGallery() {

        // assetGallery may still be null before the first fetch returns; startActivity runs only
        // when a non-null intent comes back.
        SharingUtility.createShareContentIntent(applicationContext, assetGallery, ActivityShare.ShareFrom.ARTICLE_TOP)?.let {
            startActivity(it)
        }
    }

    /**
     * Second fetch stage: it ignores the content argument and shows the gallery captured at
     * construction, which populateContent has filled with slides.
     */
    private class GallerySlidesRetrievalListener(activity: ActivityVerticalGallery,
                                                 val gallery: AssetGallery)
        : ContentRetrievalListener<Content> {

        /**
         * The weak reference lets a pending request outlive a finished activity without holding
         * it; a cleared reference drops the response.
         */
        val ref: WeakReference<ActivityVerticalGallery> = WeakReference(activity)

        override fun onResponse(content: Content) {
            val activity = ref.get() ?: return

            // contentUrl was set by GalleryRetrievalListener before this stage started, so it
            // holds the gallery URL or "".
            ParselyUtility.trackPageView(activity.contentUrl)
            activity.galleryFragment.setGallery(gallery, activity.section, activity.isInlineGallery,
                    activity.isFrontGallery, activity.frontPosition, activity.frontAssignment,
                    if (activity.isFromDeepLink()) "appindexing" else null,
                    activity.personalizedModulePosition, activity.publication, activity.contentUrl)

            // The code scrolls only when a start image was requested and it is not already the
            // first slide. For example, IMAGE_ID "b" with slides [a, b] scrolls, but "a" does not.
            // The cast throws if the first slide is not an Image.
            if (activity.startingImageId.isNotEmpty() && gallery.slides.isNotEmpty() && activity.startingImageId != (gallery.slides[0] as Image).id) {
                activity.galleryFragment.scrollToImageId(activity.startingImageId)
            }
        }

        /**
         * Failures are only logged, so the fragment keeps whatever it showed before.
         */
        override fun onError(e: Exception?) {
            Log.d("ActivityVerticalGallery", " populateContent onError: ", e)
        }
    }

    /**
     * First fetch stage: it loads the gallery record by id, then starts the slide fetch.
     */
    private class GalleryRetrievalListener(act: ActivityVerticalGallery) : ContentRetrievalListener<Content> {

        private var ref: WeakReference<ActivityVerticalGallery> = WeakReference(act)

        override fun onResponse(data: Content?) {
            val act = ref.get() ?: return
            // Null or non-gallery responses are ignored, which leaves assetGallery null and the
            // screen unpopulated.
            if (data is AssetGallery) {
                act.assetGallery = data
                // Saved before populateContent so the slide listener can pass it to page-view
                // tracking and the fragment.
                act.contentUrl = data.url ?: ""

                populateContent(ApiEnvironmentManager.isProduction(act),
                        data,
                        data.siteCode,
                        ContentRetriever.CachePolicy.PREFER_FRESH,
                        listener = GallerySlidesRetrievalListener(act, data))
            }
        }

        override fun onError(e: Exception) {
            Log.d("ActivityVerticalGallery", "failed to retrieve gallery", e)
        }

    }
}
