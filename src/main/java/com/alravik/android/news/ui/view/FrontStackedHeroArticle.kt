/*
 * Binds one hero article from a FrontContentViewModel into an inflated layout and resets every
 * part of it on each bind, so the view can be reused as a RecyclerView row. Each constructor runs
 * init, which inflates the layout once and caches the child views. setData must come after
 * construction; it writes the title, its colour, the top label, the time, the image and the
 * content-type indicators. Images go through the two setImage overloads, and both fall back to
 * setEmptyImage, which decides whether the no-image overlay is shown. Click handling is attached
 * separately through setContentClickListener.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.news.utils.OpinionLabeling
import com.alravik.android.news.utils.Utils

class FrontStackedHeroArticle : FrameLayout {

    private var mainText: FrontArticleHeadlineTextView? = null
    private var topInfo: TextView? = null
    private var time: TextView? = null
    private var imageView: FlexGlideImageView? = null
    private var bottomSection: View? = null
    private var frontContentViewModel: FrontContentViewModel? = null
    private var isSingleColumn: Boolean = false
    private var moduleClickListener: NewsListFragment.NewsListClickListener? = null
    private var noImageTextView: TextView? = null
    private var noImageGradient: View? = null
    private var videoContentTypeIndicator: ImageView? = null
    private var galleryContentTypeIndicator: ImageView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        isSingleColumn = true

        // The layout params are RecyclerView ones, so the view fills the list's width and wraps
        // its content height when added as a row without params of its own.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Passing this as the root attaches the inflated layout directly under this FrameLayout,
        // so the findViewById calls below search its children.
        inflate(context, R.layout.front_gloss_stacked_hero_article, this)
        mainText = findViewById(R.id.main_text)
        topInfo = findViewById(R.id.top_info)
        time = findViewById(R.id.time2)
        imageView = findViewById(R.id.image)
        noImageTextView = findViewById(R.id.no_image_text_view)
        noImageGradient = findViewById(R.id.no_image_gradient)
        bottomSection = findViewById(R.id.bottom_section)
        videoContentTypeIndicator = findViewById(R.id.hero_includes_video_indicator)
        galleryContentTypeIndicator = findViewById(R.id.hero_includes_gallery_indicator)
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        return super.onDragEvent(event)
    }

    fun setData(frontContentViewModel: FrontContentViewModel, moduleClickListener: NewsListFragment.NewsListClickListener?, viewed : Boolean, position: Int) {
        this.frontContentViewModel = frontContentViewModel
        this.moduleClickListener = moduleClickListener

        mainText?.setPromoContent(frontContentViewModel.isPromoContent)
        mainText?.setText(frontContentViewModel.title)
        // The title is grey only when the item was viewed and RealmDb.identifyViewedContentEnabled
        // is on; any other case gives white. Both branches set a colour, so a reused view does not
        // keep the previous item's grey.
        if (!viewed || !RealmDb.identifyViewedContentEnabled) {
            mainText?.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        } else {
            mainText?.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        }


        val topInfo = frontContentViewModel.topInfo
        if (topInfo != null) {
            this.topInfo?.visibility = View.VISIBLE
            this.topInfo?.text = topInfo

            val appConfig = ApplicationConfiguration.getAppConfig(context)
            val opinionLabelingEnabled = appConfig.isOpinionLabelingEnabled
            // The opinion background depends on the label text and the app-config flag, both
            // passed to OpinionLabeling.show.
            if (OpinionLabeling.show(context, topInfo.toString(),
                    opinionLabelingEnabled)) {
                this.topInfo?.setBackgroundColor(ContextCompat.getColor(context, R.color.opinion_background))
            } else {
                // A colour int of 0 is fully transparent ARGB, which clears an opinion background
                // left from an earlier bind.
                this.topInfo?.setBackgroundColor(0)
            }
        } else {
            this.topInfo?.visibility = View.GONE
        }


        val time = frontContentViewModel.time
        if (time != null) {
            this.time?.visibility = View.VISIBLE
            this.time?.text = time
            // Accessibility services read the text from Utils.getTalkbackTime instead of the raw
            // time string.
            this.time?.contentDescription = Utils.getTalkbackTime(time)
        } else {
            this.time?.visibility = View.GONE
        }


        // The 5 to 4 ratio is set on every bind, and FrontStackedHeroArticlePager gives its pager
        // the same 5 by 4 proportion of the screen width.
        imageView?.setHeightRatio(5)
        imageView?.setWidthRatio(4)

        // An Image entity wins over imageUrl; the URL is used only when image is null.
        val image = frontContentViewModel.image
        if (image != null) {
            setImage(image)
        } else {
            setImage(frontContentViewModel.imageUrl)
        }

        // The indicators are set on every bind, so a recycled view never keeps an indicator
        // from the item it showed before.
        if (frontContentViewModel.hasGallery) {
            galleryContentTypeIndicator?.visibility = View.VISIBLE
        } else {
            galleryContentTypeIndicator?.visibility = View.GONE
        }
        if (frontContentViewModel.hasVideo) {
            videoContentTypeIndicator?.visibility = View.VISIBLE
        } else {
            videoContentTypeIndicator?.visibility = View.GONE
        }
    }

    /**
     * The Kotlin function is wrapped in a click listener on the whole view, so a tap anywhere on
     * the article calls it with this view.
     */
    fun setContentClickListener(onClickListener: ((view: View) -> Unit)) {
        this.setOnClickListener{
            onClickListener(it)
        }
    }


    fun setImage(image: String?) {
        // The trim drops leading and trailing characters with codes up to a space, so a URL such
        // as "   " counts as empty and gets the placeholder.
        if (image != null && image.trim { it <= ' ' }.isNotEmpty()) {
            imageView?.setImageUrl(image)
            noImageTextView?.visibility = View.GONE
            noImageGradient?.visibility = View.GONE
        } else {
            setEmptyImage()
        }
    }

    fun setImage(image: Image?) {
        if (image == null) {
            setEmptyImage()
        } else {
            imageView?.setImage(image)
            noImageTextView?.visibility = View.GONE
            noImageGradient?.visibility = View.GONE
        }
    }

    /**
     * Shows the default front-article drawable and makes the no-image text and gradient visible;
     * both setImage overloads hide them again when a real image is set.
     */
    fun setEmptyImage() {
        imageView?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.default_front_article_image, context.theme))
        noImageTextView?.visibility = View.VISIBLE
        noImageGradient?.visibility = View.VISIBLE
    }
}
