/*
 * Shows an article natively in a RecyclerView, with a headline, a paywall blocker modal and a
 * progress bar. The public setArticleInfo builds the Melsadex in-read ad and then calls the
 * private overload. That overload either binds the content at once or first fetches the article's
 * assets. When the assets are missing, it hides the content, shows the progress bar and starts a
 * PREFER_FRESH fetch. AssetPopulateListener then calls back with skipContentFetch set to true, so
 * each public call triggers at most one fetch. Listeners are kept in fields so an adapter created
 * later still receives them, and the pause, resume and destroy calls are forwarded to the
 * adapter's ads and to the child views.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.ArticleAdapter;
import com.alravik.android.news.adapter.PhoneArticleAdapter;
import com.alravik.android.news.adapter.TabletArticleAdapter;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.FollowTopicButton;
import com.alravik.android.news.ui.view.PaywallBlockerModal;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.Utils;

import java.util.List;

/**
 * Native article detail view: shows the article body in a RecyclerView together with
 * the headline, the paywall blocker modal and a progress indicator.
 */
public class ArticleView extends FollowTopicContentView implements MinimalLifecycleListener {
    /**
     * Stays null until a binding creates an adapter, which is why the lifecycle methods and the
     * listener setters check for null first.
     */
    private ArticleAdapter adapter;
    /**
     * Stored so that an adapter built by a later binding gets it too; the setter also pushes it to
     * any adapter that already exists.
     */
    private ArticleAdapter.ArticleViewListener articleViewListener;
    private PaywallView.InteractionHandler paywallInteractionListener;
    /**
     * Read only when the content is bound, so it must be set before that binding to reach the
     * topic button.
     */
    private FollowTopicButton.PreConditionClickListener preConditionClickListener;
    private RecyclerView recyclerView;

