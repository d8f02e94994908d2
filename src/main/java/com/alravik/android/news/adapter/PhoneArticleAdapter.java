/*
 * Renders one article on phones as a RecyclerView list of typed items held by a
 * PhoneArticleViewModel, switching on each item's getItemViewType() to build text, media, ad,
 * paywall, recommendation and module rows. onCreateViewHolder creates and mostly fills each row
 * once. onBindViewHolder only refreshes state that changes later, such as ad visibility,
 * related-article clicks and module updates. Ads are requested through DfpAdRetriever, and its
 * listener callbacks flip the AdItem hide flag and call notifyItemChanged. Retrieved ad views and
 * parsed paragraph spans are cached by adapter position, so both caches must be shifted whenever
 * an item is removed from the middle of the list.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.content.news.articles.entities.PullQuote;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.piano.PianoUtil;
import com.alravik.android.news.staticvalues.Themes;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.view.BylineTimestampTextView;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.ui.view.IconButton;
import com.alravik.android.news.ui.view.InlineViewPager;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.PaywallViewBlocking;
import com.alravik.android.news.ui.view.PersonalizeContentView;
import com.alravik.android.news.ui.view.RecommendedContentTemplate;
import com.alravik.android.news.ui.view.RecommendedContentView;
import com.alravik.android.news.ui.view.RelatedContentView;
import com.alravik.android.news.ui.view.model.ArticleViewModel;
import com.alravik.android.news.ui.view.model.PhoneArticleViewModel;
import com.alravik.android.news.ui.view.natives.ArticleBodyParagraphView;
import com.alravik.android.news.ui.view.natives.ArticleImageView;
import com.alravik.android.news.ui.view.natives.AssetCaptionTextView;
import com.alravik.android.news.ui.view.natives.OembedView;
import com.alravik.android.news.ui.view.natives.RelatedTagsView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.LocalPropertiesUtil;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;

import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.InReadAdView;

public class PhoneArticleAdapter extends ArticleAdapter {

	/**
	 * Parsed HTML paragraph text keyed by adapter position, so a recreated paragraph row reuses
	 * the Spannable instead of parsing the same HTML again.
	 */
	private SparseArray<Spannable> cachedHtmlTextSpans;
	/**
	 * Ad views that have finished loading, keyed by adapter position. A row recreated for that
	 * position re-attaches the loaded view instead of starting a new ad request.
	 */
	private SparseArray<View> positionToAdViewMap;
	private LayoutInflater inflater;

	public PhoneArticleAdapter(final Context context, final Article article, final List<Content> content,
							   final boolean hasPremiumContent, final boolean isBrandedContent,
							   final String originatingSection, final String frontAssignment) {
		super(context, article, originatingSection, frontAssignment);
        // The view model owns the ordered item list that every position lookup in this adapter
        // indexes into, including the async ad and gallery callbacks.
        viewModel = new PhoneArticleViewModel(article, content, context, hasPremiumContent, isBrandedContent);
		inflater = LayoutInflater.from(context);

		cachedHtmlTextSpans = new SparseArray<>();

        // The stored theme name is turned back into the enum with Themes.valueOf, which throws
        // IllegalArgumentException if the name matches no constant. With no stored name, the
        // default theme is used.
        final Themes theme = PreferencesManager.getThemeString(context) != null
                ? Themes.valueOf(PreferencesManager.getThemeString(context))
                : Themes.getDefaultTheme();
        this.articleTextSizeFromTheme = theme.getArticleTextSize(context);
	    // -1 means no related article has been clicked yet. The click listener set in
	    // onBindViewHolder replaces it with an absolute list position.
	    this.relatedClickedPos = -1;
	    positionToAdViewMap = new SparseArray<View>();
	}

    /**
     * Builds each row and fills it with its content at creation time. The viewType argument is
     * used as the row's position: it indexes getArticleItems() and keys both caches. The item
     * found there decides which branch runs through its own getItemViewType(). Unknown types fall
     * through to an empty View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

		final RecyclerView.ViewHolder vh;

		Context context = parent.getContext();

		// The cast relies on getArticleItems() holding ArticleItem instances. An index outside the
		// list would throw here before any view is created.
		final ArticleViewModel.ArticleItem articleItem = (ArticleViewModel.ArticleItem) viewModel.getArticleItems().get(viewType);

		final int itemViewType = articleItem.getItemViewType();

		switch (itemViewType) {
		case 2 :
			// The oEmbed view gets its listener and data at creation. onBindViewHolder only
			// resumes it.
			final OembedView oembedView = new OembedView(parent.getContext());
			final Oembed oembed = (Oembed) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			oembedView.setArticleViewListener(articleViewListener);
			oembedView.setData(oembed);
			vh = new OembedViewHolder(oembedView);
			break;

		case 3 :
			final VideoViewHolder videoViewHolder = new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
			vh = videoViewHolder;
			final Video video = (Video) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			videoViewHolder.videoThumb.setImageUrl(video.getVideostill());
			videoViewHolder.videoThumb.setDegradation(0.7f);
			videoViewHolder.videoThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					articleViewListener.onVideoClicked(v, video, article);
				}
			});
			// The label pairs a play icon drawable, resolved against the item view's theme, with
			// the formatted duration. The content description on the next lines spells the same
			// length in spoken form for TalkBack.
			videoViewHolder.auxInfo.setData(ResourcesCompat.getDrawable(videoViewHolder.itemView.getResources(), R.drawable.ic_video_white, videoViewHolder.itemView.getContext().getTheme()), "Play | " + com.alravik.android.news.utils.Utils.formatVideoLength(video.getLength()));
			String label = "Video with " + video.getHeadline() + " length " + Utils.getTalkbackTime(video.getLength());
			videoViewHolder.videoThumb.setContentDescription(label);
			videoViewHolder.videoDescription.setText(video.getShortDescription());
			videoViewHolder.videoTitle.setText(video.getHeadline());
			break;

		case 4 :
			final GalleryViewHolder gvh = new GalleryViewHolder(inflater.inflate(R.layout.article_gallery_asset, parent, false));
			vh = gvh;

			final AssetGallery assetGallery = (AssetGallery) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();

			gvh.inlineViewPager.setContentDescription("Gallery");
			gvh.title.setText(assetGallery.getHeadline());

			// The gallery asset arrives without its slides. They are fetched asynchronously,
			// preferring fresh data, from production or non-production according to the
			// environment manager. GallerySlidesRetriever fills the pager when the response
			// arrives.
			boolean populateAtProduction = ApiEnvironmentManager.isProduction(parent.getContext());
			String gallerySiteCode = assetGallery.getSiteCode();
			CancelableRequest request = ContentApiKt.populateContent(populateAtProduction,
					assetGallery, gallerySiteCode, ContentRetriever.CachePolicy.PREFER_FRESH,
					new GallerySlidesRetriever(this, assetGallery, gvh, article));

			// The pending request is kept in the shared activeRequests list so it can still be
			// reached after this method returns.
			activeRequests.add(request);
			break;

		case 5:
			final VideoViewHolder videoPlaylistViewHolder = new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
			vh = videoPlaylistViewHolder;
			final VideoPlaylist videoPlaylist = (VideoPlaylist) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			String imgUrl = videoPlaylist.getImageUrl();
			// A playlist without its own image falls back to the still of its first video. With no
			// image and no videos, setImageUrl receives null.
			if (imgUrl == null && videoPlaylist.getAssetVideos().size() > 0) {
				Video defaultVideo = (Video) videoPlaylist.getAssetVideos().get(0);
				imgUrl = defaultVideo.getVideostill();
			}
			videoPlaylistViewHolder.videoThumb.setImageUrl(imgUrl);
			videoPlaylistViewHolder.videoThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					articleViewListener.onVideoPlaylistClicked(v, videoPlaylist, article.getExclusions());
				}
			});
			videoPlaylistViewHolder.auxInfo.setData(ResourcesCompat
							.getDrawable(videoPlaylistViewHolder.itemView.getResources(),
									R.drawable.ic_video_white,
									videoPlaylistViewHolder.itemView.getContext().getTheme()),
					String.format("%s Videos", videoPlaylist.getAssetVideos().size()));
			// The count is read from getAssetVideos().size(). For example, three videos give "3
			// Videos" on the label and "Video Playlist 3 videos" as the spoken description.
			videoPlaylistViewHolder.videoThumb.setContentDescription("Video Playlist " + videoPlaylist.getAssetVideos().size() + " videos");
			videoPlaylistViewHolder.videoDescription.setText(videoPlaylist.getDescription());
			videoPlaylistViewHolder.videoTitle.setText(videoPlaylist.getHeadline());
			break;

		case 6 :
			final VideoViewHolder vrVideoViewHolder = new VideoViewHolder(inflater.inflate(R.layout.nativearticle_video, parent, false));
			vh = vrVideoViewHolder;
			final VrVideo vrVideo = (VrVideo) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			vrVideoViewHolder.videoThumb.setImageUrl(vrVideo.getVideostill());
			vrVideoViewHolder.videoThumb.setDegradation(0.7f);
			vrVideoViewHolder.videoThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					articleViewListener.onVrVideoClicked(v, vrVideo);
				}
			});
			vrVideoViewHolder.auxInfo.setData(ResourcesCompat.getDrawable(vrVideoViewHolder.itemView.getResources(), R.drawable.ic_video_white, vrVideoViewHolder.itemView.getContext().getTheme()), "Play | " + vrVideo.getLength());
			vrVideoViewHolder.videoDescription.setText(vrVideo.getShortDescription());
			vrVideoViewHolder.videoTitle.setText(vrVideo.getHeadline());
			String videoLengthTalkback = Utils.getTalkbackTime(vrVideo.getLength());
			vrVideoViewHolder.videoThumb.setContentDescription("360 Video " + vrVideo.getHeadline() + " with length " + videoLengthTalkback);
			break;

		case 7 :
			//bottom ad
			AdViewHolder bottomAdViewHolder = new AdViewHolder(inflater.inflate(R.layout.nativearticle_ad_branded_spike,
					parent, false));
			vh = bottomAdViewHolder;
			// Branded content never requests the bottom ad, and its frame is set to GONE.
			// Otherwise the row reuses a cached ad view or starts a request.
			if (!isBrandedContent) {
				ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) articleItem;
				// A cached ad view for this position means an earlier request already succeeded,
				// so it is moved into the new holder instead of requesting again.
				if (positionToAdViewMap.get(viewType) != null) {
					View adView = positionToAdViewMap.get(viewType);
					// An Android View can have only one parent. The cached ad must be detached
					// from its old holder before addView, or addView throws IllegalStateException.
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					bottomAdViewHolder.adView.addView(adView);
				} else {
					AdSettings.Builder bottomMelsadexAdSettings = MelsadexUtility.getMelsadexAdSettings(article,
							PreferencesManager.getNightModeEnabled(context),
							ApplicationConfiguration.getAppConfig(context).getMelsadexConfig());

					// getBottomAdCount() is passed as the ad position used in the ad parameters,
					// and this position becomes the key the result is cached under. The last
					// argument is true for the bottom ad and false for inline ads.
					requestAd(bottomMelsadexAdSettings, adItem.getAdPositionName(),
							adItem.getBottomAdCount(), bottomAdViewHolder, viewType, true);
				}
			} else {
				bottomAdViewHolder.adView.setVisibility(View.GONE);
			}
			break;

		case 8:
			// Without a network connection, the recirculation header becomes an empty View. The
			// row keeps its position but shows nothing.
			if (!Network.isNetworkAvailable(context)) {
				vh = new PhoneArticleAdapter.ViewHolder(new View (parent.getContext()));
			} else {
				View recirculationHeaderView =  LayoutInflater.from(context).inflate(R.layout.related_articles_header_view, parent, false);
				TextView tw = (TextView)recirculationHeaderView.findViewById(R.id.heading_title);
				String headingText = context.getString(R.string.article_recirc_module_heading_format,
						ApplicationConfiguration.getAppConfig(context).getPublicationName().toUpperCase());
				tw.setText(headingText);
				vh = new PhoneArticleAdapter.ViewHolder(recirculationHeaderView);
			}
			break;

		case 9:
			if (!Network.isNetworkAvailable(context)) {
				vh = new PhoneArticleAdapter.ViewHolder(new View (parent.getContext()));
			} else {
				RelatedContentView relatedContentView = new RelatedContentView(parent.getContext());
				relatedContentView.setCurrentSection(article.getSection());
				ArticleViewModel.RelatedContentItem relatedItem = (ArticleViewModel.RelatedContentItem) articleItem;
				// Related content of type TEXT is shown as an article. Any other content type is
				// cast to Asset, so a non-text item that is not an Asset would throw
				// ClassCastException here.
				if (relatedItem.getRelatedContent().getContentType().equals(Content.ContentType.TEXT)) {
					relatedContentView.setArticle((Article)relatedItem.getRelatedContent(), relatedItem.getPosition());
				} else {
					relatedContentView.setAsset((Asset)relatedItem.getRelatedContent(), relatedItem.getPosition());
				}

				vh = new PhoneArticleAdapter.ViewHolder(relatedContentView);
			}
			break;

		case 10:
			View relatedTagsModule = LayoutInflater.from(context).inflate(R.layout.related_tags_view, parent, false);
			RelatedTagsView relatedTagsView = (RelatedTagsView)relatedTagsModule.findViewById(R.id.related_tags_view);
			// The tag list merges the article's related tags with the topics the user follows.
			relatedTagsView.setTags(UtilNews.getRelatedAndFollowedTags(context, article,
					PreferencesManager.getFollowedTopicsList(context)));

			// The module view is hidden rather than removed, so the item list and its positions
			// stay unchanged.
			if (relatedTagsView.isEmpty()) {
				relatedTagsModule.setVisibility(View.GONE);
			}

			vh = new PhoneArticleAdapter.ViewHolder(relatedTagsModule);
			break;

		case 11:
			final SponsorDisclaimerViewHolder sponsorDisclaimerViewHolder = new SponsorDisclaimerViewHolder(inflater.inflate(R.layout.article_body_sponsor_disclaimer_text_view, parent, false));
			vh = sponsorDisclaimerViewHolder;
			sponsorDisclaimerViewHolder.sponsorText.setText(context.getString(R.string.articleSponsorDisclaimerBottom));
		    break;

		case 12:
			PaywallViewBlocking blockingPaywallView = new PaywallViewBlocking(context);

			ArticleViewModel.BlockingPaywallItem item = (ArticleViewModel.BlockingPaywallItem)articleItem;
			String hiddenContent = item.getHiddenParagraphValue();
			boolean showBlockingPaywall = item.isPremiumBlock();

			// The blocking paywall is built from the hidden paragraph text, the login state and
			// the premium-block flag of the item, with "articlesnippet" as its placement name.
			PaywallViewBlocking.ViewModel model = PaywallViewBlocking.ViewModel.Mapper.map(hiddenContent,
					fireflyConfig, SubscriptionManager.isLoggedIn(context), "articlesnippet", showBlockingPaywall, context);

			blockingPaywallView.setData(model);

			blockingPaywallView.setInteractionHandler(paywallInteractionListener);
			vh = new PhoneArticleAdapter.ViewHolder(blockingPaywallView);
			break;

		case 13:
			PaywallView nonBlockingPaywallView = new PaywallView(context);

			// The non-blocking promo card uses the "freearticlepromocard" placement and takes
			// whether registration views were already used into account.
			PaywallView.ViewModel nonBlockingModel = PaywallView.ViewModel.Mapper.map(fireflyConfig, SubscriptionManager.isLoggedIn(context),
					"freearticlepromocard", true, false, false, Utils.hasUsedRegistrationViews(context), context);

			nonBlockingPaywallView.setData(nonBlockingModel);
			nonBlockingPaywallView.setInteractionHandler(paywallInteractionListener);

			vh = new PhoneArticleAdapter.ViewHolder(nonBlockingPaywallView);
			break;

		case 14:
			// bottom timestamp
			final String[] articleBottomTimestamp = Utils.getArticleTimestampBottom(article.getDateCreated(), article.getDateModified());
			final BottomTimestampViewHolder bottomTimestampViewHolder = new BottomTimestampViewHolder(inflater.inflate(R.layout.article_bottom_timestamp, parent, false));
			vh = bottomTimestampViewHolder;

			// A null result from getArticleTimestampBottom hides the timestamp. Otherwise its
			// first two entries are passed to setStrings.
			if (articleBottomTimestamp != null) {
				bottomTimestampViewHolder.txtArticleTimestamp.setStrings(articleBottomTimestamp[0], articleBottomTimestamp[1]);
				bottomTimestampViewHolder.txtArticleTimestamp.setVisibility(View.VISIBLE);
			} else {
				bottomTimestampViewHolder.txtArticleTimestamp.setVisibility(View.GONE);
			}
			break;

		case 15 :
			final View view = inflater.inflate(R.layout.nativearticle_sharebutton, parent, false);
			final ShareButtonViewHolder shareBtnViewHolder = new ShareButtonViewHolder(view);
			final String talkbackText = "Share Button";
			shareBtnViewHolder.btnShare.setContentDescription(talkbackText);
			shareBtnViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					articleViewListener.onShareClicked(v, article);
				}
			});
			vh = shareBtnViewHolder;
			break;

		case 16 :
		case 103 :
			// Types 16 and 103 share the paragraph layout, whose root view is the
			// ArticleBodyParagraphView.
			final TextViewHolder textViewHolder = new TextViewHolder(inflater.inflate(R.layout.fragment_articles_body_paragraph_text_view, parent, false));
			vh = textViewHolder;
			final Spannable cachedSpan = cachedHtmlTextSpans.get(viewType);
			// On the first creation for a position, the HTML is parsed and its Spannable is
			// cached. Later creations skip parsing and set the cached span directly. The theme
			// text size is applied in both paths.
			if (cachedSpan == null) {
				final PhoneArticleViewModel.TextItem textItem = (PhoneArticleViewModel.TextItem) articleItem;
				textViewHolder.articleBodyParagraphView.setTextFromHtml(textItem.getText());
				final Spannable spannable = textViewHolder.articleBodyParagraphView.getSpannable();
				textViewHolder.articleBodyParagraphView.setTextSize(this.articleTextSizeFromTheme);
				cachedHtmlTextSpans.put(viewType, spannable);
			} else {
				textViewHolder.articleBodyParagraphView.setTextSize(this.articleTextSizeFromTheme);
				textViewHolder.articleBodyParagraphView.setText((Spannable) cachedSpan);
			}
			break;

        case 17:
            final PhoneArticleAdapter.ViewHolder recommendedContentHeaderViewHolder =
                    new PhoneArticleAdapter.ViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.recommended_articles_header_view, parent, false)
                    );

            recommendedContentHeaderViewHolder.itemView.findViewById(R.id.sponsoredLinksByTaboola)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the sponsored-links label opens a fixed external page with
                            // an ACTION_VIEW intent.
                            Uri linkUri = Uri.parse("https://popup.taboola.com/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                            context.startActivity(intent);
                        }
                    });

            int width = RECOMMENDED_WIDTH_PX;
            int height = RECOMMENDED_HEIGHT_PX;
            String type = "text";
            String appId = adId;

            // Recommendations are requested every time this header row is created, with the fixed
            // recommended width and height in pixels, type "text" and the adapter's adId.
            requestTaboolaRecommendations(String.valueOf(width), String.valueOf(height), type, appId, context, null);

            vh = recommendedContentHeaderViewHolder;
            break;
        case 18:
            if (!Network.isNetworkAvailable(context)) {
                vh = new PhoneArticleAdapter.ViewHolder(new View (parent.getContext()));
            } else {
                // The recommended rows reuse the RecommendedContentView that the item already
                // holds. setRecommendedContentData later fills these same view instances with
                // results.
                RecommendedContentView recommendedArticleView = articleItem.getRecommendedContentView();
                vh = new PhoneArticleAdapter.ViewHolder(recommendedArticleView);
            }

            break;

		case 19:
			//feedback text
			final FeedbackTextViewHolder feedbackTextViewHolder = new FeedbackTextViewHolder(inflater.inflate(R.layout.feedback_text, parent, false));
			vh = feedbackTextViewHolder;
			feedbackTextViewHolder.shareFeedbackText.setText(FrontUtils.getFeedbackSpannable(context, R.string.feedback_text), TextView.BufferType.SPANNABLE);
			// The feedback listener receives the adapter, the holder and the article id, so it can
			// act on this row when tapped.
			feedbackTextViewHolder.shareFeedbackText.setOnClickListener(new ArticleAdapter.OnFeedbackClickListener(this, feedbackTextViewHolder, viewModel.getArticleId()));
			break;

		case 20:
		    final String siteCode = article.getSiteCode();

		    //if it is usa today network find site code based on content source code
		    final String localSiteCode = article.getSiteCode().equalsIgnoreCase("USAT") ?
					article.getContentSourceCode() :
					siteCode;

		    // With the rule above, an article whose site code is "USAT" and whose content source
		    // code is X is looked up as site X. Any other site code is used as is.
		    final LocalProperty localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(localSiteCode);

		    //site is not configured - do not display anything
		    if (localProperty == null) {
			    vh = new PhoneArticleAdapter.ViewHolder(new View (parent.getContext()));
		    } else {
			    View localContentRibbon =  LayoutInflater.from(context).inflate(R.layout.local_content_ribbon, parent, false);
			    TextView tv = (TextView)localContentRibbon.findViewById(R.id.local_content_ribbon_text);

			    tv.setText(FrontUtils.getUnderlinedSpannable(context,
						context.getString(R.string.for_more_local_stores_download) + " " + localProperty
								.getPublicationName() + " app",
					    localProperty.getPublicationName() + " app",
					    R.color.white));

			    // A tap first records the analytics event, then opens the download for the
			    // configured local property's app.
			    localContentRibbon.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(final View v) {
					    AnalyticsUtility.trackNearbyNewsMoreStoriesArticle(context);
					    LocalPropertiesUtil.downloadApp(localProperty, context);
				    }
			    });

			    vh = new PhoneArticleAdapter.ViewHolder(localContentRibbon);
		    }
			break;
		case 21:
			Context c = parent.getContext();
			PhoneArticleViewModel.FeaturedTopicsItem featuredTopicsItem = (PhoneArticleViewModel.FeaturedTopicsItem) articleItem;
			// The module impression is logged when the row is created, not on every bind, with the
			// featured topics tag followed by "|article".
			AnalyticsUtility.gaModuleImpression(c, featuredTopicsItem.featuredTopicsConfig.getFeaturedTopicsTag()+"|article");
			final FeaturedTopicsArticleViewHolder featuredTopicsArticleViewHolder = new FeaturedTopicsArticleViewHolder(inflater.inflate(R.layout.topics_article_view, parent, false), featuredTopicsItem);
			vh = featuredTopicsArticleViewHolder;
			break;
		case 22:
			vh = new LocalContentMatchViewHolder(new DigDeeperModule(context), (PhoneArticleViewModel.LocalContentMatchItem) articleItem);
			break;
		case 23:
			vh = new CommentsViewHolder(inflater.inflate(R.layout.comments_button, parent, false));
			break;
		case 24:
			final ArticleViewModel.MoreLikeThisItem moreLikeThisItem = (ArticleViewModel.MoreLikeThisItem) articleItem;
			View moreLikeThisView = inflater.inflate(R.layout.more_like_this, parent, false);
			// Tapping the card logs an analytics tap, then opens the related article by the id of
			// the item's content.
			moreLikeThisView.findViewById(R.id.card).setOnClickListener(cardView -> {
				AnalyticsUtility.gaModuleArticleTap(context, "morelikethis", article);
				context.startActivity(ActivityStandaloneNews.getRelatedArticleLaunchIntent(context,
						moreLikeThisItem.getMoreLikeThisContent().getId()));
			});
			vh = new MoreLikeThisViewHolder(moreLikeThisView, moreLikeThisItem);
			break;
		case 25:
			vh = new AutoFragmentViewHolder(inflater.inflate(R.layout.autofragment_article_item, parent, false));
			break;
		case 26:
			final ArticleViewModel.NewsNearYouItem newsNearYouItem = (ArticleViewModel.NewsNearYouItem) articleItem;
			PersonalizeContentView personalizedNewsView = new PersonalizeContentView(context);
			// Dismissing the personalized module removes its item and shifts both position-keyed
			// caches down by one past that index. The removal is then announced, and the module's
			// config is disabled. The shift has to happen before later rows are recreated, or they
			// would read the cached span or ad of their old neighbour.
			personalizedNewsView.getCloseButton().setOnClickListener(v -> {
				AnalyticsUtility.gaModuleDismiss(context, "personalizedModule" + newsNearYouItem.getAnalyticsTag());
				AnalyticsUtility.trackGenericEvent("module|" + newsNearYouItem.getAnalyticsTag() + "|x|", context);
				viewModel.getArticleItems().remove(viewType);
				cachedHtmlTextSpans = shiftedAfterRemoval(cachedHtmlTextSpans, viewType);
				positionToAdViewMap = shiftedAfterRemoval(positionToAdViewMap, viewType);
				personalizedNewsView.setVisibility(View.GONE);
				this.notifyItemRemoved(viewType);
				newsNearYouItem.getConfig().setEnabled(false);
			});
			vh = new NewsNearYouViewHolder(personalizedNewsView, newsNearYouItem);
			break;
		case 101:
		case 102:
			AdViewHolder adViewHolderRegular = new AdViewHolder(inflater.inflate(R.layout.nativearticle_ad,
					parent, false));
			vh = adViewHolderRegular;
			// Inline ad types 101 and 102 follow the same reuse-or-request path as the bottom ad,
			// but without the branded-content check.
			ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) articleItem;

			if (positionToAdViewMap.get(viewType) != null) {
				View adView = positionToAdViewMap.get(viewType);
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				adViewHolderRegular.adView.addView(adView);
			} else {
				AdSettings.Builder melsadexAdSettings = MelsadexUtility.getMelsadexAdSettings(article,
						PreferencesManager.getNightModeEnabled(context),
						ApplicationConfiguration.getAppConfig(context).getMelsadexConfig());

				requestAd(melsadexAdSettings, adItem.getAdPositionName(),
						adItem.getBottomAdCount(), adViewHolderRegular, viewType, false);
			}
			break;
		case 104:
			final Image image = (Image) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			ArticleImageView articleImageView = new ArticleImageView(parent.getContext());
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT);
			articleImageView.setLayoutParams(layoutParams);
			articleImageView.setData(image);
			articleImageView.setContentDescription("Image");

			articleImageView.setImageClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					articleViewListener.onImageClicked(view, image);
				}
			});

			// The lead image shows its credit instead of its caption.
			if (image.getId().equals(leadAssetId)) {
				articleImageView.hideCaption();
				articleImageView.displayImageCredit();
			}

			vh = new ViewHolder(articleImageView);
			break;
		case 105: // Pull Quote
			PullQuoteViewHolder pullQuoteViewHolder = new PullQuoteViewHolder(inflater.inflate(R.layout.nativearticle_pullquote, parent, false));
			vh = pullQuoteViewHolder;
			PullQuote pullQuote = (PullQuote) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
			pullQuoteViewHolder.tvBlurb.setText(pullQuote.getPullQuote());
			// The attribution is prefixed with a dash. For example, "Jane" becomes "-Jane".
			pullQuoteViewHolder.tvByline.setText(String.format("-%s", pullQuote.getAttribution()));
			break;
		case 106:
			final PhoneArticleViewModel.TextItem textItem = (PhoneArticleViewModel.TextItem) articleItem;
			final WebViewHolder webViewHolder = new WebViewHolder(inflater.inflate(R.layout.nativearticle_webview, parent, false));
			vh = webViewHolder;
			// Colour 0 is fully transparent, so the page shows the background behind the WebView.
			webViewHolder.webView.setBackgroundColor(0);
			// The app's own token is appended to the WebView's default user agent string.
			final String userAgentString = webViewHolder.webView.getSettings().getUserAgentString() + " " + context.getString(R.string.app_user_agent);
			webViewHolder.webView.getSettings().setUserAgentString(userAgentString);
			final String wrappedHtml = Utils.wrapContentWithHtmlTag(textItem.getText(), PreferencesManager.getNightModeEnabled(context));
			// The wrapped HTML is sent as base64-encoded UTF-8, so loadData receives it without
			// any percent-encoding of special characters.
			webViewHolder.webView.loadData(Base64.encodeToString(wrappedHtml.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
			break;
		case 107 :	// Melsadex Inline Ad
			MelsadexAdViewHolder melsadexAdViewHolder = new MelsadexAdViewHolder(inflater.inflate(R.layout.nativearticle_ad,
					parent, false), viewType);
			vh = melsadexAdViewHolder;
			break;
		case 108:
			PianoComposerHolder pianoComposerHolder = new PianoComposerHolder(inflater.inflate(R.layout.nativearticle_piano_webview,
					parent, false));
			vh = pianoComposerHolder;
			break;
		default :
			View blankView = new View(parent.getContext());
			vh = new PhoneArticleAdapter.ViewHolder(blankView);
			break;
		}

		return vh;
    }

    /**
     * Refreshes rows whose state can change after creation. Most content was set in
     * onCreateViewHolder. Here the position is a real adapter index into the same item list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ArticleViewModel.ArticleItem articleItem =
                (ArticleViewModel.ArticleItem) viewModel
                        .getArticleItems()
                        .get(position);

        final int itemViewType = articleItem.getItemViewType();

        switch (itemViewType) {
            case 2:
                // Resumes the oEmbed view each time it is bound.
                if (holder.itemView instanceof OembedView) {
					((OembedView) holder.itemView).onResume();
                }
                break;
            case 3:
                Log.d(PhoneArticleAdapter.class.getName(), articleItem.toString());
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                final Video video = (Video) ((PhoneArticleViewModel.AssetItem) articleItem).getAsset();
                // The short description is rendered as rich HTML with the standard link colour,
                // resolved from the holder's context.
                videoViewHolder.videoDescription.setRichCaption(Utils.getTextFromHtml(video.getShortDescription(),
                        ContextCompat.getColor(holder.itemView.getContext(), R.color.standard_link_color)));
                break;
            case 7 :
                //bottom ad
                if (holder instanceof AdViewHolder) {
                    AdViewHolder bottomAdViewHolder = (AdViewHolder) holder;
                    ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) articleItem;
                    // A hidden ad collapses to 1 px with no margins. A shown ad uses height -2,
                    // the value of ViewGroup.LayoutParams.WRAP_CONTENT, with article_margin above
                    // and below.
                    if (adItem.isHideAdView()) {
                        bottomAdViewHolder.adView.getLayoutParams().height = 1;
                        bottomAdViewHolder.itemView.getLayoutParams().height = 1;
                        setAdViewHolderMargins(bottomAdViewHolder, 0f);
                    } else {
                        bottomAdViewHolder.adView.getLayoutParams().height = -2;
                        bottomAdViewHolder.itemView.getLayoutParams().height = -2;
                        setAdViewHolderMargins(bottomAdViewHolder, bottomAdViewHolder.itemView.getResources().getDimension(R.dimen.article_margin));
                    }
                    if (holder instanceof MelsadexAdViewHolder) {
                        MelsadexAdViewHolder melsadexAdViewHolder = (MelsadexAdViewHolder) holder;
                        melsadexAdViewHolder.bind();
                    } else {
                        // The first child of adViewContainer is taken to be the ad view. An ad
                        // size with height 1 selects configureParamount for the hide-ad dialog;
                        // any other ad, or no ad at all, uses the regular configure.
                        ViewGroup adViewContainer = bottomAdViewHolder.itemView.findViewById(R.id.adViewContainer);
                        if (adViewContainer != null) {
                            AdManagerAdView adView = (AdManagerAdView) adViewContainer.getChildAt(0);
                            if ((adView != null) && (adView.getAdSize().getHeight() == 1)) {
                                HideAdDialogView.configureParamount(bottomAdViewHolder.itemView, "article");
                            } else {
                                // The last argument marks whether this is the bottom ad. It
                                // evaluates to true in this case-7 branch.
                                HideAdDialogView.configure(bottomAdViewHolder.itemView, "article", adItem.isHideAdView(), (7 == articleItem.getItemViewType()));
                            }
                        } else {
                            HideAdDialogView.configure(bottomAdViewHolder.itemView, "article", adItem.isHideAdView(), (7 == articleItem.getItemViewType()));
                        }
                    }
                }
                break;
            case 9:
                // The click position is reported relative to the related module. It is turned into
                // an absolute index on the assumption that the module ends four rows before the
                // end of the list. For example, with 40 items and a click at relative position 1,
                // relatedClickedPos becomes 36.
                if (holder.itemView instanceof RelatedContentView) {
                    ((RelatedContentView) holder.itemView).setClickListener(
                            new RelatedContentView.RelatedContentClickListener() {
                                @Override
                                public void clicked(int clickedRelativePos) {
                                    relatedClickedPos = viewModel.getArticleItems().size() - 5 + clickedRelativePos;
                                }
                            }
                    );
                }

                break;

            case 21:		// featuredTopics
				((ArticleAdapter.FeaturedTopicsArticleViewHolder) holder).updateView();
				break;
			case 22:        // Local content match item
				((LocalContentMatchViewHolder) holder).bind();
				break;
			case 23:		// comments
				((CommentsViewHolder) holder).bind(article);
				break;
			case 24:		// morelike
				if (holder instanceof MoreLikeThisViewHolder) {
					((MoreLikeThisViewHolder) holder).update();
				}
				break;
			case 25:		// autofragment
				if (holder instanceof AutoFragmentViewHolder) {
					((AutoFragmentViewHolder) holder).update((ArticleViewModel.AutoFragmentArticleItem) articleItem);
				}
				break;
			case 26:		// personalized news
				if (holder instanceof NewsNearYouViewHolder) {
					((NewsNearYouViewHolder) holder).update();
				}
				break;
			case 101:
			case 102:
			case 107:		// Melsadex inline ad
				// The inline ad types share the bottom ad's collapse and dialog logic. Here the
				// bottom-ad flag passed to configure evaluates to false, because the item type is
				// 101, 102 or 107.
				if (holder instanceof AdViewHolder) {
					AdViewHolder adViewHolderRegular = (AdViewHolder) holder;
					ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem) articleItem;
					if (adItem.isHideAdView()) {
						adViewHolderRegular.adView.getLayoutParams().height = 1;
						adViewHolderRegular.itemView.getLayoutParams().height = 1;
						setAdViewHolderMargins(adViewHolderRegular, 0f);
					} else {
						adViewHolderRegular.adView.getLayoutParams().height = -2;
						adViewHolderRegular.itemView.getLayoutParams().height = -2;
						setAdViewHolderMargins(adViewHolderRegular, adViewHolderRegular.itemView.getResources().getDimension(R.dimen.article_margin));
					}

					if (holder instanceof MelsadexAdViewHolder) {
						MelsadexAdViewHolder melsadexAdViewHolder = (MelsadexAdViewHolder) holder;
						melsadexAdViewHolder.bind();
					} else {
						ViewGroup adViewContainer = adViewHolderRegular.itemView.findViewById(R.id.adViewContainer);
						if (adViewContainer != null) {
							AdManagerAdView adView = (AdManagerAdView) adViewContainer.getChildAt(0);
							if ((adView != null) && (adView.getAdSize().getHeight() == 1)) {
								HideAdDialogView.configureParamount(adViewHolderRegular.itemView, "article");
							} else {
								HideAdDialogView.configure(adViewHolderRegular.itemView, "article", adItem.isHideAdView(), (7 == articleItem.getItemViewType()));
							}
						} else {
							HideAdDialogView.configure(adViewHolderRegular.itemView, "article", adItem.isHideAdView(), (7 == articleItem.getItemViewType()));
						}
					}
				}
				break;
			case 108:		// Piano Composer
				if (holder instanceof PianoComposerHolder) {
					((PianoComposerHolder) holder).bind();
				}
				break;
			default :
                break;
        }
    }

	/**
	 * Rebuilds a position-keyed cache after the item at removedPosition is deleted. Keys below it
	 * are kept, the removed key is dropped, and keys above it move down by one. For example, keys
	 * {3, 5, 8} with 5 removed become {3, 7}.
	 */
	private static <T> SparseArray<T> shiftedAfterRemoval(SparseArray<T> cache, int removedPosition) {
		SparseArray<T> shifted = new SparseArray<>();
		for (int i = 0; i < cache.size(); i++) {
			int key = cache.keyAt(i);
			if (key < removedPosition) {
				shifted.put(key, cache.valueAt(i));
			} else if (key > removedPosition) {
				shifted.put(key - 1, cache.valueAt(i));
			}
		}
		return shifted;
	}

	/**
	 * The ad frame's layout params must be MarginLayoutParams, or the cast throws. The float
	 * dimension is truncated to whole pixels.
	 */
	private void setAdViewHolderMargins(AdViewHolder adViewHolder, float dimension) {
		((ViewGroup.MarginLayoutParams) adViewHolder.adView.getLayoutParams()).bottomMargin = (int) dimension;
		((ViewGroup.MarginLayoutParams) adViewHolder.adView.getLayoutParams()).topMargin = (int) dimension;
	}

	/**
	 * Creates a DfpAdRetriever for one ad slot and appends whatever view it returns synchronously
	 * to the holder's frame. Later success or failure arrives through the AdRequestListener, which
	 * is bound to this adapter position.
	 */
	private void requestAd(AdSettings.Builder melsadexAdSettings, String adUnitName, int adPosition,
						   AdViewHolder adViewHolder, int adapterPosition, boolean isBrandedContent) {
		String adUnit = "Article";

		// The ad parameters are built from the article, the ad position and the front assignment,
		// using the frame's context.
		AdParams adParams = Utils.buildAdParamsForArticle(adViewHolder.adView.getContext(), article, adPosition, frontAssignment);

		// A new interaction listener is stored in the shared adInteractionListener field on each
		// request. The field therefore refers to the listener of the latest request.
		adInteractionListener = new NativeAdInteractionListener(adapterPosition);
		AdRequestListener adRequestListener = new AdRequestListener(adapterPosition, adViewHolder);
		adRequestListeners.add(adRequestListener);
		// The frame's context is cast to Activity, so this throws ClassCastException if the
		// adapter was inflated with a non-Activity context.
		DfpAdRetriever dfpAdRetriever = new DfpAdRetriever((Activity) adViewHolder.adView.getContext(),
				adConfig, adUnitName, article.getCst(), adParams, adRequestListener,
				adInteractionListener, adUnit, ApplicationConfiguration.getAppConfig(adViewHolder.adView.getContext()).getCriteoConfig());
		dfpAdRetriever.setCategoryExclusions(article.getExclusions());
        adRetrievers.add(dfpAdRetriever);
		// getAd may return null. In that case the frame stays empty until a listener callback
		// updates the row.
		View adView = dfpAdRetriever.getAd(melsadexAdSettings);

		if (null != adView) {
			adViewHolder.adView.addView(adView);
		}
	}

    /**
     * Reacts to user actions on a rendered ad for one adapter position. -1 means no position, and
     * collapseAd then does nothing.
     */
    private class NativeAdInteractionListener extends AdUtility.AdInteractionListener {
		private int adapterPosition = -1;

		public NativeAdInteractionListener(int adPosition) {
			super();
			adapterPosition = adPosition;
		}
        @Override
        public void onBrandedContentAdClicked(boolean isSponsoredAd, String sponsorLogoUrl, String sponsorName) {
            // Native ad clicks reach the article listener only for branded articles, and only when
            // a listener is set.
            if (articleViewListener != null && isBrandedContent) {
                articleViewListener.onNativeAdClicked(isSponsoredAd, sponsorLogoUrl, sponsorName);
            }
        }

		@Override
		public void collapseAd(int adPosition) {
			// Collapsing marks the item hidden and re-binds the row, so onBindViewHolder shrinks
			// it to 1 px. The adPosition argument is ignored in favour of the stored adapter
			// position.
			if (adapterPosition >= 0) {
				ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(adapterPosition);
				if (articleItem instanceof ArticleViewModel.AdItem) {
					((ArticleViewModel.AdItem)articleItem).setHideAdView(true);
					viewModel.getArticleItems().set(adapterPosition, articleItem);
				}
				notifyItemChanged(adapterPosition);
			}
		}
    }

    /**
     * Receives the outcome of one ad request and resizes the ad to fit its reported size. It keeps
     * the position and holder it was created with, so a later shift of items would not update
     * them.
     */
    private class AdRequestListener implements com.alravik.android.ads.AdUtility.AdRequestListener {

		int adapterPosition;
        AdViewHolder adViewHolder;

		AdRequestListener(int position, AdViewHolder holder) {
            adapterPosition = position;
            adViewHolder = holder;
        }

        @Override
        public void onAdRetrieved(String type) {
	        if (adapterPosition >= 0) {
		        ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(adapterPosition);
                ViewGroup adViewContainer = (adViewHolder.itemView.findViewById(R.id.adViewContainer));
                AdManagerAdView av = (AdManagerAdView) adViewContainer.getChildAt(0);
                ViewGroup adFrame;
                ViewGroup.LayoutParams lparams;
                // An ad reporting height 3 is resized to a 93 dp-high banner as wide as the row in
                // dp, capped at 480. For example, a measured width of 1080 px at density 2.625
                // gives floor(411.43) = 411 dp, so the size becomes 411 x 93.
                if ((av != null) && (av.getAdSize().getHeight() == 3)) {
                    adFrame = (adViewHolder.itemView.findViewById(R.id.ad_frame));
                    lparams = adFrame.getLayoutParams();
                    lparams.height = -2;
                    adFrame.setLayoutParams(lparams);
                    float density = adViewHolder.itemView.getContext().getResources().getDisplayMetrics().density;
                    int calculatedAdWidth = (int) Math.floor((double) adViewHolder.itemView.getMeasuredWidth() / density);

                    int adWidth = Math.min(calculatedAdWidth, 480);
                    int adHeight = 93;

                    av.setAdSizes(new AdSize(adWidth, adHeight));

                    HideAdDialogView.configure(adViewHolder.itemView, "article", false, true);
                } else if ((av != null) && (av.getAdSize().getHeight() == 1)) {
                    // An ad reporting height 1 is sized at the row's full width, with height in a
                    // 13:11 ratio to it. For example, a width of 1100 px gives a height of 1300 px
                    // before both are converted to dp.
                    int screenWidth = adViewHolder.itemView.getWidth();

                    int adWidth = screenWidth;
                    int adHeight = (int) (adWidth * 13.0f / 11.0f);

                    adHeight = FrontUtils.pxToDp(adViewHolder.itemView.getContext(), adHeight);
                    adWidth = FrontUtils.pxToDp(adViewHolder.itemView.getContext(), adWidth);

                    // After the px-to-dp conversion, both dimensions are reduced by one dp.
                    adHeight--;
                    adWidth--;

                    av.setAdSizes(new AdSize(adWidth, adHeight));
                    HideAdDialogView.configureParamount(adViewHolder.itemView, "article");
                } else {
                    // Any other ad, or a missing ad view, keeps its own size with a wrap-content
                    // frame. The hide-ad dialog treats it as a link ad only when the reported type
                    // is "native-article_link".
                    adFrame = (adViewHolder.itemView.findViewById(R.id.ad_frame));
                    lparams = adFrame.getLayoutParams();
                    lparams.height = -2;
                    adFrame.setLayoutParams(lparams);
                    HideAdDialogView.configure(adViewHolder.itemView, "article", false, type.equals("native-article_link"));
                }
		        // On success the item is un-hidden, the frame's first child is cached for reuse
		        // when the row is recreated, and the row is re-bound to restore wrap-content
		        // height.
		        if (articleItem instanceof ArticleViewModel.AdItem) {
			        ((ArticleViewModel.AdItem)articleItem).setHideAdView(false);
			        viewModel.getArticleItems().set(adapterPosition, articleItem);
		        }
                positionToAdViewMap.put(adapterPosition, adViewHolder.adView.getChildAt(0));
		        notifyItemChanged(adapterPosition);
	        }
        }

        @Override
        public void onAdNotRetrieved(String type) {
	        // On failure the item is marked hidden and re-bound, so the empty slot collapses to 1
	        // px.
	        if (adapterPosition >= 0) {
		        ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(adapterPosition);
		        if (articleItem instanceof ArticleViewModel.AdItem) {
			        ((ArticleViewModel.AdItem)articleItem).setHideAdView(true);
			        viewModel.getArticleItems().set(adapterPosition, articleItem);
		        }
		        notifyItemChanged(adapterPosition);
	        }
        }
    }

    /**
     * Places up to four recommendation results into the rows that begin at the first item of type
     * 18. Result i goes to row start + i, and null views are skipped. Nothing happens when no
     * type-18 row exists.
     */
    @Override
    public void setRecommendedContentData(TaboolaRecommendation data, RecommendedContentTemplate recommendedType) {
        List<TaboolaRecommendation.TaboolaAsset> assets = (List<TaboolaRecommendation.TaboolaAsset>) data.getAssets();

        int headerViewPosition = -1;

        // indexOf finds the first matching element by equals, so with distinct items it returns
        // the position of the row this loop found.
        for (ArticleViewModel.ArticleItem articleItem : getViewModel().getArticleItems()) {
            if (articleItem.getItemViewType() == 18) {
                headerViewPosition = getViewModel().getArticleItems().indexOf(articleItem);
                break;
            }
        }

        if (headerViewPosition != -1) {
            // For example, six results fill only rows start through start + 3, and two results
            // fill rows start and start + 1.
            for (int i = 0; (i < assets.size()) && (i < 4); i ++) {
                TaboolaRecommendation.TaboolaAsset taboolaAsset = assets.get(i);

                Article recommendedArticle = NewsContent.createPromo(taboolaAsset.getUrl(), taboolaAsset.getName(), taboolaAsset.getAssetId());

                RecommendedContentView recommendedContentView =
                        getViewModel().getArticleItems().get(headerViewPosition + i).getRecommendedContentView();

                if (recommendedContentView != null) {
                    recommendedContentView.setCurrentSection(article.getSection());
                    recommendedContentView.setRecommendedArticle(recommendedArticle, taboolaAsset);
                }
            }
        }
    }

    /**
     * Removes the recommendation block, which starts at the first type-17 header, and announces
     * the removed range. The position-keyed caches are not shifted here.
     */
    @Override
    public void removeRecommendedContent() {
        int headerViewPosition = -1;

        for (ArticleViewModel.ArticleItem articleItem : getViewModel().getArticleItems()) {
            if (articleItem.getItemViewType() == 17) {
                headerViewPosition = getViewModel().getArticleItems().indexOf(articleItem);
                break;
            }
        }

        if (headerViewPosition != -1) {
            // Removing at the same index five times deletes five consecutive items. For example, a
            // header at 20 deletes the items at positions 20 through 24.
            for (int i = 0; i < 5; i ++) {
                getViewModel().getArticleItems().remove(headerViewPosition);
            }

            notifyItemRangeRemoved(headerViewPosition, 5);
        }
    }

    /**
     * The inflated paragraph layout's root must itself be an ArticleBodyParagraphView, or the cast
     * throws.
     */
    private static class TextViewHolder extends RecyclerView.ViewHolder {
		private final ArticleBodyParagraphView articleBodyParagraphView;
		TextViewHolder(final View view) {
			super(view);
			this.articleBodyParagraphView = (ArticleBodyParagraphView)view;
		}
    }

    private static class WebViewHolder extends RecyclerView.ViewHolder {
        private final WebView webView;

        WebViewHolder(final View view) {
            super(view);
            this.webView = (WebView) view.findViewById(R.id.webview);
        }
    }

	private static class VideoViewHolder extends RecyclerView.ViewHolder {
		private final FlexGlideImageView videoThumb;
		private final IconButton auxInfo;
		private final AssetCaptionTextView videoDescription;
		private final TextView videoTitle;

        VideoViewHolder(final View view) {
            super(view);
			this.videoThumb = (FlexGlideImageView)view.findViewById(R.id.img_video_thumb);
			this.auxInfo = (IconButton)view.findViewById(R.id.aux_info_container);
			this.videoDescription = (AssetCaptionTextView)view.findViewById(R.id.video_description);
			this.videoTitle = (TextView)view.findViewById(R.id.video_title);
        }
    }

	private static class GalleryViewHolder extends RecyclerView.ViewHolder {
		private final InlineViewPager inlineViewPager;
		private final TextView title;

		GalleryViewHolder(final View view) {
			super(view);
			this.inlineViewPager = (InlineViewPager)view.findViewById(R.id.inlineGallery);
			this.title = (TextView)view.findViewById(R.id.title);
		}
	}

	private static class ShareButtonViewHolder extends RecyclerView.ViewHolder {
		private final ImageButton btnShare;
		ShareButtonViewHolder(final View view) {
			super(view);
			this.btnShare = (ImageButton) view.findViewById(R.id.btn_nativearticle_share);
		}
	}

	private static class PullQuoteViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvBlurb;
		private final TextView tvByline;

		PullQuoteViewHolder(View view) {
			super(view);
			tvBlurb = (TextView) view.findViewById(R.id.txt_pull_quote);
			tvByline = (TextView) view.findViewById(R.id.txt_pull_quote_byline);
		}
	}

	/**
	 * adView is the ad_frame container that ad views are added to and resized through. It is not
	 * the ad itself.
	 */
	private static class AdViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup adView;
		AdViewHolder(View view) {
			super(view);
			adView = view.findViewById(R.id.ad_frame);
		}
	}

	private static class BottomTimestampViewHolder extends RecyclerView.ViewHolder {
		private final BylineTimestampTextView txtArticleTimestamp;

		BottomTimestampViewHolder(final View view) {
			super(view);
			this.txtArticleTimestamp = (BylineTimestampTextView) view.findViewById(R.id.articleTimestamp);
		}
	}

	private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(final View itemView) {
            super(itemView);
        }
    }

	private static class OembedViewHolder extends RecyclerView.ViewHolder {

		OembedViewHolder(final View view) {
			super(view);
		}
	}

	/**
	 * This holder is a non-static inner class because bind() reads and updates the adapter's view
	 * model.
	 */
	private class MelsadexAdViewHolder extends AdViewHolder {

		public int adapterPosition;
		MelsadexAdViewHolder(View view, int position) {
			super(view);
			adapterPosition = position;
		}

		/**
		 * When MelsadexUtility returns an in-read view, it is detached from any previous parent
		 * and shown in this frame. When it returns null, the item is marked hidden and the row is
		 * re-bound.
		 */
		public void bind() {
			InReadAdView inReadAdView = MelsadexUtility.getMelsadexAd();
			if (inReadAdView != null) {
				if (inReadAdView.getParent() != null) {
					((ViewGroup) inReadAdView.getParent()).removeView(inReadAdView);
				}
				adView.addView(inReadAdView);
			} else if (adapterPosition >= 0) {
				ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(adapterPosition);
				if (articleItem instanceof ArticleViewModel.AdItem) {
					ArticleViewModel.AdItem adItem = (ArticleViewModel.AdItem)articleItem;
					adItem.setHideAdView(true);
					viewModel.getArticleItems().set(adapterPosition, articleItem);
				}
				// The change notification is posted instead of called directly, because bind()
				// runs during RecyclerView's layout pass, where RecyclerView rejects item change
				// notifications.
				adView.post(new Runnable() {
					@Override
					public void run() {
						notifyItemChanged(adapterPosition);
					}
				});

			}
		}
	}

	/**
	 * Binding hands the holder's Activity to PianoUtil, so the item view's context must be an
	 * Activity.
	 */
	private static class PianoComposerHolder extends RecyclerView.ViewHolder {
		private final WebView webView;

		PianoComposerHolder(View view) {
			super(view);
			webView = view.findViewById(R.id.webview);
		}

		public void bind() {
			PianoUtil.bindInlineModuleArticle((Activity) itemView.getContext());
		}
	}

	private static class SponsorDisclaimerViewHolder extends RecyclerView.ViewHolder {
		private final ArticleBodyParagraphView sponsorText;

		SponsorDisclaimerViewHolder(final View view) {
			super(view);
			this.sponsorText = (ArticleBodyParagraphView)view;
		}

		public ArticleBodyParagraphView getSponsorText() {
			return sponsorText;
		}
	}

	/**
	 * Fills an inline gallery pager once the populated gallery arrives. Paging, ad skipping and
	 * analytics are wired to the pager here.
	 */
	private static class GallerySlidesRetriever implements ContentRetrievalListener<Content> {

		/**
		 * Only a weak reference to the adapter is held, so a pending request does not keep it
		 * reachable. A collected adapter makes onResponse do nothing.
		 */
		private final WeakReference<PhoneArticleAdapter> ref;
		private final GalleryViewHolder galleryViewHolder;
		private final AssetGallery assetGallery;
		private final Content parentArticle;

		private AdapterInlineGallery.InlineGalleryListener inlineGalleryListener;
		private AdapterInlineGallery adapter;

		GallerySlidesRetriever(final PhoneArticleAdapter adapter,
				final AssetGallery assetGallery,
				final GalleryViewHolder gvh,
				final Content parentArticle) {
			this.ref = new WeakReference<>(adapter);
			this.assetGallery = assetGallery;
			this.galleryViewHolder = gvh;
			this.parentArticle = parentArticle;
		}

		@Override
		public void onResponse(final Content content) {
			final PhoneArticleAdapter phoneArticleAdapter = ref.get();
			// The response is ignored unless it is an AssetGallery with at least one slide.
			if (phoneArticleAdapter != null  && content instanceof AssetGallery) {
				final Context context = galleryViewHolder.itemView.getContext();

				final AssetGallery assetGalleryPopulated = (AssetGallery) content;

				if (assetGalleryPopulated.getSlides() != null && !assetGalleryPopulated.getSlides().isEmpty()) {

					List slides = assetGalleryPopulated.getSlides();
					AdConfiguration adConfig = ApplicationConfiguration.getAppConfig(context).getAdConfiguration();
					// An unconfigured transitional gallery ad gets frequency 0. Ads are also
					// disabled for users with "ad_free" feature access, or when the gallery turns
					// ads off.
					boolean isConfiguredAd = AdUtility.isAdConfigured(context, adConfig, "transitional_gallery");
					boolean areAdsOnArticleEnabled = !SubscriptionManager.hasFeatureAccess(context, "ad_free")
							&& assetGallery.areAdsEnabled();

					// The provider mixes ads into the slides, starting after the configured slide
					// number and repeating at the configured frequency.
					TransitionalItemProvider itemProvider = new TransitionalItemProvider(slides, 0,
							adConfig.getInlineGalleryFirstAdAfterSlideNumber(),
							isConfiguredAd ? adConfig.getInlineGalleryAdFrequency() : 0,
							areAdsOnArticleEnabled);

					inlineGalleryListener = new AdapterInlineGallery.InlineGalleryListener() {
						@Override
						public void onInlineGalleryClick(AssetGallery assetGallery, String originatingSection) {
							phoneArticleAdapter.articleViewListener.onGalleryClicked(
									galleryViewHolder.itemView, assetGallery,
									originatingSection, assetGallery.areAdsEnabled(),
									parentArticle);
						}

						// On an ad page, skipping moves to the next position first and only then
						// drops the ad it left. Elsewhere, the next upcoming ad is dropped, if
						// there is one (-1 means none).
						@Override
						public void skipAdPage() {
							if (adapter != null) {
								if (adapter.isAdPosition(adapter.getCurrentPosition())) {
									int pos = adapter.getCurrentPosition();
									galleryViewHolder.inlineViewPager.setCurrentItem(adapter.getNextPos());
									adapter.skipAdAt(pos);
								} else {
									int nxtAdPos = adapter.getNextAdPosition();
									if (nxtAdPos != -1) {
										adapter.skipAdAt(nxtAdPos);
									}
								}
							}
						}
					};

					// The inline gallery adapter is also stored on the outer adapter, which
					// therefore references the most recently loaded gallery.
					phoneArticleAdapter.adapterInlineGallery = new AdapterInlineGallery(galleryViewHolder.itemView.getContext(),
							inlineGalleryListener, assetGallery, itemProvider,
							phoneArticleAdapter.originatingSection, false, -1, parentArticle, phoneArticleAdapter.frontAssignment);
					adapter = phoneArticleAdapter.adapterInlineGallery;
					galleryViewHolder.inlineViewPager.setAdapter(adapter);
					// The first slide is tracked when the pager first becomes visible, since
					// onPageSelected does not fire for the initial page.
					galleryViewHolder.inlineViewPager.setScreenEventListener(new InlineViewPager.ScreenEventListener() {
						@Override
						public void onFirstTimeVisible() {
							if (context != null) {
								adapter.trackGalleryAnalytics(0, context);
							}
						}
					});

					galleryViewHolder.inlineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						int currentPos = -1;
						boolean hasBeenSwiped = false;

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

						@Override
						public void onPageSelected(int position) {

							// Pages are tracked only after the first move beyond slide 0, and
							// never for ad pages. After that, returning to slide 0 is tracked as
							// well.
							if (position > 0) {
								hasBeenSwiped = true;
							}
							if (!adapter.isAdPosition(position) && context != null && hasBeenSwiped) {
								adapter.trackGalleryAnalytics(position, context);
							}
							currentPos = position;
						}

						@Override
						public void onPageScrollStateChanged(int state) {}
					});
				}
			}
		}

		/**
		 * On failure the pager stays without an adapter, and only the gallery title is shown.
		 */
		@Override
		public void onError(final Exception e) {
			//do nothing, can't render anything
		}
	}
}
