/*
 * Loads content for the topics the user follows and drives a MyTopicsPagerFragment through
 * progress, content, empty and error states. The followed list is read from preferences in setView
 * and again on every updateTopics. On the featured topics page, that list is narrowed to topics
 * also found in the fragment's featured config. loadTopics starts one request through
 * TopicsUtilsKt, and its listener either shows the content or shows an error. When asked, the
 * listener also restores the scroll state saved as the request began. setView with a non-null view
 * must come before updateTopics, since that path uses view and context without checks.
 */
package com.alravik.android.news.ui.presenters;

import android.content.Context;
import android.os.Parcelable;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.entities.topics.SuggestedTopic;
import com.alravik.android.news.ui.fragment.MyTopicsPagerFragment;
import com.alravik.android.news.utils.ErrorMessageUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.TopicsUtilsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTopicsPresenter implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced on each update; on the featured page it holds only the filtered subset.
     */
    public List<FollowedTopic> followedTopics;
    private CancelableRequest contentRequest;
    private MyTopicsPagerFragment view;
    private Context context;

    public void setView(MyTopicsPagerFragment view) {
        this.view = view;
        if (view != null) {
            this.context = view.getContext();
            followedTopics = PreferencesManager.getFollowedTopicsList(context);
            if (view.isFeaturedTopicsPage()) {
                filterFeaturedTopics();
            }
        }
    }

    /**
     * Keeps a followed topic whose id matches any all-featured topic or, failing that, any
     * featured trending topic, in followed order. Each topic is added at most once. For example,
     * followed ids [a, b, c] with featured [c] and trending [a] give [a, c].
     */
    private void filterFeaturedTopics() {
        List<FollowedTopic> topicsToLoad = new ArrayList<>();{
            List<SuggestedTopic> allFeaturedTopics = view.featuredTopicsConfig.getAllFeaturedTopics();
            List<SuggestedTopic> featuredTrendingTopics = view.featuredTopicsConfig.getFeaturedTrendingTopics();
            for (FollowedTopic topic: followedTopics) {
                for (SuggestedTopic featuredTopic: allFeaturedTopics) {
                    if (topic.getId().equals(featuredTopic.getId())) {
                        topicsToLoad.add(topic);
                        break;
                    }
                }
                if (!topicsToLoad.contains(topic)) {
                    for (SuggestedTopic featuredTopic: featuredTrendingTopics) {
                        if (topic.getId().equals(featuredTopic.getId())) {
                            topicsToLoad.add(topic);
                            break;
                        }
                    }
                }
            }
            followedTopics = topicsToLoad;
        }
    }

    public void updateTopics(boolean maintainScrollPosition, boolean shouldFetchFromNetwork) {
        followedTopics = PreferencesManager.getFollowedTopicsList(context);
        if (view.isFeaturedTopicsPage()) {
            filterFeaturedTopics();
        }
        // An empty list, including one emptied by the featured filter, shows the empty view and
        // starts no request.
        if (followedTopics.isEmpty()) {
            view.showEmptyView();
        } else {
            loadTopics(maintainScrollPosition, shouldFetchFromNetwork);
        }
    }

    private void loadTopics(boolean keepScrollPosition, boolean fetchFromNetwork) {
        view.showProgressBar();
        // fetchFromNetwork selects REFRESH; otherwise PREFER_FRESH is passed to the content
        // retriever.
        ContentRetriever.CachePolicy cachePolicy = fetchFromNetwork ? ContentRetriever.CachePolicy.REFRESH : ContentRetriever.CachePolicy.PREFER_FRESH;
        if (view.isFeaturedTopicsPage()) {
            // Applies the same featured filter as filterFeaturedTopics to the current list. A list
            // that has already been filtered passes through unchanged, since each of its topics
            // matches.
            List<FollowedTopic> topicsToLoad = new ArrayList<>();{
                List<SuggestedTopic> allFeaturedTopics = view.featuredTopicsConfig.getAllFeaturedTopics();
                List<SuggestedTopic> featuredTrendingTopics = view.featuredTopicsConfig.getFeaturedTrendingTopics();
                for (FollowedTopic topic: followedTopics) {
                    for (SuggestedTopic featuredTopic: allFeaturedTopics) {
                        if (topic.getId().equals(featuredTopic.getId())) {
                            topicsToLoad.add(topic);
                            break;
                        }
                    }
                    if (!topicsToLoad.contains(topic)) {
                        for (SuggestedTopic featuredTopic: featuredTrendingTopics) {
                            if (topic.getId().equals(featuredTopic.getId())) {
                                topicsToLoad.add(topic);
                                break;
                            }
                        }
                    }
                }
                followedTopics = topicsToLoad;
            }
        }
        // The returned handle is kept so that cancelRequest can stop the latest request.
        contentRequest = TopicsUtilsKt.loadTopicsContent(context, followedTopics, cachePolicy, new TopicsContentRetrievalListener(this, keepScrollPosition));
    }

    public void cancelRequest() {
        if (view != null) {
            // Stops the refresh spinner even when no request is in flight.
            view.swipeRefreshLayout.setRefreshing(false);
        }
        if (contentRequest != null) {
            contentRequest.cancel();
        }
    }

    @Override
    public void onRefresh() {
        if (view == null) {
            return;
        }
        // A pull-to-refresh always fetches from the network and does not keep the scroll position.
        loadTopics(false, true);
        // Hiding the new stories button is posted to the view's handler, so it runs after the
        // current message.
        view.getHandler().post(new Runnable() {
            public void run() {
                view.hideNewStoriesButton();
            }
        });
    }

    /**
     * Carries whether to restore the scroll position, together with the state captured when the
     * request began. Its callbacks read the presenter's view and context fields directly.
     */
    private class TopicsContentRetrievalListener implements ContentRetrievalListener<Content[]> {

        private WeakReference<MyTopicsPresenter> ref;
        private boolean keepScrollPosition;
        private Parcelable scrollState;

        public TopicsContentRetrievalListener(MyTopicsPresenter presenter, boolean keepScrollPosition) {
            ref = new WeakReference<>(presenter);
            this.keepScrollPosition = keepScrollPosition;
            if (keepScrollPosition) {
                // The state is captured when loadTopics builds this listener, that is, before the
                // new content replaces the old.
                scrollState = view.saveScrollState();
            }
        }

        @Override
        public void onError(Exception e) {
            if (view == null) {
                return;
            }
            view.showErrorView(ErrorMessageUtility.getErrorMessageWithException(context, e), true);
        }

        @Override
        public void onResponse(Content[] response) {
            if (view == null) {
                return;
            }
            List<Content> contentList = Arrays.asList(response);
            // A non-empty response is shown and, if requested, scrolled back to the saved state.
            // An empty array shows the no-results message with the flag false, whereas onError
            // passes true.
            if (!contentList.isEmpty()) {
                view.setTopicsContent(contentList);
                view.showTopics();
                if (keepScrollPosition) {
                    view.restoreScrollState(scrollState);
                }
            } else {
                view.showErrorView(context.getString(R.string.no_results_description), false);
            }
        }
    }
}
