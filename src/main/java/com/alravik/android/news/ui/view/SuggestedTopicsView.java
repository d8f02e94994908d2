/*
 * Lists suggested and trending topics from the app configuration in a vertical RecyclerView, with
 * topic clicks, headers, a top divider and trending content each switched by XML attributes. At
 * creation, and again from showFeaturedTopics with the featured lists, it builds a new
 * SuggestedTopicsAdapter and, when trending content is enabled, starts one uncached content
 * request per topic. Each response comes back through a listener that holds the view weakly and
 * passes only the first content item to the adapter under that topic's id.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.SuggestedTopicsAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig;
import com.alravik.android.news.entities.topics.SuggestedTopic;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.utils.TopicsUtilsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SuggestedTopicsView extends FrameLayout {

    private RecyclerView recyclerView;
    /**
     * These flags are read once in init and copied into the adapter when setData builds it, so a
     * later change only affects the next adapter.
     */
    private boolean topicClickEnabled;
    private boolean trendingTopicContentEnabled;
    private boolean headersEnabled;
    private boolean topDividerEnabled;

    public SuggestedTopicsView(Context context) {
        this(context, null);
    }

    public SuggestedTopicsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestedTopicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors delegate here, so init runs exactly once whichever one is used.
     */
    public SuggestedTopicsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Initial creation of the view
     */
    private void init(AttributeSet attrs) {
        // Defaults: topic click, trending content and headers on, top divider off; the TypedArray
        // is recycled once the values are read.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.SuggestedTopicsView);
        topicClickEnabled = attributes.getBoolean(R.styleable.SuggestedTopicsView_enableTopicClick, true);
        trendingTopicContentEnabled = attributes.getBoolean(R.styleable.SuggestedTopicsView_enableTrendingTopicContent, true);
        headersEnabled = attributes.getBoolean(R.styleable.SuggestedTopicsView_enableHeaders, true);
        topDividerEnabled = attributes.getBoolean(R.styleable.SuggestedTopicsView_enableTopDivider, false);
        attributes.recycle();
        inflate(getContext(), R.layout.topics_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.topics_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(getContext().getApplicationContext());
        List<SuggestedTopic> suggestedTopics = (List<SuggestedTopic>) appConfig.getSuggestedTopicsConfig().getSuggestedTopics();
        List<SuggestedTopic> trendingTopics = (List<SuggestedTopic>) appConfig.getSuggestedTopicsConfig().getTrendingTopics();
        // The adapter is set before any request starts, so responses can find it.
        setData(suggestedTopics, trendingTopics);
        if (trendingTopicContentEnabled) {
            requestTrendingContent(trendingTopics);
            requestTrendingContent(suggestedTopics);
        }
    }

    public void setData(List<SuggestedTopic> suggestedTopics, List<SuggestedTopic> trendingTopics) {
        SuggestedTopicsAdapter adapter = new SuggestedTopicsAdapter(suggestedTopics, trendingTopics, topicClickEnabled, headersEnabled, topDividerEnabled, false);
        recyclerView.setAdapter(adapter);
    }

    public void updateData() {
        // Relies on an adapter being set, which init always does.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The listener is attached to the current adapter only; setData and showFeaturedTopics build a
     * new adapter without it, so this must be called again after them.
     */
    public void setOnTopicFollowStateChangeListener(ManageFollowTopicsActivity.OnTopicFollowListener listener) {
        ((SuggestedTopicsAdapter) recyclerView.getAdapter()).setOnTopicFollowListener(listener);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void updateTrendingTopicContent(Content content, String topicId) {
        // Guards the response path in case no adapter is set when a response arrives.
        if (recyclerView.getAdapter() != null) {
            ((SuggestedTopicsAdapter) recyclerView.getAdapter()).updateTrendingContent(content, topicId);
        }
    }

    private void requestTrendingContent(List<SuggestedTopic> topics) {
        List<Content.ContentType> contentTypes = new ArrayList<>();
        contentTypes.add(Content.ContentType.TEXT);

        for (SuggestedTopic topic : topics) {
            // Each topic gets its own request with the UNCACHED policy and its own listener keyed
            // by the topic id.
            TopicsUtilsKt.loadSuggestedTopicContent(getContext(), topic, ContentRetriever.CachePolicy.UNCACHED,
                    new TrendingContentRetrievalListener(this, topic.getId()));
        }
    }

    private static class TrendingContentRetrievalListener implements ContentRetrievalListener<Content[]> {
        /**
         * Weak reference so a pending request does not keep the view alive; a collected view makes
         * the response a no-op.
         */
        private WeakReference<SuggestedTopicsView> ref;
        private String topicId;

        public TrendingContentRetrievalListener(SuggestedTopicsView suggestedTopicsView, String topicId) {
            this.ref = new WeakReference<>(suggestedTopicsView);
            this.topicId = topicId;
        }

        @Override
        public void onResponse(Content[] contentArray) {
            SuggestedTopicsView suggestedTopicsView = ref.get();
            if (suggestedTopicsView == null) {
                return;
            }
            // Only the first item is used, and an empty array leaves the topic unchanged.
            if (contentArray.length > 0) {
                suggestedTopicsView.updateTrendingTopicContent(contentArray[0], topicId);
            }
        }

        @Override
        public void onError(Exception e) {
            // currently no-op
        }
    }

    public void showFeaturedTopics(FeaturedTopicsConfig featuredTopicsConfig) {
        // Set before setData so the new adapter hides headers and shows the divider; both values
        // stay for any later setData call.
        headersEnabled = false;
        topDividerEnabled = true;

        List<SuggestedTopic> featuredTopics = featuredTopicsConfig.getAllFeaturedTopics();
        List<SuggestedTopic> featuredTrendingTopics = featuredTopicsConfig.getFeaturedTrendingTopics();
        setData(featuredTopics, featuredTrendingTopics);
        if (trendingTopicContentEnabled) {
            requestTrendingContent(featuredTrendingTopics);
            requestTrendingContent(featuredTopics);
        }
    }
}
