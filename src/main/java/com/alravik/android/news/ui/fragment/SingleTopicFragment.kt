package com.alravik.android.news.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.adapter.TopicsContentAdapter
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.ErrorMessageUtility
import com.alravik.android.news.utils.loadTopicsContent
import java.lang.ref.WeakReference

/**
 * The stories of one topic, for the topic screen. The host names the topic and learns its display
 * name once the stories have come in.
 */
class SingleTopicFragment : SimpleNewsListFragment() {

    interface SingleTopicFragmentInteractionListener {
        fun getTopicId(): String?
        fun onNewTopicNameFound(topicName: String)
    }

    private var listener: SingleTopicFragmentInteractionListener? = null
    override val newsListClickListener = SimpleNewsListClickListener()
    private lateinit var errorHandlingView: ErrorHandlingView
    private var contentRequest: CancelableRequest? = null

    override val analyticsFrontName = "topiclandingpage"
    override var frontAdapter: TopicsContentAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SingleTopicFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SingleTopicFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /** Each topic keeps its own cached view: two topic screens must not share one. */
    override fun createFragmentLabel(): String {
        return "topic|" + listener?.getTopicId()
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.saved_articles_view, container, false)
        recyclerView = findRecyclerView(view)
        errorHandlingView = view.findViewById(R.id.failure_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(decorator)
        loadContent()
        return view
    }

    override fun instantiateFromOldView(view: View) {
        super.instantiateFromOldView(view)
        errorHandlingView = view.findViewById(R.id.failure_view)
        (recyclerView.adapter as? TopicsContentAdapter)?.let {
            frontAdapter = it
            it.newsListClickListener = newsListClickListener
        } ?: loadContent()
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.front)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtility.setScreenName(analyticsFrontName)
    }

    override fun onDestroyView() {
        contentRequest?.cancel()
        super.onDestroyView()
    }

    private fun loadContent() {
        val context = context ?: return
        val topicId = listener?.getTopicId() ?: return
        contentRequest = loadTopicsContent(
            context,
            listOf(FollowedTopic(topicId, "", FollowedTopic.NO_NOTIFICATIONS)),
            ContentRetriever.CachePolicy.PREFER_FRESH,
            TopicContentListener(this)
        )
    }

    private fun showContent(contents: List<Content>) {
        val context = context ?: return
        if (contents.isEmpty()) {
            showError(context.getString(R.string.no_results_description))
            return
        }
        cstOriginatingSection = analyticsFrontName
        AnalyticsUtility.trackFront(analyticsFrontName, false, context.applicationContext, null)
        frontAdapter = TopicsContentAdapter(context, contents, newsListClickListener, this, false, false)
        recyclerView.adapter = frontAdapter
        recyclerView.visibility = View.VISIBLE
        errorHandlingView.visibility = View.GONE

        // The topic's own name, as the stories tag it, replaces the name the screen was opened with.
        val topicId = listener?.getTopicId()
        contents.asSequence()
            .flatMap { (it.relatedTopics ?: emptyList()).asSequence() + listOfNotNull(it.primaryTag) }
            .firstOrNull { it.id == topicId && !it.displayName.isNullOrEmpty() }
            ?.let { listener?.onNewTopicNameFound(it.displayName) }
    }

    private fun showError(message: String) {
        errorHandlingView.setData(getString(R.string.search_error_title), message, false, null)
        errorHandlingView.visibility = View.VISIBLE
        recyclerView.visibility = View.INVISIBLE
    }

    private class TopicContentListener(fragment: SingleTopicFragment) :
        ContentRetrievalListener<Array<Content>> {
        private val ref = WeakReference(fragment)

        override fun onResponse(data: Array<Content>?) {
            ref.get()?.showContent(data?.toList() ?: emptyList())
        }

        override fun onError(e: Exception?) {
            ref.get()?.let { fragment ->
                fragment.context?.let {
                    fragment.showError(ErrorMessageUtility.getErrorMessageWithException(it, e))
                }
            }
        }
    }
}
