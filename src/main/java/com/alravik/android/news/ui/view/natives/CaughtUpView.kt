/*
 * Shows one card that can be in one of three modes: an article, an onboarding panel, or an ad.
 * Each mode has its own panel in the inflated layout. setViewData, setUserEd and setAd each show
 * their own panel and hide the other two, so the mode set by the most recent call is the one
 * shown. In article mode, the Content is mapped through FrontContentViewModel.Mapper, and share,
 * bookmark and open-article clicks are wired to it. updateGreyState and unReadState recolour the
 * article text and underlines, and the top-stories button reports to the listener set with
 * setCaughtUpViewListener.
 */
package com.alravik.android.news.ui.view.natives

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.ui.activity.ActivityShare
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.SavedArticlesManager
import com.alravik.android.news.utils.SharingUtility
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView

class CaughtUpView(context: Context) : LinearLayout(context) {
    private lateinit var headlineView: TextView
    private lateinit var chatter: TextView
    private lateinit var imageView: FlexGlideImageView
    private lateinit var caughtUpContentLayout: CardView
    private lateinit var bookmark: SavedArticleIcon
    private lateinit var share: ImageView
    private lateinit var readMore: UnderlineTagTextView
    private lateinit var caughtUpUserEd: CardView
    private lateinit var userEdImage: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var underline: View
    private lateinit var navTopStories: AppCompatButton
    private lateinit var adContainer: FrameLayout
    /**
     * Stays null until setCaughtUpViewListener is called, and top-stories clicks are dropped while
     * it is null.
     */
    private var listener: CaughtUpViewListener? = null
    private lateinit var caughtUpAdLayout: CardView

    /**
     * Binds every lateinit view from the inflated layout before any setter can run. headlineView
     * and chatter take the ids title and description, while the fields title and description take
     * the user_ed ids.
     */
    init {
        inflate(context, R.layout.caught_up_item_view, this)
        headlineView = findViewById(R.id.title)
        chatter = findViewById(R.id.description)
        imageView = findViewById(R.id.image)
        bookmark = findViewById(R.id.save_icon)
        share = findViewById(R.id.share)
        readMore = findViewById(R.id.read_more)
        caughtUpContentLayout = findViewById(R.id.catch_up_item_view)
        caughtUpUserEd = findViewById(R.id.catch_up_user_ed)
        title = findViewById(R.id.user_ed_title)
        description = findViewById(R.id.user_ed_description)
        userEdImage = findViewById(R.id.user_ed_image)
        underline = findViewById(R.id.underline)
        navTopStories = findViewById(R.id.nav_top_stories)

        caughtUpAdLayout = findViewById(R.id.catch_up_ad)
        adContainer = findViewById(R.id.adContainer)

    }

    fun setCaughtUpViewListener(listener: CaughtUpViewListener) {
        this.listener = listener
    }

    /**
     * content must be an Article, because the cast in the mapper call throws ClassCastException
     * for any other Content.
     */
    fun setViewData(content: Content) {
        caughtUpUserEd.visibility = View.GONE
        caughtUpAdLayout.visibility = View.GONE
        caughtUpContentLayout.visibility = View.VISIBLE
        caughtUpContentLayout.setOnClickListener { launchArticle(content) }

        val model = FrontContentViewModel.Mapper.map(
            content as Article,
            null,
            null,
            context,
            FrontContentViewModel.Theme.THEME_LIGHT,
            FrontContentViewModel.FrontType.TOPIC,
            "4_3"
        )
        headlineView.text = model.title
        // Newlines are removed without adding a space, so "Line one\nLine two" becomes "Line
        // oneLine two".
        chatter.text = model.chatter.replace("\n", "")
        // With no image in the model, setImage is not called and the image view keeps whatever it
        // already shows.
        if (model.image != null) {
            imageView.setImage(model.image)
        }
        // Sets the icon from the saved store before any click, so a reused view shows the state of
        // the new article.
        updateBookMarkIcon(content)
        share.setOnClickListener {
            val intent = SharingUtility.createShareContentIntent(
                context,
                content,
                ActivityShare.ShareFrom.ARTICLE_BOTTOM
            )
            context?.startActivity(intent)
        }
        // Toggles the saved state. A saved article is removed. An unsaved one is saved and tracked
        // only when SavedContent reports free space, and otherwise nothing happens. The icon is
        // then re-read from the store in both cases.
        bookmark.setOnClickListener {
            val id = (content as Article).id
            if (SavedContent.isFavorite(id)) {
                SavedContent.remove(id)
                SavedArticlesManager.trackActionUnsaved(context)
            } else {
                val canSaveArticle = SavedContent.isSavedArticlesSpaceAvailable(context)
                if (canSaveArticle) {
                    AnalyticsUtility.trackGenericEvent("Saved Article", context)
                    AnalyticsUtility.gaArticleSave(context, content)
                    SavedContent.put(id)
                    SavedArticlesManager.trackActionSaved(context)
                }
            }
            updateBookMarkIcon(content)
        }
        // Read more and a tap on the card body both open the same article.
        readMore.setOnClickListener { launchArticle(content) }
    }

