/*
 * Turns an article's view-model items into RecyclerView rows for tablet layouts.
 * onCreateViewHolder builds each row from the item at that position, and onBindViewHolder adjusts
 * a few of them afterwards. Text chunks can carry wrapped images, pull quotes and ads in a side
 * container, while images, videos, galleries, oembeds, ads, paywalls, related and recommended
 * content, tags and footer rows each get their own layout. Ads are requested through
 * DfpAdRetriever instances collected in the inherited adRetrievers list, and AdRequestListener
 * resizes a retrieved ad or drops a failed ad from its chunk and refreshes that row. Gallery
 * slides load asynchronously through GallerySlidesRetriever, and its pending request is kept in
 * activeRequests.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alravik.android.news.staticvalues.Themes;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.view.BylineTimestampTextView;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.ui.view.IconButton;
import com.alravik.android.news.ui.view.InlineViewPager;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.PaywallViewBlocking;
import com.alravik.android.news.ui.view.RecommendedContentTemplate;
import com.alravik.android.news.ui.view.RelatedContentView;
import com.alravik.android.news.ui.view.model.ArticleViewModel;
import com.alravik.android.news.ui.view.model.PhoneArticleViewModel;
import com.alravik.android.news.ui.view.model.TabletArticleViewModel;
import com.alravik.android.news.ui.view.natives.ArticleBodyParagraphView;
import com.alravik.android.news.ui.view.natives.ArticleFlowTextView;
import com.alravik.android.news.ui.view.natives.AssetCaptionTextView;
import com.alravik.android.news.ui.view.natives.OembedView;
import com.alravik.android.news.ui.view.natives.RelatedTagsView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.LocalPropertiesUtil;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.UtilAsset;
import com.alravik.android.news.utils.UtilGallery;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.melsadex.sdk.android.InReadAdView;

public class TabletArticleAdapter extends ArticleAdapter {
    /**
     * Read by getWrappedAssetView when a wrapped image row is built, so a caption the user
     * expanded opens expanded again. The same position can be added more than once; only contains
     * is checked.
     */
    private List<Integer> expandedCaptionsList; //if the caption is already expanded pos is added here

    public TabletArticleAdapter(Context context, Article article, List<Content> gallerySlides,
                                boolean isBrandedContent, boolean isPremiumContent, String originatingSection, String frontAssignment) {
        super(context, article, originatingSection, frontAssignment);
        // A stored theme name is turned back into the enum with valueOf, which throws if the
        // string matches no constant. A null preference falls back to the default theme.
        Themes themeEnum = PreferencesManager.getThemeString(context) != null ? Themes.valueOf(PreferencesManager.getThemeString(context)) : Themes.getDefaultTheme();
        // The theme size is scaled by screen density into pixels, for example 18 at density 2.0
        // gives 36. That is why paragraph rows later set the size with COMPLEX_UNIT_PX rather than
        // sp.
        articleTextSizeFromTheme = context.getResources().getDisplayMetrics().density * themeEnum.getArticleTextSize(context);
        // Sets the inherited viewModel that every position lookup in this adapter reads, so it has
        // to exist before RecyclerView asks for any holder.
        viewModel = new TabletArticleViewModel(article, gallerySlides, context, isBrandedContent, isPremiumContent);
        // Starts with no expanded captions; positions are added only when a wrapped image's "more"
        // is tapped.
        expandedCaptionsList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Because the view type is the position, a holder is only ever recycled for that same
        // position. This lets rows hold content built once here, such as ads and gallery pagers,
        // without rebinding.
        ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(viewType); //here viewType = position NOTE: DO NOT DELETE

        View container;

        // Each item's numeric type code picks a layout. Cases that break fall through to the
        // shared margin step and plain ViewHolder at the end, while cases that return build their
        // own holder and layout params.
        switch (articleItem.getItemViewType()) {
            case 203: //text chunk
                ArticleBodyParagraphView articleBodyView = (ArticleBodyParagraphView) inflater.inflate(R.layout.native_tablet_article_unwrapped_text,
                        parent,
                        false);
                // Plain paragraph rows are cast to BodyItem; only the chunk's text is used, and
                // any assets or ads it carries are ignored here.
                TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;

                // The size is already in pixels from the constructor, so the pixel unit avoids
                // scaling it a second time.
                articleBodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.articleTextSizeFromTheme);
                articleBodyView.setText(bodyItem.getBodyChunk().getText());

                container = articleBodyView;

                break;

            case 202: //wrapped text chunk
            // Code 107 shares all of the wrapped-text setup with 202. It differs only inside the
            // ads branch, where the shared Melsadex view is used instead of requested ad units.
            case 107: //melsadex wrapped container
                TabletArticleViewModel.BodyItem wrappedBodyItem = (TabletArticleViewModel.BodyItem) articleItem;

                Spannable wrappedText = wrappedBodyItem.getBodyChunk().getText();
                List<Asset> wrappedAssets = wrappedBodyItem.getBodyChunk().getAssets();
                ArticleFlowTextView articleFlowTextView = (ArticleFlowTextView) inflater.inflate(R.layout.wrapped_article_text,
                        parent,
                        false);
                // Adds the tablet side margins now, because this case returns its own holder and
                // never reaches the shared margin step at the end.
                setLayoutParams(parent, articleFlowTextView);

                // The holder is built first so that its wrappedContainer receives the assets and
                // ads and its adInteractionListener can be handed to each ad.
                WrappedTextViewHolder wrappedHolder = new WrappedTextViewHolder(articleFlowTextView);
                // Wrapped assets are added before any ads, so inside the side container the assets
                // always come first and the ads follow in list order.
                addWrappedAssetViews(wrappedHolder.wrappedContainer, wrappedAssets, articleViewListener, inflater, this, viewType);
                // One listener per row, keyed by this row's position, so a failed ad can later be
                // removed from the right chunk. It is also kept in the inherited
                // adRequestListeners list.
                AdRequestListener adRequestListener = new AdRequestListener(this, viewType);
                adRequestListeners.add(adRequestListener);

                // When the article disables ads, the row shows only text and wrapped assets, and
                // no retriever is created for it.
                if (this.article.areAdsEnabled()) {
                    //Different branch for melsadex ad unit
                    if (articleItem.getItemViewType() == 107) {
                        LinearLayout wrappedAdLayout = (LinearLayout) inflater.inflate(R.layout.native_tablet_article_wrapped_ad,
                                wrappedHolder.wrappedContainer,
                                false);

                        // May return null, in which case no ad layout is added and the row shows
                        // only text and assets.
                        InReadAdView inreadAdView = MelsadexUtility.getMelsadexAd();
                        if (inreadAdView != null) {
                            HideAdDialogView.configure(wrappedAdLayout, "tabletArticle", false);
                            // Only one Melsadex view is shared. It must be detached from its previous
                            // parent before being added here, because a view can have only one
                            // parent.
                            if (inreadAdView.getParent() != null) {
                                ((ViewGroup) inreadAdView.getParent()).removeView(inreadAdView);
                            }
                            wrappedAdLayout.addView(inreadAdView);
                            wrappedHolder.wrappedContainer.addView(wrappedAdLayout);
                        }
                    } else {
                        // Each AdItem in the chunk gets its own container and its own
                        // DfpAdRetriever. All of them report to the one listener created above.
                        addWrappedAdViews(wrappedHolder.wrappedContainer, wrappedBodyItem.getBodyChunk().getAds(), adConfig, this.article, this.adRetrievers, inflater, adRequestListener, wrappedHolder.adInteractionListener, frontAssignment);
                    }
                }

                // The serif font is looked up from resources every time a wrapped row is created.
                Typeface typeface = ResourcesCompat.getFont(parent.getContext(),R.font.unify_serif);

                articleFlowTextView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.article_text_color));
                articleFlowTextView.setTextSize(this.articleTextSizeFromTheme);
                articleFlowTextView.setTypeface(typeface);
                articleFlowTextView.setText(wrappedText);

                // Returned directly, so the margins set above are not applied a second time by the
                // shared tail.
                return wrappedHolder;

            case 201: //landscape image
                // Landscape rows hold exactly one asset, cast here to Image. The click listener
                // below also captures this image.
                Image landscapeImage = (Image) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                container = inflater.inflate(R.layout.native_tablet_article_landscape_image, parent, false);
                FlexGlideImageView imageAsset = container.findViewById(R.id.img_nativearticle_landscape_image);
                RelativeLayout captionLayout = container.findViewById(R.id.image_caption_layout);
                AssetCaptionTextView imageCaption = container.findViewById(R.id.txt_nativearticle_imagecaption);
                TextView creditView = container.findViewById(R.id.image_credit);

                imageAsset.setImage(landscapeImage);
                imageCaption.setRichCaption(Utils.getTextFromHtml(landscapeImage.getCaption(),
                        ContextCompat.getColor(parent.getContext(), R.color.standard_link_color)));
                // The credit is prefixed with "Photo: " and shown as plain text, while the caption
                // is parsed from HTML with links tinted in the standard link colour.
                creditView.setText("Photo: " + landscapeImage.getCredit());

                // For the article's lead image the caption block is hidden and only the credit
                // line is forced visible. Other images keep the layout's default visibility for
                // both.
                if (landscapeImage.getId().equals(leadAssetId)) {
                    captionLayout.setVisibility(View.GONE);
                    creditView.setVisibility(View.VISIBLE);
                }

                // Taps on the image are forwarded with the Image itself. They are ignored while no
                // articleViewListener is set.
                imageAsset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleViewListener != null) {
                            articleViewListener.onImageClicked(v, landscapeImage);
                        }
                    }
                });

                break;

            case 22: //local content match
                DigDeeperModule digDeeperModule = new DigDeeperModule(parent.getContext());
                setLayoutParams(parent, digDeeperModule);
                // Returned without the shared tail. The match content is filled in later by bind()
                // in onBindViewHolder case 22.
                return new LocalContentMatchViewHolder(digDeeperModule, (PhoneArticleViewModel.LocalContentMatchItem) articleItem);
            case 4: //gallery
                // The gallery headline is shown at once; its slides are not part of the article
                // and are fetched separately below.
                AssetGallery gallery = (AssetGallery) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                GalleryViewHolder galleryHolder = new GalleryViewHolder(inflater.inflate(R.layout.article_gallery_asset, parent, false));
                galleryHolder.inlineViewPager.setContentDescription("Gallery");
                galleryHolder.title.setText(gallery.getHeadline());

                UtilGallery.setGalleryPeekWidth(galleryHolder.inlineViewPager);

                // Fetches the gallery content, preferring fresh data over the cache.
                // GallerySlidesRetriever installs the pager adapter when the response arrives, and
                // until then the pager is empty.
                CancelableRequest retrievalRequest = ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(parent.getContext()), gallery,
                        gallery.getSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH, new GallerySlidesRetriever(this, gallery, galleryHolder,
                                parent.getContext(), this.article));
                // Keeps the pending request in the inherited activeRequests list alongside the
                // adapter's other requests.
                this.activeRequests.add(retrievalRequest);
                return galleryHolder;
            case 20: //local content url
                Context context = parent.getContext();
                // The local publication is looked up by the article's content source code.
                LocalProperty localProp = LocalPropertiesConfiguration.getLocalPropsConfig(context)
                        .getLocalPropertyBySiteCode(article.getContentSourceCode());

                // With no matching publication the row still takes up its position, but as an
                // empty View.
                if (localProp == null) { //must allow this option to avoid crashing
                    return new ViewHolder(new View(context));
                }

                View ribbonView = LayoutInflater.from(context).inflate(R.layout.local_content_ribbon, parent, false);
                TextView textView = (TextView) ribbonView.findViewById(R.id.local_content_ribbon_text);
                // Builds "<download text> <publication> app" with the trailing "<publication> app"
                // part underlined in white.
                textView.setText(FrontUtils.getUnderlinedSpannable(context, context.getString(R.string.for_more_local_stores_download)
                                + " " + localProp.getPublicationName() + " app",
                        localProp.getPublicationName() + " app",
                        R.color.white));

                // A tap first records the analytics event and then hands the publication to
                // downloadApp.
                ribbonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtility.trackNearbyNewsMoreStoriesArticle(context);
                        LocalPropertiesUtil.downloadApp(localProp, context);
                    }
                });

                return new ViewHolder(ribbonView);
            case 5: //video playlist
                VideoPlaylist playlist = (VideoPlaylist) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                final String imageUrl;
                // The playlist's own image is preferred. Only when it is null and at least one
                // video exists is the first video's still used, so a playlist with no image and
                // three videos shows video 0's still.
                if (playlist.getImageUrl() == null && playlist.getAssetVideos().size() > 0) {
                    imageUrl = ((Video) playlist.getAssetVideos().get(0)).getVideostill();
                } else {
                    imageUrl = playlist.getImageUrl(); //playlists default to this image url
                }

                // The playlist uses the same layout as a single video. Here only the thumbnail is
                // clickable, not the whole row.
                container = inflater.inflate(R.layout.native_tablet_article_video, parent, false);

                FlexGlideImageView imgVideoThumb = container.findViewById(R.id.img_video_thumb);

                TextView headlineText = container.findViewById(R.id.video_title);
                AssetCaptionTextView shortDescriptionText = container.findViewById(R.id.video_description);
                IconButton auxInfoContainer = container.findViewById(R.id.aux_info_container);

                imgVideoThumb.setImageUrl(imageUrl);
                imgVideoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleViewListener != null) {
                            articleViewListener.onVideoPlaylistClicked(v, playlist, article.getExclusions());
                        }

                    }
                });
                headlineText.setText(playlist.getHeadline());
                // The count label uses the list size, so three videos show "3 Videos" next to the
                // white video icon.
                auxInfoContainer.setData(R.drawable.ic_video_white, String.format("%s Videos", playlist.getAssetVideos().size()));
                // The content description spells out the count for screen readers, for example
                // "Video Playlist 3 videos".
                imgVideoThumb.setContentDescription("Video Playlist " + playlist.getAssetVideos().size() + " videos");

                shortDescriptionText.setText(playlist.getDescription());

                break;
            case 3: //video
                // A single video row reads its still, length, headline and short description from
                // one Video asset.
                final Video video = (Video) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                container = inflater.inflate(R.layout.native_tablet_article_video, parent, false);

                FlexGlideImageView videoThumb = container.findViewById(R.id.img_video_thumb);
                AssetCaptionTextView videoDesc = container.findViewById(R.id.video_description);
                TextView videoTitle = container.findViewById(R.id.video_title);
                IconButton videoAux = container.findViewById(R.id.aux_info_container);

                videoThumb.setImageUrl(video.getVideostill());
                // The label reads "Play | " followed by the formatted length, with the themed
                // video icon.
                videoAux.setData(ResourcesCompat.getDrawable(container.getResources(), R.drawable.ic_content_video, container.getContext().getTheme()),
                        "Play | " + Utils.formatVideoLength(video.getLength()));
                videoDesc.setText(video.getShortDescription());
                // The spoken description uses the talkback form of the length rather than the
                // formatted label.
                videoThumb.setContentDescription("Video with " + video.getHeadline() + " length " + Utils.getTalkbackTime(video.getLength()));

                videoTitle.setText(video.getHeadline());

                // Unlike the playlist, the whole row is clickable. The tap passes both the video
                // and the parent article.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleViewListener != null) {
                            articleViewListener.onVideoClicked(v, video, article);
                        }
                    }
                });

                break;
            case 6: //vr video
                final VrVideo vrVideo = (VrVideo) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                // VR video reuses the video layout but sets the aux text and icon views directly
                // instead of going through IconButton.setData. Its length is shown as given,
                // without formatting.
                container = inflater.inflate(R.layout.native_tablet_article_video, parent, false);

                FlexGlideImageView vrVideoThumb = container.findViewById(R.id.img_video_thumb);
                TextView vrVideoLength = container.findViewById(R.id.aux_text);
                AssetCaptionTextView vrVideoDesc = container.findViewById(R.id.video_description);
                TextView vrVideoTitle = container.findViewById(R.id.video_title);
                ImageView vrVideoAux = container.findViewById(R.id.aux_icon);

                vrVideoThumb.setImageUrl(vrVideo.getVideostill());
                vrVideoLength.setText(vrVideo.getLength());
                vrVideoAux.setImageDrawable(ResourcesCompat.getDrawable(container.getResources(), R.drawable.ic_video_white, container.getContext().getTheme()));
                vrVideoDesc.setText(vrVideo.getShortDescription());
                // The spoken description prefixes "360 Video" and uses the talkback form of the
                // length.
                vrVideoThumb.setContentDescription("360 Video " + vrVideo.getHeadline() + " with length " + Utils.getTalkbackTime(vrVideo.getLength()));


                vrVideoTitle.setText(vrVideo.getHeadline());

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleViewListener != null) {
                            articleViewListener.onVrVideoClicked(v, vrVideo);
                        }
                    }
                });

                break;
            case 2: //oembed
                Oembed oembed = (Oembed) ((TabletArticleViewModel.BodyItem) articleItem).getBodyChunk().getSingleAsset();

                // The oembed is wrapped in a FrameLayout built in code. The explicit
                // MarginLayoutParams below give the shared tail something to add the tablet
                // margins to.
                FrameLayout oembedFrameLayout = new FrameLayout(parent.getContext());
                container = oembedFrameLayout;
                container.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                OembedView oembedView = new OembedView(parent.getContext());
                // The listener is set before the data, so whatever setData builds already has the
                // article listener available.
                oembedView.setArticleViewListener(articleViewListener);
                oembedView.setData(oembed);

                oembedFrameLayout.addView(oembedView);
                break;
            case 7://ad
                final TabletArticleViewModel.BodyItem bodyItemThatContainsAd = (TabletArticleViewModel.BodyItem) articleItem;
                // Ad rows get their own listener keyed by position, so a failed request can remove
                // the ad from this chunk and refresh this row.
                AdRequestListener specificAdRequestListener = new AdRequestListener(this, viewType);
                adRequestListeners.add(specificAdRequestListener);

                // The branded ad layout is inflated without a parent. The listener's container is
                // the ad frame, where onAdRetrieved looks for adViewContainer.
                AdViewHolder bcHolder = new AdViewHolder(inflater.inflate(R.layout.native_tablet_article_ad_branded_spike, null, false));
                specificAdRequestListener.setAdContainer(bcHolder.adView);

                // A request is made only if the article allows ads, the article is not branded
                // content, and the chunk has at least one ad. Otherwise the frame stays empty, and
                // onBindViewHolder hides it when the chunk has no ads.
                if (this.article.areAdsEnabled() && !this.isBrandedContent && !bodyItemThatContainsAd.getBodyChunk().getAds().isEmpty()) {
                    HideAdDialogView.configure(bcHolder.itemView, "article", false, true);
                    // This replaces the inherited adInteractionListener field, so after several ad
                    // rows are created the field holds the listener of the last one.
                    this.adInteractionListener = new AdUtility.AdInteractionListener() {
                        @Override
                        public void onBrandedContentAdClicked(boolean hasFailedToLoadShot, String shot, String shotUrl) {
                            // HANDLE USER CLICK TAPPING
                            articleViewListener.onNativeAdClicked(hasFailedToLoadShot, shot, shotUrl);
                        }

                        @Override
                        public void collapseAd(int adIdx) {
                            //handle ad overlay tap
                            bcHolder.itemView.setVisibility(View.GONE);
                        }
                    };

                    // Only the first ad in the chunk is requested for this row; any further ads in
                    // the list are not used here.
                    getBrandedContent(bodyItemThatContainsAd.getBodyChunk().getAds().get(0), this.adConfig, this.article, parent, this.adRetrievers, specificAdRequestListener, this.adInteractionListener, bcHolder.adView, this.frontAssignment);
                }

                setLayoutParams(parent, bcHolder.itemView);

                return bcHolder;
            case 8:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_articles_header_view, parent, false);
                TextView headerTitle = (TextView) header.findViewById(R.id.heading_title);
                // The heading is a format string filled with the publication name in upper case.
                headerTitle.setText(parent.getContext().getString(R.string.article_recirc_module_heading_format, ApplicationConfiguration.getAppConfig(parent.getContext()).getPublicationName().toUpperCase()));

                return new ViewHolder(header);
            case 9: //related items
                ArticleViewModel.RelatedContentItem item = (ArticleViewModel.RelatedContentItem) articleItem;
                RelatedContentView relatedContainer = new RelatedContentView(parent.getContext());
                container = relatedContainer;
                // The section is set before the content so the view already knows it when it lays
                // out the related item.
                relatedContainer.setCurrentSection(this.article.getSection());

                // TEXT content is shown as an article; every other content type is shown as an
                // asset. The item's position is passed along in both cases.
                if (item.getRelatedContent().getContentType().equals(Content.ContentType.TEXT)) {
                    relatedContainer.setArticle((Article) item.getRelatedContent(), item.getPosition());
                } else {
                    relatedContainer.setAsset((Asset) item.getRelatedContent(), item.getPosition());
                }
                break;
            case 10: //tags
                container = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_tags_view, parent, false);
                RelatedTagsView view = container.findViewById(R.id.related_tags_view);
                // Tags combine the article's related tags with the user's followed topics.
                view.setTags(UtilNews.getRelatedAndFollowedTags(parent.getContext(), this.article, PreferencesManager.getFollowedTopicsList(parent.getContext())));

                // With no tags the row keeps its position but is hidden.
                if (view.isEmpty()) {
                    container.setVisibility(View.GONE);
                }
                break;
            case 12: //blocking paywall
                PaywallViewBlocking blockingPaywallView = new PaywallViewBlocking(parent.getContext());
                ArticleViewModel.BlockingPaywallItem blockingPaywallItem = (ArticleViewModel.BlockingPaywallItem) articleItem;

                String bodyText = blockingPaywallItem.getHiddenParagraphValue();
                // The teaser is cut to at most 100 characters, so a 250-character paragraph keeps
                // its first 100 and a 60-character one stays whole.
                String hiddenParagraphValue = bodyText.length() > 100 ? bodyText.substring(0, 100) : bodyText; //character limit
                // The mapper gets the teaser, the paywall config, login state, the
                // "articlesnippet" source and whether the block is premium.
                blockingPaywallView.setData(PaywallViewBlocking.ViewModel.Mapper.map(hiddenParagraphValue, fireflyConfig,
                        SubscriptionManager.isLoggedIn(parent.getContext()), "articlesnippet", ((ArticleViewModel.BlockingPaywallItem) articleItem).isPremiumBlock(), parent.getContext()));
                blockingPaywallView.setInteractionHandler(paywallInteractionListener);

                return new ViewHolder(blockingPaywallView);
            case 13: //non blocking paywall
                PaywallView nonBlockingPaywallView = new PaywallView(parent.getContext());
                // The non-blocking promo uses the "freearticlepromocard" source and whether
                // registration views have been used. Its boolean flags are passed in as fixed
                // values.
                nonBlockingPaywallView.setData(PaywallView.ViewModel.Mapper.map(fireflyConfig,
                        SubscriptionManager.isLoggedIn(parent.getContext()),
                        "freearticlepromocard",
                        true,
                        false,
                        false,
                        Utils.hasUsedRegistrationViews(parent.getContext()),
                        parent.getContext()));
                nonBlockingPaywallView.setInteractionHandler(paywallInteractionListener);
                // Plain layout params are set here and the holder is returned directly, so this
                // row gets no tablet side margins.
                nonBlockingPaywallView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                return new ViewHolder(nonBlockingPaywallView);
            case 11: //bottom disclaimer
                container = inflater.inflate(R.layout.article_body_sponsor_disclaimer_text_view, parent, false);
                TextView disclaimer = container.findViewById(R.id.articleSponsorDisclaimer);
                disclaimer.setText(parent.getContext().getString(R.string.articleSponsorDisclaimerBottom));
                break;
            case 14: //timestamp
                container = inflater.inflate(R.layout.article_bottom_timestamp, parent, false);
                BylineTimestampTextView bottomTimestamp = container.findViewById(R.id.articleTimestamp);
                // A null result hides the timestamp. Otherwise the two strings are passed to the
                // byline timestamp view.
                String[] times = Utils.getArticleTimestampBottom(this.article.getDateCreated(), this.article.getDateModified());

                if (times != null) {
                    bottomTimestamp.setStrings(times[0], times[1]);
                    bottomTimestamp.setVisibility(View.VISIBLE);
                } else {
                    bottomTimestamp.setVisibility(View.GONE);
                }

                break;
            case 15: //share button
                container = inflater.inflate(R.layout.nativearticle_sharebutton, parent, false);

                ImageView shareButton = container.findViewById(R.id.btn_nativearticle_share);
                // Share taps pass the article to the listener; unlike the other rows, there is no
                // check that the listener is set.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articleViewListener.onShareClicked(v, article);
                    }
                });
                break;
            case 25: //auto article item
                // The row's article content is filled in later, in onBindViewHolder, through
                // update.
                return new AutoFragmentViewHolder(inflater.inflate(R.layout.autofragment_article_item, parent, false));
            case 24: //more like this item
                ArticleViewModel.MoreLikeThisItem moreLikeThisContent = (ArticleViewModel.MoreLikeThisItem) articleItem;

                View moreLikeThisView = inflater.inflate(R.layout.more_like_this, parent, false);
                View baseContainer = moreLikeThisView.findViewById(R.id.card);

                // A tap records a "morelikethis" module event and then opens the related article
                // by id in a standalone activity.
                baseContainer.setOnClickListener(v -> {
                    AnalyticsUtility.gaModuleArticleTap(parent.getContext(), "morelikethis", this.article);

                    Intent intent = ActivityStandaloneNews.getRelatedArticleLaunchIntent(parent.getContext(), moreLikeThisContent.getMoreLikeThisContent().getId());
                    parent.getContext().startActivity(intent);
                });

                return new MoreLikeThisViewHolder(moreLikeThisView, moreLikeThisContent);
            case 18:
                RecommendedContentTemplate recommendedContentTemplate = new RecommendedContentTemplate(parent);
                recommendedContentTemplate.setCurrentSection(this.article.getSection());

                // Asks for text recommendations sized to the recommended pixel dimensions. The
                // result arrives later through setRecommendedContentData, which fills this same
                // template.
                requestTaboolaRecommendations(String.valueOf(RECOMMENDED_WIDTH_PX), String.valueOf(RECOMMENDED_HEIGHT_PX), "text", adId, parent.getContext(), recommendedContentTemplate);

                container = recommendedContentTemplate.getTemplate();
                break;
            case 17:
                ViewHolder holder = new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_articles_header_view, parent, false));

                // The sponsored-links label opens a fixed web page through an ACTION_VIEW intent.
                holder.itemView.findViewById(R.id.sponsoredLinksByTaboola).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://popup.taboola.com/"));
                        parent.getContext().startActivity(browserIntent);
                    }
                });

                return holder;
            case 19: //share feedback
                FeedbackTextViewHolder feedbackTextViewHolder = new FeedbackTextViewHolder(inflater.inflate(R.layout.feedback_text, parent, false));

                CharSequence spannableString = FrontUtils.getFeedbackSpannable(parent.getContext(), R.string.feedback_text);

                feedbackTextViewHolder.shareFeedbackText.setText(spannableString, TextView.BufferType.SPANNABLE);
                // The click listener keeps the holder and the article id for the feedback action.
                feedbackTextViewHolder.shareFeedbackText.setOnClickListener(new OnFeedbackClickListener(this, feedbackTextViewHolder, this.viewModel.getArticleId()));

                return feedbackTextViewHolder;
            case 21: //tablet featured content
                PhoneArticleViewModel.FeaturedTopicsItem featuredTopicsItem = (PhoneArticleViewModel.FeaturedTopicsItem) articleItem;
                Context frontContext = parent.getContext();
                // An impression is logged when the row is created, tagged as "<featured topics
                // tag>|article".
                AnalyticsUtility.gaModuleImpression(frontContext, featuredTopicsItem.featuredTopicsConfig.getFeaturedTopicsTag() + "|article");

                return new FeaturedTopicsArticleViewHolder(inflater.inflate(R.layout.topics_article_view, parent, false), featuredTopicsItem);
            // Unknown type codes produce an empty row so the position still has a holder.
            default:
                //return empty view holder here
                return new ViewHolder(new View(parent.getContext()));
        }
        // This shared tail is reached only by cases that break: it adds the tablet margins and
        // wraps the view in a plain ViewHolder.
        setLayoutParams(parent, container);
        return new ViewHolder(container);
    }

    /**
     * Binds viewHolder with required data
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only a few types need work at bind time; any other type is left as it was built in
        // onCreateViewHolder.
        ArticleViewModel.ArticleItem articleItem = viewModel.getArticleItems().get(position);
        switch (articleItem.getItemViewType()) {
            case 202:
                TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) articleItem;
                // A 202 chunk with neither ads nor assets hides its side container. Code 107 rows
                // are not handled here.
                if (bodyItem.getBodyChunk().getAds().isEmpty() && bodyItem.getBodyChunk().getAssets().isEmpty()) {
                    if (holder instanceof WrappedTextViewHolder) {
                        LinearLayout container = ((WrappedTextViewHolder) holder).wrappedContainer;
                        container.setVisibility(View.GONE);
                    }
                }
                break;
            case 7: //ad holder, hidden when no ads are configured for it
                TabletArticleViewModel.BodyItem bodyItemA = (TabletArticleViewModel.BodyItem) articleItem;
                // After onAdNotRetrieved removes the last ad from this chunk and notifies the row,
                // this branch hides the frame and reconfigures the hide-ad view.
                if (bodyItemA.getBodyChunk().getAds().isEmpty()) {
                    if (holder instanceof AdViewHolder) {
                        ((AdViewHolder) holder).adView.setVisibility(View.GONE);

                        HideAdDialogView.configure(holder.itemView, "article", true);
                    }
                }

                break;
            case 9: //related items
                if (holder.itemView instanceof RelatedContentView) {
                    RelatedContentView container = (RelatedContentView) holder.itemView;
                    // The click handler records an adapter position worked out from the end of the
                    // list: with 40 items and a tapped pos of 2, relatedClickedPos becomes 40 - 5
                    // + 2 = 37.
                    container.setClickListener(new RelatedContentView.RelatedContentClickListener() {
                        @Override
                        public void clicked(int pos) {
                            relatedClickedPos = viewModel.getArticleItems().size() - 5 + pos;
                        }
                    });
                }
                break;
            case 22: //local content match
                // onCreateViewHolder always returns a LocalContentMatchViewHolder for code 22,
                // which makes this cast hold.
                LocalContentMatchViewHolder localContentMatchViewHolder = (LocalContentMatchViewHolder) holder;
                localContentMatchViewHolder.bind();
                break;

            // Codes 24 and 25 share this branch, and the instanceof checks pick the right update
            // for each holder.
            case 25: //auto article item
            case 24: //more like this item

                if (holder instanceof MoreLikeThisViewHolder) {
                    MoreLikeThisViewHolder moreLikeThisViewHolder = (MoreLikeThisViewHolder) holder;

                    moreLikeThisViewHolder.update();
                }
                if (holder instanceof AutoFragmentViewHolder) {
                    AutoFragmentViewHolder autoFragmentViewHolder = (AutoFragmentViewHolder) holder;

                    autoFragmentViewHolder.update((ArticleViewModel.AutoFragmentArticleItem) articleItem);
                }
                break;
            case 21: //featured topics item
                // Featured topics rows refresh their view on every bind.
                FeaturedTopicsArticleViewHolder featuredHolder = (FeaturedTopicsArticleViewHolder) holder;
                featuredHolder.updateView();
        }
    }

    /**
     * Assigns tablet article margins to the child view
     *
     * @param parent
     * @param childView
     */
    private void setLayoutParams(ViewGroup parent, View childView) {
        // The margin width comes from UtilAsset for the current context and is applied equally on
        // the left and right.
        int adjustableMarginSizePx = UtilAsset.getMarginForTabletArticle(parent.getContext());

        // Views with no layout params are left as they are. The cast assumes margin-capable
        // params; case 13 sets plain params but returns before it can reach this method.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
        if (params != null) {
            params.leftMargin = adjustableMarginSizePx;
            params.rightMargin = adjustableMarginSizePx;

            childView.setLayoutParams(params);
        }
    }

    /**
     * Takes in list of assets and adds them to the container
     *
     * @param container
     * @param wrappedAssets
     * @param articleViewListener
     * @param inflater
     * @param adapter
     * @param adapterViewIdx
     */
    private static void addWrappedAssetViews(LinearLayout container, List<Asset> wrappedAssets, ArticleAdapter.ArticleViewListener articleViewListener, LayoutInflater inflater, TabletArticleAdapter adapter, int adapterViewIdx) {
        // Assets are added in list order, and a type with no wrapped layout still adds an empty
        // View.
        for (Asset wrappedAsset : wrappedAssets) {
            View assetView = getWrappedAssetView(wrappedAsset, container, articleViewListener, inflater, adapter, adapterViewIdx);
            container.addView(assetView);
        }
    }

    /**
     * Takes in list of ads and adds them to the container
     *
     * @param container
     * @param ads
     * @param adConfig
     * @param article
     * @param adRetrievers
     * @param inflater
     * @param adRequestListener
     * @param adInteractionListener
     * @param frontAssignment
     */
    private static void addWrappedAdViews(ViewGroup container, List<ArticleViewModel.AdItem> ads, AdConfiguration adConfig, Article article, List<DfpAdRetriever> adRetrievers, LayoutInflater inflater, AdRequestListener adRequestListener, AdUtility.AdInteractionListener adInteractionListener, String frontAssignment) {
        // Each ad gets its own container and retriever; containers are added in list order after
        // the wrapped assets.
        for (ArticleViewModel.AdItem ad : ads) {
            View adView = getWrappedAdView(ad, adConfig, article, container, adRetrievers, inflater, adRequestListener, adInteractionListener, frontAssignment);
            container.addView(adView);
        }
    }

    /**
     * Inflates View from asset and returns it
     *
     * @param asset
     * @param container
     * @param articleViewListener
     * @param inflater
     * @param adapterForCaptionRefesh
     * @param adapterViewIdx
     * @return view based on asset type
     */
    private static View getWrappedAssetView(Asset asset, LinearLayout container, ArticleAdapter.ArticleViewListener articleViewListener, LayoutInflater inflater, TabletArticleAdapter adapterForCaptionRefesh, int adapterViewIdx) {
        View contentView = null;
        switch (asset.getContentType()) {
            case IMAGE:
                final Image wrappedImageAsset = (Image) asset;
                // Wrapped images use the portrait image layout inside the side container, with
                // caption and credit below the image.
                contentView = inflater.inflate(R.layout.text_wrapped_image_view, container, false);
                FlexGlideImageView imageAsset = contentView.findViewById(R.id.img_nativearticle_portrait_image);
                AssetCaptionTextView imageCaption = contentView.findViewById(R.id.txt_nativearticle_imagecaption);
                TextView imageCredit = contentView.findViewById(R.id.image_credit);

                imageAsset.setImage(wrappedImageAsset);
                imageCaption.setRichCaption(Utils.getTextFromHtml(wrappedImageAsset.getCaption(), ContextCompat.getColor(inflater.getContext(), R.color.standard_link_color)));
                imageCredit.setText("Photo: " + wrappedImageAsset.getCredit());


                // adapterViewIdx is the row's position, so an expanded caption is tied to the
                // whole wrapped row, not to one image in it.
                if (adapterForCaptionRefesh.expandedCaptionsList.contains(adapterViewIdx)) { //if the caption is clicked in list of expanded one in past expanded it back again
                    imageCaption.setShowFullCaption(true);
                }
                // Tapping "more" records the row position and notifies the row, so RecyclerView
                // refreshes it with the caption expanded.
                imageCaption.setAdapterNotifyingListener(new AssetCaptionTextView.AdapterNotifiyingListener() {
                    @Override
                    public void onMoreClicked() {
                        adapterForCaptionRefesh.expandedCaptionsList.add(adapterViewIdx);
                        adapterForCaptionRefesh.notifyItemChanged(adapterViewIdx);
                    }
                });
                imageAsset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleViewListener != null) {
                            articleViewListener.onImageClicked(v, wrappedImageAsset);
                        }
                    }
                });
                break;
            case PULLQUOTE:
                final PullQuote pullQuote = (PullQuote) asset;
                contentView = inflater.inflate(R.layout.nativearticle_pullquote, container, false);

                TextView quote = contentView.findViewById(R.id.txt_pull_quote);
                TextView authorText = contentView.findViewById(R.id.txt_pull_quote_byline);

                quote.setText(pullQuote.getPullQuote());
                // The attribution is prefixed with a dash, for example "-Name".
                authorText.setText(String.format("-%s", pullQuote.getAttribution()));
                break;
            default:
                contentView = new View(container.getContext());
                break;
        }

        return contentView;
    }

    @Override
    public void setRecommendedContentData(TaboolaRecommendation taboolaRecommendation, RecommendedContentTemplate recommendedContentTemplate) {
        // -1 means no recommendations row was found; the position found is used only as that flag.
        int adapterPosition = -1;

        for (ArticleViewModel.ArticleItem articleItem : this.getViewModel().getArticleItems()) {
            // The first item with code 18, the recommendations template row, decides whether the
            // template gets filled.
            if (articleItem.getItemViewType() == 18) {
                adapterPosition = this.getViewModel().getArticleItems().indexOf(articleItem);
                break;
            }
        }

        if (adapterPosition != -1) {
            // The data goes into the template passed in, and the whole list is refreshed.
            recommendedContentTemplate.setRecommendedArticles(taboolaRecommendation, false);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void removeRecommendedContent() {
        int adapterPosition = -1;

        for (ArticleViewModel.ArticleItem articleItem : this.getViewModel().getArticleItems()) {
            // The search looks for the first recommendations header, code 17.
            if (articleItem.getItemViewType() == 17) {
                adapterPosition = this.getViewModel().getArticleItems().indexOf(articleItem);
                break;
            }
        }

        if (adapterPosition != -1) {
            // Removing at the same index twice drops the header and then the item that followed
            // it. For a header at 30, both the old 30 and the old 31 go, then the whole list
            // refreshes.
            this.getViewModel().getArticleItems().remove(adapterPosition);
            this.getViewModel().getArticleItems().remove(adapterPosition);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Inflates ad based on ads available for current article
     *
     * @param ad
     * @param adConfig
     * @param article
     * @param parent
     * @param adRetrievers
     * @param inflater
     * @param adRequestListener
     * @param adInteractionListener
     * @param frontAssignment
     * @return inflated View for ad
     */
    private static View getWrappedAdView(ArticleViewModel.AdItem ad, AdConfiguration adConfig, Article article, ViewGroup parent, List<DfpAdRetriever> adRetrievers, LayoutInflater inflater, AdRequestListener adRequestListener, AdUtility.AdInteractionListener adInteractionListener, String frontAssignment) {
        // Each ad gets a fresh wrapped-ad container inside the side container.
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.native_tablet_article_wrapped_ad, parent, false);
        // The shared listener is pointed at this container, so with several ads in one chunk it
        // ends up holding the last one.
        adRequestListener.setAdContainer(container);
        // Ad params are built from the article and its bottom-ad count, then copied with the page
        // type set to STORY.
        AdParams params = Utils.buildAdParamsForArticle(parent.getContext(), article, ad.getBottomAdCount(), frontAssignment);
        params = new AdParams.MutableBuilder(params)
                .setPageType(AdUtility.PageType.STORY).build();
        // The parent's context is cast to Activity, which the retriever constructor needs.
        DfpAdRetriever adRetriever = new DfpAdRetriever((Activity) parent.getContext(), adConfig, ad.getAdPositionName(), article.getCst(), params, adRequestListener, adInteractionListener, "Article", ApplicationConfiguration.getAppConfig(parent.getContext()).getCriteoConfig());
        adRetriever.setCategoryExclusions(article.getExclusions());

        // The retriever is kept in the adapter's shared adRetrievers list.
        adRetrievers.add(adRetriever);
        // The request passes Melsadex settings built from the article, night mode and the app's
        // Melsadex config.
        View ad1 = adRetriever.getAd(MelsadexUtility.getMelsadexAdSettings(article, PreferencesManager.getNightModeEnabled(parent.getContext()), ApplicationConfiguration.getAppConfig(parent.getContext()).getMelsadexConfig()));

        // A null ad view leaves the container empty, but it is still returned and added to the
        // side container.
        if (ad1 != null) {
            HideAdDialogView.configure(container, "tabletArticle", false);
            container.addView(ad1);

        }
        return container;
    }

    /**
     * Gets branded content for a given article
     *
     * @param ad
     * @param adConfig
     * @param article
     * @param parent
     * @param adRetrievers
     * @param adRequestListener
     * @param adInteractionListener
     * @param adContainer
     * @param frontAssignment
     */
    private static void getBrandedContent(ArticleViewModel.AdItem ad, AdConfiguration adConfig, Article article, ViewGroup parent, List<DfpAdRetriever> adRetrievers, AdUtility.AdRequestListener adRequestListener, AdUtility.AdInteractionListener adInteractionListener, ViewGroup adContainer, String frontAssignment) {
        // Unlike getWrappedAdView, no STORY page type is set on these params.
        AdParams params = Utils.buildAdParamsForArticle(parent.getContext(), article, ad.getBottomAdCount(), frontAssignment);
        DfpAdRetriever adRetriever = new DfpAdRetriever((Activity) parent.getContext(), adConfig, ad.getAdPositionName(), article.getCst(), params, adRequestListener, adInteractionListener, "Article", ApplicationConfiguration.getAppConfig(parent.getContext()).getCriteoConfig());
        adRetriever.setCategoryExclusions(article.getExclusions());
        adRetrievers.add(adRetriever);

        // Uses the plain getAd call without Melsadex settings; any returned view goes straight
        // into the branded ad frame.
        View ad1 = adRetriever.getAd();

        if (ad1 != null) {
            adContainer.addView(ad1);
        }
    }

    /**
     * Holds the inline pager and title that GallerySlidesRetriever fills once the slides arrive.
     */
    private static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private InlineViewPager inlineViewPager;
        private TextView title;

        GalleryViewHolder(View v) {
            super(v);
            inlineViewPager = v.findViewById(R.id.inlineGallery);
            title = v.findViewById(R.id.title);
        }
    }

    /**
     * Receives the gallery content and wires up the pager. The adapter and context are held
     * weakly, so the pending request does not keep them alive.
     */
    private static class GallerySlidesRetriever implements ContentRetrievalListener<Content> {
        private WeakReference<TabletArticleAdapter> adapterRef;
        private AssetGallery assetGallery;
        private GalleryViewHolder galleryViewHolder;
        private WeakReference<Context> contextRef;
        /**
         * Left null until a response with slides arrives. The click and page listeners read it
         * through the enclosing instance.
         */
        private AdapterInlineGallery adapter;
        private Content parentArticle;
        private List<String> exclusions;
        private AdapterInlineGallery.InlineGalleryListener inlineGalleryListener;

        GallerySlidesRetriever(TabletArticleAdapter adapter, AssetGallery assetGallery, GalleryViewHolder galleryViewHolder, Context context, Content parentArticle) {
            this.adapterRef = new WeakReference<>(adapter);
            this.assetGallery = assetGallery;
            this.galleryViewHolder = galleryViewHolder;
            this.contextRef = new WeakReference<>(context);
            this.parentArticle = parentArticle;
        }

        @Override
        public void onResponse(Content content) {
            TabletArticleAdapter tabletArticleAdapter = this.adapterRef.get();
            Context context = this.contextRef.get();

            // If either the adapter or the context has been collected, the response is dropped.
            if (tabletArticleAdapter == null || context == null) {
                return;
            }

            if (content instanceof AssetGallery) {
                AssetGallery retrievedGallery = (AssetGallery) content;

                // A gallery with null or empty slides leaves the pager without an adapter.
                if (retrievedGallery.getSlides() != null && !retrievedGallery.getSlides().isEmpty()) {
                    // The double cast widens the slide list's element type to Content for the
                    // provider.
                    List<Content> slidesToDisplay = (List<Content>) (List<? extends Content>) retrievedGallery.getSlides();

                    AdConfiguration adConfig = ApplicationConfiguration.getAppConfig(context).getAdConfiguration();
                    // When the transitional_gallery ad unit is not configured, the ad frequency
                    // passed below is 0.
                    boolean isTransitionalGalleryAdEnabled = AdUtility.isAdConfigured(context, adConfig, "transitional_gallery");
                    // Inline ads need both a user without "ad_free" access and a gallery that
                    // enables ads.
                    boolean shouldShowInlineAds = !SubscriptionManager.hasFeatureAccess(context, "ad_free") && assetGallery.areAdsEnabled();
                    // The provider gets the slides, 0, the slide number after which the first ad
                    // comes, the frequency and the show flag.
                    TransitionalItemProvider provider = new TransitionalItemProvider(slidesToDisplay, 0,
                            adConfig.getInlineGalleryFirstAdAfterSlideNumber(),
                            isTransitionalGalleryAdEnabled ? adConfig.getInlineGalleryAdFrequency() : 0,
                            shouldShowInlineAds);

                    this.inlineGalleryListener = new AdapterInlineGallery.InlineGalleryListener() {
                        @Override
                        public void onInlineGalleryClick(AssetGallery assetGallery, String itemId) {
                            // Gallery taps are forwarded with the row's item view, the slide id
                            // and the parent article, when a listener is set.
                            if (tabletArticleAdapter.articleViewListener != null) {
                                tabletArticleAdapter.articleViewListener.onGalleryClicked(galleryViewHolder.itemView, assetGallery, itemId, assetGallery.areAdsEnabled(), parentArticle);
                            }
                        }

                        @Override
                        public void skipAdPage() {
                            // When the current page is an ad, the pager moves to the next position
                            // before that ad is skipped. Otherwise the next upcoming ad is
                            // skipped, and -1 means there is none.
                            if (adapter != null) {
                                if (adapter.isAdPosition(adapter.getCurrentPosition())) {
                                    int currentPosition = adapter.getCurrentPosition();
                                    galleryViewHolder.inlineViewPager.setCurrentItem(adapter.getNextPos());
                                    adapter.skipAdAt(currentPosition);
                                } else {
                                    int next = adapter.getNextAdPosition();

                                    if (next != -1) {
                                        adapter.skipAdAt(next);
                                    }
                                }
                            }
                        }
                    };

                    // The same inline-gallery adapter is stored on the outer adapter and on this
                    // retriever before it is attached to the pager.
                    tabletArticleAdapter.adapterInlineGallery = this.adapter = new AdapterInlineGallery(galleryViewHolder.itemView.getContext(), this.inlineGalleryListener, this.assetGallery, provider, tabletArticleAdapter.originatingSection, false, -1, this.parentArticle, tabletArticleAdapter.frontAssignment);
                    this.galleryViewHolder.inlineViewPager.setAdapter(this.adapter);

                    // The first time the pager becomes visible, slide 0 is tracked.
                    galleryViewHolder.inlineViewPager.setScreenEventListener(new InlineViewPager.ScreenEventListener() {
                        @Override
                        public void onFirstTimeVisible() {
                            adapter.trackGalleryAnalytics(0, context);
                        }
                    });

                    // Once any page past 0 has been selected, every later non-ad selection is
                    // tracked, including a return to 0. So selecting 1 and then 0 tracks both.
                    galleryViewHolder.inlineViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        int currentPos = -1;
                        boolean hasBeenSwiped = false;

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (position > 0) {
                                hasBeenSwiped = true;
                            }

                            if (!adapter.isAdPosition(position) && hasBeenSwiped) {
                                adapter.trackGalleryAnalytics(position, context);
                            }

                            currentPos = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
            }
        }

        /**
         * On failure the gallery row keeps only its title and an empty pager.
         */
        @Override
        public void onError(Exception e) {
            //do nothing
        }
    }

    /**
     * adView is the ad_frame that branded ads are added into and that onBindViewHolder hides when
     * there are no ads.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adView;

        AdViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.ad_frame);
        }
    }

    /**
     * Resizes a retrieved ad to fit, or drops a failed ad from its chunk. Each instance is bound
     * to one adapter position.
     */
    private static class AdRequestListener implements AdUtility.AdRequestListener {
        private WeakReference<TabletArticleAdapter> adapterRef;
        private int adapterPosition;
        private ViewGroup adContainer;

        AdRequestListener(TabletArticleAdapter adapter, int adapterPosition) {
            this.adapterRef = new WeakReference<>(adapter);
            this.adapterPosition = adapterPosition;
        }

        public void setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        @Override
        public void onAdRetrieved(String adName) {
            // Nothing happens until setAdContainer has been called.
            if (this.adContainer != null) {
                ViewGroup adRoot = this.adContainer.findViewById(R.id.adViewContainer);
                // The ad is expected as the first child of adViewContainer. Its current ad height
                // of 1 or 3 selects which sizing rule below is used.
                AdManagerAdView adView = (AdManagerAdView) adRoot.getChildAt(0);

                if (adView != null && adView.getAdSize().getHeight() == 1) {
                    int adWidthPx = this.adContainer.getWidth();

                    WindowManager wm = (WindowManager) this.adContainer.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);

                    int adHeightPx;
                    final int numberOfColumns = this.adContainer.getContext().getResources().getInteger(R.integer.numberOfFrontCols);
                    // One column uses a 13:11 height-to-width ratio, so 1100 px wide gives 1300
                    // px. Two columns use 9/21 of the screen height minus 1, so 1600 gives 684.
                    // Otherwise 9/21 of the screen width minus 1, so 2560 gives 1096.
                    if (numberOfColumns == 1) {
                        adHeightPx = (int)(adWidthPx * 13f/11); //use 13:11 aspect ratio for a single column
                    } else if (numberOfColumns == 2) {
                        adHeightPx = (int)(outMetrics.heightPixels * 9f/21) - 1; //use 21:9 aspect ratio based on screen height
                    } else {
                        adHeightPx = (int)(outMetrics.widthPixels * 9f/21) - 1; //use 21:9 aspect ratio based on screen width
                    }

                    int adWidthDp = FrontUtils.pxToDp(this.adContainer.getContext(), adWidthPx);
                    //subtract 1dp for slight imperfections in ad scaling
                    int adHeightDp = FrontUtils.pxToDp(this.adContainer.getContext(), adHeightPx) - 1;
                    // Both dimensions end up 1 dp below the converted values before the size is
                    // set.
                    adWidthDp -= 1; //just to be safe from rotating between portrait and landscape, make it slightly smaller

                    AdSize adSize = new AdSize(adWidthDp, adHeightDp);
                    adView.setAdSizes(adSize);

                    // The hide-ad view is configured on the container's parent after resizing.
                    HideAdDialogView.configureParamount((View) this.adContainer.getParent(), "article");
                } else if (adView != null && adView.getAdSize().getHeight() == 3) {
                    ViewGroup adFrame = (ViewGroup) this.adContainer.findViewById(R.id.ad_frame);
                    // The width in dp is floored from the frame's measured width and capped at
                    // 480. So 1200 px at density 2.0 gives 600, capped to 480, with a fixed height
                    // of 93 dp.
                    int adWidthDp = (int) Math.floor((double) adFrame.getMeasuredWidth() / adFrame.getContext().getResources().getDisplayMetrics().density);
                    adWidthDp = Math.min(adWidthDp, 480);

                    AdSize adSize = new AdSize(adWidthDp, 93);
                    adView.setAdSizes(adSize);
                } else {//fall back in case we did not detect layout height == 1 or 3
                    ViewGroup adFrame = (ViewGroup) this.adContainer.findViewById(R.id.ad_frame);
                    ViewGroup.LayoutParams params = adFrame.getLayoutParams();
                    // For any other height the frame wraps its content in both directions.
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    adFrame.setLayoutParams(params);
                }
            }
        }

        @Override
        public void onAdNotRetrieved(String adName) {
            TabletArticleAdapter adapter = this.adapterRef.get();

            if (adapter == null) {
                return;
            }

            // A negative position means there is no row to update.
            if (this.adapterPosition >= 0) {
                ArticleViewModel.ArticleItem item;

                item = adapter.viewModel.getArticleItems().get(this.adapterPosition);

                if (item instanceof TabletArticleViewModel.BodyItem) {
                    TabletArticleViewModel.BodyItem bodyItem = (TabletArticleViewModel.BodyItem) item;
                    List<ArticleViewModel.AdItem> ads = bodyItem.getBodyChunk().getAds();
                    if (ads != null && !ads.isEmpty()) {
                        ArticleViewModel.AdItem adRemove = null;
                        for (ArticleViewModel.AdItem ad : ads) {
                            // Only the first ad whose position name matches the failed ad is
                            // removed.
                            if (ad.getAdPositionName().equals(adName)) {
                                adRemove = ad;
                                break;
                            }
                        }
                        if (adRemove != null) {
                            ads.remove(adRemove);
                            // The shortened list is written back to the chunk, and the item is
                            // stored again at its own index.
                            bodyItem.getBodyChunk().setAds(ads);
                            adapter.viewModel.getArticleItems().set(adapter.viewModel.getArticleItems().indexOf(item), item);
                        }
                    }
                }

                // The row is refreshed even when nothing matched. When the chunk has no ads left,
                // onBindViewHolder hides ad rows of code 7.
                adapter.notifyItemChanged(this.adapterPosition);
            }
        }
    }

    /**
     * Holds wrapped ad and text in wrapped container
     */
    private static class WrappedTextViewHolder extends RecyclerView.ViewHolder {
        /**
         * The side container inside the flow text view that receives wrapped assets and ad
         * containers.
         */
        private LinearLayout wrappedContainer;
        public com.alravik.android.ads.AdUtility.AdInteractionListener adInteractionListener;

        WrappedTextViewHolder(View v) {
            super(v);
            wrappedContainer = v.findViewById(R.id.wrapped_view_container);
            // Collapsing an ad hides the first view with id adContainer found in this row,
            // whatever adIdx is passed.
            this.adInteractionListener = new AdUtility.AdInteractionListener() {
                @Override
                public void collapseAd(int adIdx) {
                    View adContainer = itemView.findViewById(R.id.adContainer);
                    adContainer.setVisibility(View.GONE);
                }
            };
        }
    }
}
