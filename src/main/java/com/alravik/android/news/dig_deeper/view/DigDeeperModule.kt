/*
 * Shows a "dig deeper" module: a title, a subtitle, a download button and a list of related
 * content, with a spinner while the list loads. A caller first calls initDisplay, which fills the
 * texts, wires the button and enters the loading state. It then calls either loaded with the
 * fetched content or noData. The nested adapter binds each Content to a row with a type icon and a
 * headline. Tapping a row logs an analytics event and opens an activity chosen by the content
 * type.
 */
package com.alravik.android.news.dig_deeper.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.news.R
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivityVerticalGallery
import com.alravik.android.news.ui.activity.ActivityVideo
import com.alravik.android.news.ui.view.model.PhoneArticleViewModel
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.LocalPropertiesUtil

class DigDeeperModule : FrameLayout {

  var subtitle: TextView
  var title: TextView
  var recyclerView: RecyclerView
  var progressBar: ProgressBar
  var download: Button
  var topDivider: View
  var bottomDivider: View

  /**
   * All three constructors repeat the same inflate and view lookups, so a change to the layout or
   * its ids must be made in each.
   */
  constructor(context: Context) : super(context) {
    View.inflate(getContext(), R.layout.local_content_match_view, this)
    // The module's width fills its parent and its height wraps its content.
    layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)

    subtitle = findViewById(R.id.digdeeper_subtitle)
    title = findViewById(R.id.digdeeper_title)
    recyclerView = findViewById(R.id.digdeeper_recycler)
    progressBar = findViewById(R.id.digdeeper_progressbar)
    download = findViewById(R.id.digdeeper_download_button)
    topDivider = findViewById(R.id.top_divider)
    bottomDivider = findViewById(R.id.bottom_divider)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    View.inflate(getContext(), R.layout.local_content_match_view, this)
    layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)

    subtitle = findViewById(R.id.digdeeper_subtitle)
    title = findViewById(R.id.digdeeper_title)
    recyclerView = findViewById(R.id.digdeeper_recycler)
    progressBar = findViewById(R.id.digdeeper_progressbar)
    download = findViewById(R.id.digdeeper_download_button)
    topDivider = findViewById(R.id.top_divider)
    bottomDivider = findViewById(R.id.bottom_divider)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    View.inflate(getContext(), R.layout.local_content_match_view, this)
    layoutParams = MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT)

    subtitle = findViewById(R.id.digdeeper_subtitle)
    title = findViewById(R.id.digdeeper_title)
    recyclerView = findViewById(R.id.digdeeper_recycler)
    progressBar = findViewById(R.id.digdeeper_progressbar)
    download = findViewById(R.id.digdeeper_download_button)
    topDivider = findViewById(R.id.top_divider)
    bottomDivider = findViewById(R.id.bottom_divider)
  }


  fun initDisplay(item: PhoneArticleViewModel.LocalContentMatchItem) {

    // The title and the button text both take the site display name. The subtitle takes the topic
    // name in upper case, using the default locale.
    title.text = String.format(getContext().getString(R.string.dig_deeper_title), item.siteDisplay)
    subtitle.text = String.format(getContext().getString(R.string.dig_deeper_subtitle), item.topicDisplay.toUpperCase())
    download.text = String.format(getContext().getString(R.string.more_from), item.siteDisplay)

    // The click is logged under the module label "localdigdeeper", and then the download is
    // started for the item's localProperty.
    download.setOnClickListener { v ->
      AnalyticsUtility.gaModuleDownload(context, "localdigdeeper")
      LocalPropertiesUtil.downloadApp(item.localProperty, v.context)
    }

    // initDisplay always ends in the loading state, so callers must follow it with loaded or
    // noData.
    loading()
  }

  /**
   * Only the spinner and the list are toggled here. The dividers keep whatever visibility they
   * had.
   */
  fun loading() {
    progressBar.visibility = View.VISIBLE
    recyclerView.visibility = View.GONE
  }

  /**
   * Hides the dividers as well as the list. Neither loading nor loaded makes them visible again,
   * so they stay hidden if the view is reused.
   */
  fun noData() {
    progressBar.visibility = View.GONE
    recyclerView.visibility = View.GONE
    topDivider.visibility = View.GONE
    bottomDivider.visibility = View.GONE
  }

  /**
   * The spinner is shown and then hidden in the same call, so the end state is spinner gone and
   * list visible. Each call installs a new layout manager and a new adapter, replacing any earlier
   * list.
   */
  fun loaded(data: List<Content>, section: String) {
    progressBar.visibility = View.VISIBLE
    recyclerView.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
    recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
    recyclerView.setAdapter(DigDeeperAdapter(data, section))
  }


  /**
   * section is only used to build video intents when a row is tapped.
   */
  class DigDeeperAdapter(val data: List<Content>, val section: String) : RecyclerView.Adapter<DigDeeperAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.digdeeper_item, parent, false)
      return DigDeeperAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
      return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      holder.bind(data.get(position), section)
    }

    class ViewHolder : RecyclerView.ViewHolder {

      constructor(itemView: View) : super(itemView) {
        // Both views are nullable, so bind skips any view the row layout lacks.
        contentType = itemView.findViewById(R.id.content_type) as ImageView?
        title = itemView.findViewById(R.id.content_title) as TextView?
      }

      val contentType: ImageView?
      val title: TextView?

      fun bind(content: Content, section: String) {

        // VIDEO gets the video icon and PHOTOS gets the gallery icon. Every other type, TEXT
        // included, gets the article icon.
        val drawableResource = if (content.contentType === Content.ContentType.VIDEO)
          R.drawable.ic_content_video
        else if (content.contentType === Content.ContentType.PHOTOS)
          R.drawable.ic_content_gallery
        else
          R.drawable.ic_content_article


        if (contentType != null) {
          contentType.setImageResource(drawableResource)
        }

        if (title != null) {
          title.text = content.headline
        }

        itemView.setOnClickListener{ v ->
          AnalyticsUtility.gaModuleArticleTap(itemView.context, "localdigdeeper", content)
          // PHOTOS content must be an AssetGallery and VIDEO content must be a Video, or the cast
          // throws on tap. TEXT opens by id. Any other type yields null, so the tap only logs
          // analytics.
          val intent = when (content.contentType) {
            Content.ContentType.PHOTOS -> ActivityVerticalGallery.createIntent(v.context, content as AssetGallery)
            Content.ContentType.TEXT -> ActivityStandaloneNews.getRelatedArticleLaunchIntent(v.context, content.id)
            Content.ContentType.VIDEO -> ActivityVideo.getExternalIntentForContent(v.context, content as Video, null, section, null, "standalone", content)
            else -> null
          }

          if (intent != null) {
            // When the list sits inside an ActivityStandaloneNews, that screen is finished before
            // the new one starts. Successive taps therefore replace the article instead of
            // stacking screens.
            if (v.context is ActivityStandaloneNews) {
              (v.context as ActivityStandaloneNews).finish()
            }
            v.context.startActivity(intent)
          }
        }
      }
    }
  }

}