    public ArticleView(Context context) {
        super(context);
        init();
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setContentView(R.layout.native_article);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_article);
        // getRecyclerViewState and restoreRecyclerViewState cast this layout manager to
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new PreCachingLayoutManager(getContext()));
        // With FOCUS_BEFORE_DESCENDANTS the RecyclerView itself is offered focus before any of its
        // item views.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // headlineView, paywallBlockerModal and progressBar are not declared in this class, so
        // they are fields inherited from the superclass and are filled from the inflated layout
        // here.
        headlineView = (ArticleHeadlineView) findViewById(R.id.article_headline_view);
        paywallBlockerModal = findViewById(R.id.paywall_blocker_modal);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        super.setOnTopicFollowListener(onTopicFollowListener);
    }

    public void setFollowTopicPreConditionListener(FollowTopicButton.PreConditionClickListener listener) {
        this.preConditionClickListener = listener;
    }

    public void setArticleInfo(Article article, List<Content> relatedContent, String originatingSection, boolean isPaywallForceAppended, boolean isFlowAd, String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        // The Melsadex in-read ad is built once per public call, before any content fetch, so the
        // retry through the private overload does not build it again.
        MelsadexUtility.buildInReadAd(ApplicationConfiguration.getAppConfig(getContext()).getMelsadexConfig(),
                getContext(),
                article,
                PreferencesManager.getNightModeEnabled(getContext()));
        // Starts with skipContentFetch false, so an article whose assets are not populated is
        // fetched once before it is shown.
        setArticleInfo(article, relatedContent, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, false);
    }

    /**
     * Sets the article information.
     * @param article (required) the article to show
     * @param relatedContent (required) related content
     * @param originatingSection the section that was clicked on to make this article view appear, if known
     * @param isPaywallForceAppended passed to the paywall blocking modal check and the adapter
     * @param frontAssignment the front assignment name for the front that was clicked on to make this article view appear, if known
     * @param skipContentFetch true if the content fetch should be skipped even when the article's assets are not populated
     */
    private void setArticleInfo(final Article article, List<Content> relatedContent, final String originatingSection,
                                boolean isPaywallForceAppended, boolean isFlowAd, String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener, boolean skipContentFetch) {
        // Binds immediately when the assets are already present, or when this is the re-entry
        // after a fetch, even if that fetch failed.
        if (skipContentFetch || article.areAssetsPopulated()) {
            headlineView.setArticle(article);

            // set the topic info
            setTopic(TopicsUtilsKt.getFollowableTopic(getContext(), article.getRelatedTopics()), article.getSiteCode(), preConditionClickListener);

            // Fetched once and used both by the modal check and by the modal's view model.
            FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();

            // handle paywalling and metering
            if (Utils.showPaywallBlockingModal(getContext(), article, fireFlyConfig, isPaywallForceAppended)) {
                // A registration upsell is shown for local content blocks and for premium
                // articles; otherwise the modal is built for the metered or registration-required
                // case that the mapper receives.
                boolean shouldUpsellRegistration = Utils.isLocalContentBlock(getContext(), article) || article.isPremiumContent();
                paywallBlockerModal.setVisibility(View.VISIBLE);
                paywallBlockerModal.setData(PaywallBlockerModal.ViewModel.Mapper.map(
                        fireFlyConfig,
                        shouldUpsellRegistration,
                        article.isRegistrationRequired(),
                        article.isMeteredContent(),
                        getContext()
                ));

            } else {
                paywallBlockerModal.setVisibility(View.GONE);
            }

            // now set the adapter
            if (getResources().getBoolean(R.bool.isTablet)) {
                // Tablet layouts, chosen by the isTablet boolean resource, get
                // TabletArticleAdapter and phones get PhoneArticleAdapter; each binding replaces
                // the adapter from any earlier binding.
                adapter = new TabletArticleAdapter(getContext(), article, relatedContent, isPaywallForceAppended, isFlowAd, originatingSection, frontAssignment);
            } else {
                adapter = new PhoneArticleAdapter(getContext(), article, relatedContent, isPaywallForceAppended, isFlowAd, originatingSection, frontAssignment);
            }

            adapter.setOnTopicFollowListener(onTopicFollowListener);

            // These listeners may still be null if their setters have not run yet; those setters
            // apply them to the adapter later.
            if (articleViewListener != null) {
                adapter.setArticleViewListener(articleViewListener);
            }

            if (paywallInteractionListener != null) {
                adapter.setPaywallInteractionListener(paywallInteractionListener);
            }

            // Reverses the loading state set in the else branch: the content becomes visible and
            // the progress bar is hidden.
            recyclerView.setVisibility(VISIBLE);
            headlineView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            recyclerView.setAdapter(adapter);
            // This is a one-shot listener: the first scroll state change records the view and
            // updates the reader profile. The article comes from the adapter field as it is when
            // the callback runs.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // track viewing of this article
                    RealmDb.trackViewedContent(adapter.getArticle().getId());
                    // update the reader's sections profile
                    ReaderProfileRepository.updateSectionsProfile(adapter.getArticle(), getContext());
                    // Removing itself means tracking happens at most once for each binding, not on
                    // every scroll.
                    recyclerView.removeOnScrollListener(this);
                }
            });
        } else {
            // INVISIBLE hides the content but keeps its layout space while loading, whereas GONE
            // would collapse it.
            recyclerView.setVisibility(INVISIBLE);
            headlineView.setVisibility(INVISIBLE);

            progressBar.setVisibility(VISIBLE);

            // Captures every argument so the callback can repeat the same binding once the content
            // arrives.
            AssetPopulateListener assetPopulateListener = new AssetPopulateListener(article, relatedContent, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener);
            // PREFER_FRESH asks the retriever for fresh content rather than a cached copy.
            ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(getContext()), article, article.getSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH, assetPopulateListener);
        }
    }

    private void showTopicRegistrationBlocker() {
        Toast.makeText(getContext(), "Show Topic Registration Blocker", Toast.LENGTH_LONG).show();
    }

    /**
     * Listeners go directly onto the RecyclerView, so they stay attached across adapter
     * replacements.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addAllOnScrollListeners(List<RecyclerView.OnScrollListener> listeners) {
        for (RecyclerView.OnScrollListener listener : listeners) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Kept in the field for later bindings and applied to the current adapter, if one exists.
     */
    public void setArticleViewListener(ArticleAdapter.ArticleViewListener articleViewListener) {
        this.articleViewListener = articleViewListener;

        if (adapter != null) {
            adapter.setArticleViewListener(articleViewListener);
        }
    }

    /**
     * The modal exists from init, so it receives the handler at once; the adapter gets it now or
     * when it is created.
     */
    public void setPaywallInteractionListener(PaywallView.InteractionHandler paywallInteractionListener) {
        this.paywallInteractionListener = paywallInteractionListener;
        paywallBlockerModal.setInteractionHandler(paywallInteractionListener);

        if (adapter != null) {
            adapter.setPaywallInteractionListener(paywallInteractionListener);
        }
    }

    /**
     * Returns the layout manager's saved scroll state, to be given back later to
     * restoreRecyclerViewState.
     */
    public Parcelable getRecyclerViewState() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).onSaveInstanceState();
    }

    public void restoreRecyclerViewState(Parcelable layoutManagerParcelable) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).onRestoreInstanceState(layoutManagerParcelable);
    }

    @Override
    public void onPause() {
        // With no adapter nothing has been bound, so there are no ads or child views to pause.
        if (adapter == null) {
            return;
        }
        adapter.pauseAds();

        if (recyclerView == null) {
            return;
        }

        // Only the item views currently attached to the RecyclerView are visited, so off-screen
        // items are not paused here.
        for (int j=0; j<recyclerView.getChildCount(); j++) {
            View childView = recyclerView.getChildAt(j);
            if (childView instanceof MinimalLifecycleListener) {
                ((MinimalLifecycleListener) childView).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause: the adapter's ads resume first, then each attached child that
        // implements MinimalLifecycleListener.
        if (adapter == null) {
            return;
        }
        adapter.resumeAds();

        if (recyclerView == null) {
            return;
        }

        for (int j=0; j<recyclerView.getChildCount(); j++) {
            View childView = recyclerView.getChildAt(j);
            if (childView instanceof MinimalLifecycleListener) {
                ((MinimalLifecycleListener) childView).onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The item views are removed before the adapter is destroyed.
        if (adapter != null) {
            try {
                if (recyclerView != null) {
                    recyclerView.removeAllViews();
                }
            } catch (NullPointerException e) {
                // ignored
            }
            adapter.destroy();
        }
        // Melsadex is torn down even when no adapter was ever created, matching the build at the
        // start of the public setArticleInfo.
        MelsadexUtility.destroy();
    }

    public ArticleAdapter getArticleAdapter() {
        return adapter;
    }

    /**
     * Holds the arguments of one binding so that the fetch result can re-enter setArticleInfo with
     * them.
     */
    private class AssetPopulateListener implements ContentRetrievalListener<Content> {
        Article article;
        List<Content> relatedContent;
        String originatingSection;
        boolean isPaywallForceAppended;
        boolean isFlowAd;
        String frontAssignment;
        ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;

        AssetPopulateListener(Article article, List<Content> relatedContent, String originatingSection, boolean isPaywallForceAppended, boolean isFlowAd, String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
            this.article = article;
            this.relatedContent = relatedContent;
            this.originatingSection = originatingSection;
            this.isPaywallForceAppended = isPaywallForceAppended;
            this.isFlowAd = isFlowAd;
            this.frontAssignment = frontAssignment;
            this.onTopicFollowListener = onTopicFollowListener;
        }

        /**
         * Rebinds with skipContentFetch true, so the fetched assets are shown without starting
         * another fetch.
         */
        @Override
        public void onResponse(Content response) {
            setArticleInfo(article, relatedContent, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, true);
        }

        /**
         * An error also rebinds with the skip flag, so the article is shown with whatever assets
         * it has and no further fetch follows.
         */
        @Override
        public void onError(Exception e) {
            setArticleInfo(article, relatedContent, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, true);
        }
    }
}