    /**
     * A viewType of 100 selects the front-card text with the swipe image and hides the button. Any
     * other value selects the end-card text with the done image and shows the top-stories button.
     */
    fun setUserEd(viewType: Int) {
        caughtUpUserEd.visibility = View.VISIBLE
        caughtUpContentLayout.visibility = View.GONE
        caughtUpAdLayout.visibility = View.GONE
        if (viewType == 100) {
            title.text = resources.getString(R.string.caught_up_user_ed_front_card_title)
            description.text =
                resources.getString(R.string.caught_up_user_ed_front_card_description)
            userEdImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.caught_up_swipe))
            navTopStories.visibility = View.GONE
        } else {
            title.text = resources.getString(R.string.caught_up_user_ed_end_card_title)
            description.text =
                resources.getString(R.string.caught_up_user_ed_end_card_description)
            userEdImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_caught_up_done))
            navTopStories.visibility = View.VISIBLE
        }
        // Reassigned on every call; the click is passed on only when a listener is set.
        navTopStories.setOnClickListener {
            listener?.onTopStoriesButtonClick()
        }
    }

    /**
     * The read look: headline, chatter, read-more text and both underlines all take the same grey.
     * unReadState restores the colours.
     */
    fun updateGreyState() {
        headlineView.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        chatter.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        readMore.setTextColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        readMore.setUnderLineColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
        underline.setBackgroundColor(ContextCompat.getColor(context, R.color.viewed_content_grey))
    }

    /**
     * The unread look: text goes back to white, and the read-more underline and the separate
     * underline view take the accent colour.
     */
    fun unReadState() {
        headlineView.setTextColor(ContextCompat.getColor(context, R.color.white))
        chatter.setTextColor(ContextCompat.getColor(context, R.color.white))
        readMore.setTextColor(ContextCompat.getColor(context, R.color.white))
        readMore.setUnderLineColor(ContextCompat.getColor(context, R.color.accent_color))
        underline.setBackgroundColor(ContextCompat.getColor(context, R.color.accent_color))
    }

    /**
     * Content that is not an Article is ignored, so nothing opens.
     */
    private fun launchArticle(content: Content) {
        if (content is Article) {
            val launchIntent = ActivityStandaloneNews.getCaughtUpCardLaunchIntent(
                context,
                content.id,
                "caughtup"
            )
            context?.startActivity(launchIntent)
        }
    }

    /**
     * Reads SavedContent on each call, so the icon matches the store at that moment.
     */
    fun updateBookMarkIcon(content: Content) {
        if (SavedContent.isFavorite(content.id)) {
            bookmark.setImageResource(R.drawable.ic_fave_on)
        } else {
            bookmark.setImageResource(R.drawable.ic_fave_off_white)
        }
    }

    /**
     * ad must be a non-null AdManagerAdView that already has a parent ViewGroup, otherwise the
     * casts throw.
     */
    fun setAd(ad: View?) {
        caughtUpUserEd.visibility = View.GONE
        caughtUpContentLayout.visibility = View.GONE
        caughtUpAdLayout.visibility = View.VISIBLE
        val adView = ad as AdManagerAdView
        // The page margin is counted for both sides, and 8 more dp are added before the dp total
        // is converted to pixels and subtracted from the screen width.
        val doublePadding = context.resources.getInteger(R.integer.caught_up_page_margin) * 2
        val adWidthPx: Int = (context.resources.displayMetrics.widthPixels) - FrontUtils.dpToPx(
            context, ((8) + doublePadding)
        )
        // Ad height keeps a 13:11 ratio to the available width.
        val calHeight: Int = (adWidthPx * (13f)/11).toInt()
        // AdSize takes dp, so the pixel width and height are converted back. For example, a width
        // of 990 px gives a height of 990 * 13 / 11 = 1170 px before conversion.
        val adSize = AdSize(
            FrontUtils.pxToDp(context, adWidthPx),
            FrontUtils.pxToDp(context, calHeight)
        )
        // Detaching comes after sizing. addView throws IllegalStateException for a view that still
        // has a parent, so the ad is first removed from wherever it was.
        adView.setAdSizes(adSize)
        (adView.getParent() as ViewGroup).removeView(adView)
        adContainer.addView(adView)
    }

    /**
     * Called by the top-stories button on the end-card onboarding panel.
     */
    interface CaughtUpViewListener {
        fun onTopStoriesButtonClick()
    }

}
