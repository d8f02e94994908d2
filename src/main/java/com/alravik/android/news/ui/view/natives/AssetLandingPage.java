/*
 * Shows one news asset (general content, a gallery, a video, a video playlist, an image, or bare
 * push alert text) as a vertical RecyclerView list driven by an AssetLandingPageAdapter, along
 * with an optional headline, a followable topic and a paywall modal. Content and playlists whose
 * assets are not yet populated take two passes. The first pass hides the list and calls
 * ContentApiKt.populateContent. Its listener then calls the same setter again with isPopulated
 * true, whether population succeeded or failed. Each setter builds a fresh view model and adapter
 * from the related content and click listener it currently holds, so those should be set first.
 * Pause, resume and destroy events are forwarded to whatever adapter the list currently has.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.AssetLandingPageAdapter;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.PaywallBlockerModal;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.model.AssetLandingPageViewModel;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class AssetLandingPage extends FollowTopicContentView implements MinimalLifecycleListener {
    public static final String AD_POSITION_TOP = "article_banner_top";

    private RecyclerView recyclerView;
    private AssetLandingPageClickListener assetLandingPageClickListener;
    /**
     * Only setContent stores its adapter here, so setPaywallInteractionListener can reach it;
     * adapters installed by the other setters are not tracked by this field.
     */
    private AssetLandingPageAdapter adapter;
    /**
     * Kept so that an adapter built by a later setContent call still receives a listener that was
     * set before it existed.
     */
    private PaywallView.InteractionHandler paywallInteractionListener;
    /**
     * Read each time a view model is built, so addRelatedArticles must be called before a setter
     * for the list to include it; it stays null until then.
     */
    private List<Content> relatedContent;

    public AssetLandingPage(Context context) {
        super(context);
        init();
    }

    public AssetLandingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AssetLandingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout must be inflated before the lookups below; paywallBlockerModal is a field
        // inherited from FollowTopicContentView.
        setContentView(R.layout.native_article);

        recyclerView = findViewById(R.id.recycler_article);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        paywallBlockerModal = findViewById(R.id.paywall_blocker_modal);
    }

    public void setHeadline(String headline, Calendar publishDate, Calendar modDate, Content gcmContent) {
        // headlineView is inherited from the superclass; dates and the content object may be null,
        // as setImage and setVideoPlaylist pass them.
        headlineView.setAssetInfo(headline, publishDate, modDate, gcmContent);
    }

    public void setPushAlertDescription(String description, String topic){
        // With an adapter already present, its view model is edited in place rather than replaced;
        // the tagline changes only when a topic is given.
        AssetLandingPageAdapter adapter1 = (AssetLandingPageAdapter) recyclerView.getAdapter();
        if(adapter1 != null) {
            adapter1.getViewModel().editDescription(description);
            if(topic != null)
                adapter1.getViewModel().editTagline(topic);
            // The view model was changed behind the adapter's back, so every row must be rebound
            // to show the new text.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // No adapter yet: build one from the push alert text alone, without a topic
            setTopic(null, null, null);

            AssetLandingPageViewModel assetLandingPageViewModel = new AssetLandingPageViewModel(description, topic);
            recyclerView.setAdapter(new AssetLandingPageAdapter(assetLandingPageViewModel, assetLandingPageClickListener));
        }
    }

    public void setContent(Content content, boolean displayHeadline, boolean isPaywallForceAppend,
                           String notificationTag, boolean isPopulated) {
        // Population runs only when the caller has not vouched for the content and its assets are
        // still missing; the second pass passes true and so never re-enters this branch.
        if(!isPopulated && !content.areAssetsPopulated()){
            recyclerView.setVisibility(View.INVISIBLE);

            // The listener renders through setContent again on both success and error, but it
            // passes null as notificationTag on that second pass.
            ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(getContext()), content, content.getSiteCode(),
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    new AssetPopulateListener(content, displayHeadline, isPaywallForceAppend));
        } else {
            if (displayHeadline) {
                setHeadline(content.getHeadline(), content.getDateCreated(), content.getDateModified(), content);
            }

            setTopic(TopicsUtilsKt.getFollowableTopic(getContext(),
                    content.getRelatedTopics()), content.getSiteCode(), null);

            FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
    
            // Utils decides from the content and remote config whether the modal is shown;
            // isPaywallForceAppend is passed straight through to that decision.
            boolean isPaywallVisible = Utils.showPaywallBlockingModal(getContext(), content, fireflyConfig, isPaywallForceAppend);
            if (isPaywallVisible) {
                // A local content block or premium content counts as a hard block; the mapper also
                // receives the registration and metered flags to choose what the modal shows.
                boolean isHardBlock = Utils.isLocalContentBlock(getContext(), content) || content.isPremiumContent();
                paywallBlockerModal.setVisibility(View.VISIBLE);
                paywallBlockerModal.setData(PaywallBlockerModal.ViewModel.Mapper.map(fireflyConfig, isHardBlock, content.isRegistrationRequired(), content.isMeteredContent(), getContext()));
            } else {
                paywallBlockerModal.setVisibility(View.GONE);
            }
    
            AssetLandingPageViewModel viewModel = new AssetLandingPageViewModel(getContext(), content, relatedContent);
            // A new adapter replaces any previous one on every call and is kept in the field for
            // later listener updates.
            adapter = new AssetLandingPageAdapter(viewModel, assetLandingPageClickListener, notificationTag);
            // Undoes the INVISIBLE set while the content was being populated.
            recyclerView.setVisibility(VISIBLE);
            recyclerView.setAdapter(adapter);
            // The new adapter has none of the old adapter's state, so a previously stored paywall
            // listener is reapplied here.
            if (paywallInteractionListener != null) {
                adapter.setPaywallInteractionListener(paywallInteractionListener);
            }
        }
    }

    /**
     * Uses the context passed in rather than getContext(), has no population step, and leaves the
     * list's visibility as it is.
     */
    public void setAssetGallery(AssetGallery gallery, boolean displayHeadline, Context context, String notificationTag) {
        if (displayHeadline) {
            setHeadline(gallery.getHeadline(), gallery.getDateCreated(), gallery.getDateModified(), gallery);
        }

        setTopic(TopicsUtilsKt.getFollowableTopic(context, gallery.getRelatedTopics()), gallery.getSiteCode(), null);

        AssetLandingPageViewModel assetLandingPageViewModel = new AssetLandingPageViewModel(context, gallery, relatedContent);
        recyclerView.setAdapter(new AssetLandingPageAdapter(assetLandingPageViewModel, assetLandingPageClickListener, notificationTag));
    }

    /**
     * Unlike setAssetGallery, no notification tag reaches the adapter.
     */
    public void setVideo(Video video, boolean displayHeadline, Context context) {
        if (displayHeadline) {
            setHeadline(video.getHeadline(), video.getDateCreated(), video.getDateModified(), video);
        }

        setTopic(TopicsUtilsKt.getFollowableTopic(context, video.getRelatedTopics()), video.getSiteCode(), null);

        AssetLandingPageViewModel assetLandingPageViewModel = new AssetLandingPageViewModel(context, video, relatedContent);
        recyclerView.setAdapter(new AssetLandingPageAdapter(assetLandingPageViewModel, assetLandingPageClickListener));
    }

    public void setVideoPlaylist(VideoPlaylist videoPlaylist, boolean displayHeadline) {
        // Passing false makes the overload check whether the playlist's assets still need
        // populating.
        setVideoPlaylist(videoPlaylist, displayHeadline, false);
    }

    public void setVideoPlaylist(VideoPlaylist videoPlaylist, boolean displayHeadline, boolean isPopulated) {
        // Same two-pass flow as setContent: hide the list, populate, then come back through the
        // listener with isPopulated true.
        if(!isPopulated && !videoPlaylist.areAssetsPopulated()){
            recyclerView.setVisibility(View.INVISIBLE);
            ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(getContext()),
                    videoPlaylist, videoPlaylist.getSiteCode(),
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    new VideoPlaylistPopulateListener(videoPlaylist, displayHeadline));
        } else {
            if(displayHeadline){
                // Playlists are shown without creation or modification dates.
                setHeadline(videoPlaylist.getHeadline(), null, null, videoPlaylist);
            }

            setTopic(TopicsUtilsKt.getFollowableTopic(getContext(), videoPlaylist.getRelatedTopics()), videoPlaylist.getSiteCode(), null);

            AssetLandingPageViewModel assetLandingPageViewModel = new AssetLandingPageViewModel(getContext(), videoPlaylist, relatedContent);
            recyclerView.setVisibility(VISIBLE);
            recyclerView.setAdapter(new AssetLandingPageAdapter(assetLandingPageViewModel, assetLandingPageClickListener));
        }
    }

    /**
     * The modal always gets the handler; the adapter gets it only if setContent has built one, and
     * otherwise it is applied when setContent runs.
     */
    public void setPaywallInteractionListener(PaywallView.InteractionHandler listener) {
        paywallInteractionListener = listener;
        paywallBlockerModal.setInteractionHandler(listener);
        if (adapter != null) {
            adapter.setPaywallInteractionListener(listener);
        }
    }

    public void setAssetLandingPageClickListener(AssetLandingPageClickListener assetLandingPageClickListener) {
        this.assetLandingPageClickListener = assetLandingPageClickListener;
    }

    public void setImage(Image image, boolean displayHeadline) {
        if (displayHeadline) {
            // Images pass no dates and no content object to the headline.
            setHeadline(image.getHeadline(), null, null, null);
        }

        setTopic(TopicsUtilsKt.getFollowableTopic(getContext(), image.getRelatedTopics()), image.getSiteCode(), null);

        AssetLandingPageViewModel assetLandingPageViewModel = new AssetLandingPageViewModel(getContext(), image, relatedContent);
        recyclerView.setAdapter(new AssetLandingPageAdapter(assetLandingPageViewModel, assetLandingPageClickListener));
    }

    /**
     * The cast holds because every setter in this class installs an AssetLandingPageAdapter;
     * nothing happens before the first setter runs.
     */
    @Override
    public void onPause() {
        if(recyclerView.getAdapter() != null){
            ((AssetLandingPageAdapter)recyclerView.getAdapter()).onPause();
        }
    }

    @Override
    public void onResume() {
        if(recyclerView.getAdapter() != null){
            ((AssetLandingPageAdapter)recyclerView.getAdapter()).onResume();
        }
    }

    @Override
    public void onDestroy() {
        if(recyclerView.getAdapter() != null){
            ((AssetLandingPageAdapter)recyclerView.getAdapter()).onDestroy();
        }
    }

    public void addRelatedArticles(List<Content> relatedContent){
        this.relatedContent = relatedContent;
    }

    /**
     * Captures the first-pass arguments so the listener can replay setContent; the response object
     * is not used, and the captured content is rendered again even on error, so the list becomes
     * visible in both cases.
     */
    private class AssetPopulateListener implements ContentRetrievalListener<Content>{
        private Content content;
        private boolean displayHeadline;
        private boolean isPaywallForceAppend;

        AssetPopulateListener(Content content, boolean displayHeadline, boolean isPaywallForceAppend) {
            this.content = content;
            this.displayHeadline = displayHeadline;
            this.isPaywallForceAppend = isPaywallForceAppend;
        }

        @Override
        public void onResponse(Content response) {
            setContent(content, displayHeadline, isPaywallForceAppend, null, true);
        }

        @Override
        public void onError(Exception e) {
            setContent(content, displayHeadline, isPaywallForceAppend, null, true);
        }
    }

    /**
     * Replays setVideoPlaylist with isPopulated true on both response and error, ignoring the
     * response object.
     */
    private class VideoPlaylistPopulateListener implements ContentRetrievalListener<Content>{
        private VideoPlaylist videoPlaylist;
        private boolean displayHeadline;

        VideoPlaylistPopulateListener(VideoPlaylist videoPlaylist, boolean displayHeadline) {
            this.videoPlaylist = videoPlaylist;
            this.displayHeadline = displayHeadline;
        }

        @Override
        public void onResponse(Content response) {
            setVideoPlaylist(videoPlaylist, displayHeadline, true);
        }

        @Override
        public void onError(Exception e) {
            setVideoPlaylist(videoPlaylist, displayHeadline, true);
        }
    }

    /**
     * Callbacks handed to each adapter this view builds; the gallery callback also carries a
     * notification id.
     */
    public interface AssetLandingPageClickListener {
        void onLandingPageVideoPlaylistClicked(VideoPlaylist content);
        void onLandingPageVideoClicked(Video content);
        void onLandingPageGalleryClicked(AssetGallery gallery, String notificationId);
        void onLandingPagePromoClicked(Article article);
        void onLandingPageImageClicked(Image image);
        void onLandingPageAugmentedRealityClicked(Content content);
    }
}
