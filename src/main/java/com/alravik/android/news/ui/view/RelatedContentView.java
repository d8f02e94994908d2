/*
 * Renders one related-content entry and routes taps on it: headline, optional chatter,
 * last-updated time, thumbnail, content-type badge, save icon and share icon. Callers bind content
 * through setArticle for articles or setAsset for galleries, videos and other assets. Both record
 * the stack position, grey out already-viewed items, fill text and time, then reach setThumbnail
 * and setAuxInfo and finish with setListeners. The click handlers capture the bound content but
 * read positionInStack, currentSection and clickListener only when a tap happens. So
 * setCurrentSection and setClickListener may be called before or after binding, as long as the
 * section is set before a promo, video or playlist tap upper-cases it.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.impl.ImageImpl;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.ui.activity.ActivityEnlargedPhoto;
import com.alravik.android.news.ui.activity.ActivityGallery;
import com.alravik.android.news.ui.activity.ActivityPromo;
import com.alravik.android.news.ui.activity.ActivityShare;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.activity.ActivityVerticalGallery;
import com.alravik.android.news.ui.activity.ActivityVideo;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.SavedArticlesManager;
import com.alravik.android.news.utils.SharingUtility;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.FastlyUtils;
import com.alravik.android.utils.GeneralUtilities;

public class RelatedContentView extends FrameLayout {

    private TextView headlineTextView;
    private ElipsizingTextView2 chatterTextView;
    private TextView timeUpdatedTextView;
    private ImageView articleImageView;
    private SavedArticleIcon savedArticleIcon;
    private ImageView shareIcon;
    private IconButton auxBadgeContainer;
    /**
     * Optional; when set, it is told the position before the activity starts.
     */
    private RelatedContentClickListener clickListener;
    /**
     * Index of this entry in its list, passed to the click listener and to the recirculation
     * analytics event.
     */
    private int positionInStack;
    /**
     * Upper-cased and handed to the promo, video and playlist intents; setCurrentSection stores ""
     * instead of null.
     */
    private String currentSection;

    public void setClickListener(RelatedContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RelatedContentView(Context context) {
        super(context);
        init();
    }

    public RelatedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelatedContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RelatedContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this FrameLayout and caches its children; every constructor calls
     * it, so the setters can rely on these views. A view missing from a layout variant comes back
     * null, which is why chatter is null-checked below.
     */
    private void init() {
        inflate(getContext(), R.layout.related_article_view, this);
        headlineTextView = (TextView) findViewById(R.id.related_article_headline);
        chatterTextView = (ElipsizingTextView2) findViewById(R.id.related_article_chatter);
        articleImageView = (ImageView) findViewById(R.id.related_article_image);
        timeUpdatedTextView = (TextView) findViewById(R.id.related_article_last_updated);
        savedArticleIcon = (SavedArticleIcon) findViewById(R.id.related_article_bookmark);
        shareIcon = (ImageView) findViewById(R.id.related_article_share);
        auxBadgeContainer = (IconButton) findViewById(R.id.aux_badge_container);
    }


    /**
     * Binds a non-article asset. Only galleries and videos supply a modified date here, so for any
     * other asset type dateModified stays null and the time label is hidden.
     */
    public void setAsset(Asset asset, int positionInStack){
        this.positionInStack = positionInStack;
        String dateModified = null;

        if (asset instanceof AssetGallery) {
            dateModified = Utils.getFrontTimeStamp(((AssetGallery) asset).getDateModified());
        } else if(asset instanceof Video) {
            dateModified = Utils.getFrontTimeStamp(((Video) asset).getDateModified());
        }

        // The talkback form goes into the content description, so screen readers announce the time
        // differently from the visible label.
        if (!GeneralUtilities.isNull(dateModified)) {
            timeUpdatedTextView.setVisibility(View.VISIBLE);
            timeUpdatedTextView.setText(dateModified);
            timeUpdatedTextView.setContentDescription(Utils.getTalkbackTime(dateModified));
        } else {
            timeUpdatedTextView.setVisibility(GONE);
        }

        // Greying needs both conditions: the id is recorded as viewed, and the identify-viewed
        // feature flag is on.
        if (RealmDb.isViewed(asset.getId()) && RealmDb.identifyViewedContentEnabled) {
            headlineTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            if (chatterTextView != null) {
                chatterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            }
        }

        headlineTextView.setText(asset.getHeadline());
        // For galleries and videos, setThumbnail also fills the badge through setAuxInfo.
        setThumbnail(asset);
        setListeners(asset);
    }


    /**
     * A null article returns before anything is touched, so the view keeps whatever it showed
     * before.
     */
    public void setArticle(Article article, int positionInStack) {
        if(article == null) {
            return;
        }

        this.positionInStack = positionInStack;

        if (RealmDb.isViewed(article.getId()) && RealmDb.identifyViewedContentEnabled) {
            headlineTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            if (chatterTextView != null) {
                chatterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            }
        }

        headlineTextView.setText(article.getShortHeadline());
        // Chatter is filled only on tablets, with 100 passed as the limit to getArticleChatter.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (chatterTextView != null) {
                chatterTextView.setText(UtilNews.getArticleChatter(article, 100));
            }
        }
        String dateModified = Utils.getFrontTimeStamp(article.getDateModified());
        if (dateModified != null) {
            timeUpdatedTextView.setVisibility(View.VISIBLE);
            timeUpdatedTextView.setText(dateModified);
            timeUpdatedTextView.setContentDescription(Utils.getTalkbackTime(dateModified));
        } else {
            timeUpdatedTextView.setVisibility(GONE);
        }
        // setThumbnail resolves a URL only for Image, gallery and video assets; any other promo
        // image, or null, hides the image view.
        setThumbnail(article.getPromoImage());
        // Empty aux text means a VIDEO article gets the badge "Play | " and a TEXT article gets
        // the badge hidden.
        setAuxInfo("", article);

        setListeners(article);
    }

    /**
     * Requests a resized image URL sized from integer resources. An Image uses its "4_3" crop, but
     * only when a thumb URL exists. A gallery uses its first slide and a video uses its thumbnail,
     * and both also set the badge from their additional info. If no URL results, for example with
     * a null asset where every instanceof check fails, the image view is set to GONE.
     */
    public void setThumbnail(Asset asset) {

        int width = getResources().getInteger(R.integer.related_article_image_width_pixels);
        int height = getResources().getInteger(R.integer.related_article_image_height_pixels);

        String resizedImageUrl = null;
        if (asset instanceof Image) {
            if (((ImageImpl) asset).getThumbUrl() != null)
                resizedImageUrl = FastlyUtils.produceImageResizerUrl( ((Image)asset).getCrop("4_3"), width, height);
        } else if (asset instanceof AssetGallery) {
            AssetGallery gallery = (AssetGallery) asset;
            if (gallery.getFirstSlideUrl() != null)
                resizedImageUrl = FastlyUtils.produceImageResizerUrl(gallery.getFirstSlideUrl(), width, height);
            setAuxInfo(gallery.getAdditionalInfo(), asset);

        } else if (asset instanceof Video) {
            Video video = (Video) asset;
            if (video.getThumbnail() != null) {
                resizedImageUrl = FastlyUtils.produceImageResizerUrl(video.getThumbnail(), width, height);
            }
            setAuxInfo(video.getAdditionalInfo(), asset);
        }

        if (resizedImageUrl == null) {
            articleImageView.setVisibility(GONE);
        } else {
            final String finalResizedImageUrl = resizedImageUrl;
            // Glide loads and decodes asynchronously, then places the result into articleImageView
            // when it arrives.
            Glide.with(getContext()).load(finalResizedImageUrl).into(articleImageView);
        }
    }

    /**
     * Attaches three click handlers (share, save and whole-view), all capturing this content.
     */
    public void setListeners(final Content content){

        shareIcon.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = SharingUtility.createShareContentIntent(view.getContext(), content, ActivityShare.ShareFrom.ARTICLE_TOP);
                view.getContext().startActivity(i);
            }
        });
        // The headline becomes the accessibility suffix; init also draws the icon's current saved
        // state straight away.
        savedArticleIcon.init(content.getId(), R.drawable.ic_fave_on, R.drawable.ic_fave_off_gray, content.getHeadline());

        savedArticleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles saved state. Saved content is removed and the unsave is tracked. Unsaved
                // content is added only if space remains, so when storage is full nothing changes.
                // Either way updateImage redraws the icon from SavedContent.
                if (SavedContent.isFavorite(content.getId())) {
                    SavedContent.remove(content.getId());
                    SavedArticlesManager.trackActionUnsaved(view.getContext());
                } else if (SavedContent.isSavedArticlesSpaceAvailable(view.getContext())) {
                    AnalyticsUtility.trackGenericEvent("Saved Article|recirculation", view.getContext());
                        AnalyticsUtility.gaArticleSave(view.getContext(), content);
                    SavedContent.put(content.getId());
                }

                ((SavedArticleIcon) view).updateImage();

            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The listener is notified before navigation, so it runs even when an intent
                // builder below throws.
                if (clickListener != null) {
                    clickListener.clicked(positionInStack);
                }
                // Promo content is cast to Article, so any promo item reaching here must be an
                // Article.
                if(content.isPromo()) {
                    //start promo activity
                    intent = ActivityPromo.getPromoArticleIntent(view.getContext(), (Article)content, currentSection.toUpperCase());
                }
                else {
                    switch (content.getContentType()) {
                        case PHOTOS:
                            AssetGallery gallery = (AssetGallery) content;
                            intent = ActivityVerticalGallery.createIntent(view.getContext(), gallery);
                            // On tablets the vertical-gallery intent is replaced by the inline
                            // gallery intent for the same gallery.
                            if (view.getContext().getResources().getBoolean(R.bool.isTablet)) {
                                intent = ActivityGallery.getLaunchIntentForInlineGallery(view.getContext(), gallery, gallery.getId(), null);
                            }
                            break;
                        case VIDEO:
                            Video video = (Video) content;
                            intent = ActivityVideo.getExternalIntentForContent(view.getContext(), video, null, currentSection.toUpperCase(), null, "standalone", content);
                            break;
                        case VIDEO_PLAYLIST:
                            VideoPlaylist playlist = (VideoPlaylist) content;
                            intent = ActivityVideoPlaylist.getExternalIntentForContent(view.getContext(), playlist, currentSection.toUpperCase(), "standalone", "", null);
                            break;
                        case IMAGE:
                            Image image = (Image) content;
                            intent = ActivityEnlargedPhoto.getExternalIntent(view.getContext(), image, null);
                            break;
                        case TEXT:
                        // TEXT and every content type not listed open the standalone article
                        // screen by id.
                        default:
                            intent = ActivityStandaloneNews.getRelatedArticleLaunchIntent(view.getContext(), content.getId());
                            break;
                    }
                }
                view.getContext().startActivity(intent);
                // Tracked after startActivity, with the content id and its position in the stack.
                AnalyticsUtility.trackArticleRecircClicked(view.getContext(), content.getId(), positionInStack);
            }
        });
    }


    public void setCurrentSection(String currentSection) {
        // Null is stored as "" so the toUpperCase calls in the click handler have a string to work
        // on.
        this.currentSection = currentSection == null ? "" : currentSection;
    }

    /**
     * VIDEO and VRVIDEO show the video icon with "Play | " plus auxText; for example, "2:30"
     * becomes "Play | 2:30". PHOTOS shows the gallery icon with a fixed string resource and
     * ignores auxText. TEXT hides the badge. Any other type leaves the badge's visibility as it
     * was.
     */
    public void setAuxInfo(String auxText, Content content){
        switch(content.getContentType()) {
            case VIDEO:
                auxBadgeContainer.setVisibility(VISIBLE);
                auxBadgeContainer.setData(ContextCompat.getDrawable(getContext(), R.drawable.ic_content_video), "Play | " + auxText);
                break;
            case VRVIDEO:
                auxBadgeContainer.setVisibility(VISIBLE);
                auxBadgeContainer.setData(ContextCompat.getDrawable(getContext(), R.drawable.ic_content_video),"Play | "  + auxText);
                break;
            case PHOTOS:
                auxBadgeContainer.setVisibility(VISIBLE);
                auxBadgeContainer.setData(ContextCompat.getDrawable(getContext(), R.drawable.ic_content_gallery), getContext().getString(R.string.view_gallery_label));
                break;
            case TEXT:
                auxBadgeContainer.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Callback for a tap on the whole entry, receiving the position that was given at bind time.
     */
    public interface RelatedContentClickListener {
        public void clicked(int positionInStack);
    }

}
