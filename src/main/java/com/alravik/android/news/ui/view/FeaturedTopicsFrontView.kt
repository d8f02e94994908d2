/*
 * Shows a titled, horizontally scrolling row of featured topics and loads one piece of content per
 * topic to fill it. requestFeaturedContent resets two counters and starts one uncached load per
 * topic, each with its own TrendingContentRetrievalListener that holds the view only weakly. Each
 * response stores or drops that topic's content in the shared NewsListTopicsItem and then calls
 * setData, which rebuilds the adapter from that item. Failures go to onError, which sets the
 * view's height to zero only once the outstanding count reaches zero with no response counted.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.adapter.FeaturedTopicsAdapter
import com.alravik.android.news.adapter.SectionNewsListViewModel.NewsListTopicsItem
import com.alravik.android.news.entities.topics.SuggestedTopic
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity.OnTopicFollowListener
import com.alravik.android.news.utils.loadSuggestedTopicContent
import java.lang.ref.WeakReference

class FeaturedTopicsFrontView : LinearLayout {
    lateinit var title: TextView
    lateinit var recyclerView: RecyclerView
    private lateinit var data: NewsListTopicsItem
    /**
     * Loads still outstanding: set to the topic count by requestFeaturedContent and lowered by one
     * for each response or error.
     */
    private var requestCount: Int = 0
    /**
     * Responses since the last requestFeaturedContent; any nonzero value keeps onError from
     * collapsing the view.
     */
    private var responseCount: Int = 0

    var topicFollowListener: OnTopicFollowListener? = null

    constructor(context: Context) : super(context) {
        // layoutParams is assigned here because onError later writes its height directly.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.topics_front_view, this)
        title = findViewById(R.id.topics_title)
        recyclerView = findViewById(R.id.topics_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.topics_front_view, this)
        title = findViewById(R.id.topics_title)
        recyclerView = findViewById(R.id.topics_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.topics_front_view, this)
        title = findViewById(R.id.topics_title)
        recyclerView = findViewById(R.id.topics_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Runs once per response, so it counts that response, then builds a new FeaturedTopicsAdapter
     * from the item's current topics and content, rebinding the whole row each time rather than a
     * single position.
     */
    fun setData(topicsItem: NewsListTopicsItem) {
        requestCount--
        responseCount++

        this.data = topicsItem
        title.text = topicsItem.title
        recyclerView.adapter = FeaturedTopicsAdapter(context, this.data.topics, this.data.featuredTopicsTag, this.data.seeAllText, this.data.contentList, topicFollowListener, "front", this.data.size)
        val adapter = (recyclerView.adapter as FeaturedTopicsAdapter)
        adapter.notifyDataSetChanged()
        requestLayout()
    }

    private fun onError() {
        requestCount--
        // Collapse the view when every request failed and none returned content
        if (requestCount == 0 && responseCount == 0) {
            layoutParams.height = 0
            requestLayout()
        }
    }

    fun requestFeaturedContent(data: NewsListTopicsItem) {
        // Example: three topics start requestCount at 3, and three errors bring it to 0 with
        // responseCount still 0, so the view collapses.
        requestCount = data.topics.size
        responseCount = 0
        val contentTypes = mutableListOf<Content.ContentType>()
        contentTypes.add(Content.ContentType.TEXT)
        for (i in 0..data.topics.size - 1) {
            // Every topic must be a SuggestedTopic or this cast throws.
            val topic: SuggestedTopic = data.topics[i] as SuggestedTopic
            // The listener receives index i, but it looks the topic up again on response because
            // earlier responses may have removed topics and shifted positions.
            loadSuggestedTopicContent(context, topic, ContentRetriever.CachePolicy.UNCACHED, TrendingContentRetrievalListener(this, data, i))
        }
    }

    private class TrendingContentRetrievalListener(featuredTopicsFrontView: FeaturedTopicsFrontView, var item: NewsListTopicsItem, var position: Int) : ContentRetrievalListener<Array<Content>> {
        private val ref: WeakReference<FeaturedTopicsFrontView>
        /**
         * Captured at construction so the topic can still be found after other topics are removed
         * from the list.
         */
        private val topic = item.topics[position]
        override fun onResponse(data: Array<Content>) {
            // Example: topics are [A, B, C] and C's content is stored at key 2. B responds empty,
            // so index is 1 and B is removed. C's content moves from key 2 to key 1, key 2 is
            // cleared and size becomes 2.
            val index = item.topics.indexOf(topic)
            if (data.size > 0) {
                item.contentList.put(index, data[0])
            } else if (index >= 0) {
                // A topic whose load returned no content is dropped, and content stored for
                // later topics moves down one position with them.
                (item.topics as MutableList).removeAt(index);
                for (k in index until item.topics.size) {
                    val next = item.contentList.get(k + 1)
                    if (next != null) item.contentList.put(k, next) else item.contentList.remove(k)
                }
                item.contentList.remove(item.topics.size)
                item.size = item.topics.size
            }
            // If the view has already been collected, the item is still updated but nothing is
            // redrawn.
            val view = ref.get()
            view?.setData(item)
        }

        override fun onError(e: Exception) {
            val view = ref.get()
            view?.onError()
        }

        init {
            ref = WeakReference(featuredTopicsFrontView)
        }
    }
}
