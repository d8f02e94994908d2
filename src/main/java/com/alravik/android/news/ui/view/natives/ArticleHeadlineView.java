/*
 * Builds the header block of a native article or asset page from one inflated layout. setArticle
 * fills the headline, subhead, byline or contributor card, source logo, hat and branded
 * attribution from an Article. setAssetInfo fills a reduced set from a headline, two dates and
 * optional Content, and hides the article-only parts. Both paths build the hat through
 * getContentHat, which uses isOpinionArticle to prefix a tappable OPINION label, and then either
 * show the hat plainly or hand over to OpinionLabeling. For series articles, initSeriesSponsorship
 * starts a sponsor ad request whose SeriesSponsorshipAdListener later reveals the ad slot and sets
 * the series label.
 */
package com.alravik.android.news.ui.view.natives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.view.BylineTimestampTextView;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.TypefaceSpan;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class ArticleHeadlineView extends FrameLayout {

    /**
     * Ad position string handed to DfpAdRetriever for the series sponsor slot.
     */
    public static final String AD_POSITION_SERIES_SPONSOR = "88x31";

    private LinearLayout opinionHatLayout;
    private TextView opinionHeader;
    private TextView opinionDescription;

    private ConstraintLayout contributorLayout;
    private TextView contributorTimestamp;
    private FlexGlideImageView contributorProfileImage;
    private TextView contributorName;
    private TextView contributorPublication;

    private ViewGroup vgSeriesAd;
    private TextView txtSeriesLabel;
    private TextView subHeadTextView;
    private TextView articleHatTextView;
    private TextView txtArticleTitle;
    private TextView txtSeriesTitle;
    private BylineTimestampTextView txtArticleBylineTimestamp;
    private TextView txtBrandedContentAttribution;
    private TextView premiumLabel;
    private GlideImageView sourceLogo;

    private LinearLayout photoCountLayout;
    private ImageView photoCountIcon;
    private TextView photoCountText;

    /**
     * Kept in fields so this view references the retriever and listener after
     * initSeriesSponsorship returns, while the listener holds the view only weakly.
     */
    private DfpAdRetriever sponsorAdRetriever;
    private AdUtility.AdRequestListener adRequestListener;

    public ArticleHeadlineView(Context context) {
        this(context, null);
    }

    public ArticleHeadlineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleHeadlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor funnels here, so init runs once per instance and the setters can
     * rely on the cached child views.
     */
    public ArticleHeadlineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the header layout into this FrameLayout and caches each child view once; all later
     * setters work on these references.
     */
    private void init() {
        inflate(getContext(), R.layout.nativearticle_header, this);

        vgSeriesAd = findViewById(R.id.seriesAd);
        sourceLogo = findViewById(R.id.article_source_logo);
        txtSeriesLabel = findViewById(R.id.seriesLabel);
        txtSeriesTitle = findViewById(R.id.seriesTitle);
        txtArticleTitle = findViewById(R.id.articleTitle);
        subHeadTextView = findViewById(R.id.article_subhead);
        txtArticleBylineTimestamp = findViewById(R.id.articleBylineTimestamp);
        articleHatTextView = findViewById(R.id.article_hat_text_view);
        txtBrandedContentAttribution = findViewById(R.id.brandedContentAttribution);
        premiumLabel = findViewById(R.id.premiumLabel);

        photoCountLayout = findViewById(R.id.photo_count_layout);
        photoCountIcon = findViewById(R.id.photo_count_icon);
        photoCountText = findViewById(R.id.photo_count_text);

        opinionHatLayout = findViewById(R.id.hat_layout);
        opinionHeader = findViewById(R.id.opinion_header);
        opinionDescription = findViewById(R.id.opinion_description);

        contributorLayout = findViewById(R.id.article_contributor_layout);
        contributorTimestamp = findViewById(R.id.article_contributor_timestamp);
        contributorProfileImage = findViewById(R.id.article_contributor_profile_image);
        contributorName = findViewById(R.id.article_contributor_name);
        contributorPublication = findViewById(R.id.article_contributor_publication);
    }

    /**
     * Order matters here: the series label and title are hidden before initSeriesSponsorship may
     * show them, and the branded attribution check runs last so it can hide them again.
     */
    public void setArticle(Article article) {

        // The premium label is only switched on here, never off.
        if (Utils.usePremiumLabel(getContext(), article)) {
            premiumLabel.setVisibility(View.VISIBLE);
        }

        txtArticleTitle.setText(article.getHeadline());

        // An absent or empty subhead collapses the view with GONE so it takes no space.
        if (article.getSubHead() != null && !article.getSubHead().isEmpty()) {
            subHeadTextView.setText(article.getSubHead());
        } else {
            subHeadTextView.setVisibility(View.GONE);
        }

        // setup article date and byline
        String dateAndByline = Utils.getArticleTimestampTop(article.getDateCreated(), article.getDateModified());
        // The same timestamp string feeds either the contributor card or the byline view below;
        // only strings containing a colon get a spoken TalkBack form.
        if (dateAndByline.contains(":")) {
            // The time ends with an am/pm to be only distinct from the date is there is a :
            // 1 jan 2017 at 12:30am
            txtArticleBylineTimestamp.setContentDescription(Utils.getTalkbackTime(dateAndByline));
        }

        // The contributor card replaces the plain byline only when the app config enables
        // contributor photos and the article has a profile image; otherwise the author and
        // timestamp go to the byline view.
        if (ApplicationConfiguration.getAppConfig(getContext()).getContributorPhotoEnabled() && article.getProfileImage() != null) {
            contributorProfileImage.setImage(article.getProfileImage(), false, "1_1", true);
            contributorTimestamp.setText(dateAndByline);
            contributorName.setText(article.getContributorByline());
            contributorPublication.setText(article.getPublicationName());
            contributorLayout.setVisibility(View.VISIBLE);
        } else {
            txtArticleBylineTimestamp.setStrings(article.getAuthor(), dateAndByline);
            txtArticleBylineTimestamp.setVisibility(View.VISIBLE);
        }

        // gone until we know what to show
        txtSeriesLabel.setVisibility(GONE);
        txtSeriesTitle.setVisibility(GONE);

        // Hidden before initSeriesSponsorship so its visibility check passes; the slot becomes
        // visible only through the listener once an ad arrives.
        vgSeriesAd.setVisibility(GONE);
        initSeriesSponsorship(article);

        if (article.getLogoUrl() != null) {
            sourceLogo.setImageUrl(article.getLogoUrl());
        } else {
            sourceLogo.setVisibility(View.GONE);
        }

        // With no classification, the hat views are left as they were.
        if (article.getClassification() != null) {
            Spannable hatSpannable = getContentHat(article.getClassification(), article.getSectionPublicationName());
            // A hat is shown only when getContentHat produced text, as judged by
            // GeneralUtilities.isNull; OpinionLabeling then chooses between its
            // header-plus-description block and the plain hat line.
            if (!GeneralUtilities.isNull(hatSpannable.toString())) {
                boolean showOpinionLabeling = ApplicationConfiguration.getAppConfig(getContext()).isOpinionLabelingEnabled();
                if (OpinionLabeling.show(getContext(), hatSpannable.toString(), showOpinionLabeling)) {
                    OpinionLabeling.Display display = OpinionLabeling.createDisplay(article, getContext());
                    opinionHatLayout.setVisibility(View.VISIBLE);
                    // LinkMovementMethod lets clickable spans in the hat, such as the OPINION
                    // prefix, receive taps.
                    opinionHeader.setMovementMethod(new LinkMovementMethod());
                    opinionHeader.setText(display.getHat());
                    opinionDescription.setText(display.getDescription());
                    articleHatTextView.setVisibility(View.GONE);
                } else {
                    opinionHatLayout.setVisibility(View.GONE);
                    articleHatTextView.setVisibility(View.VISIBLE);
                    articleHatTextView.setMovementMethod(new LinkMovementMethod());
                    articleHatTextView.setText(hatSpannable);
                }

            } else {
                articleHatTextView.setVisibility(View.GONE);
                opinionHatLayout.setVisibility(View.GONE);
            }
        }

        // Branded attribution wins over series labelling: when it has text, the series label and
        // title are hidden even if the series path just showed them.
        String brandedContentAttributionString = Utils.getBrandedContentAttributionText(article.getClassification());
        if (!GeneralUtilities.isNull(brandedContentAttributionString)) {
            txtBrandedContentAttribution.setTextColor(Utils.getBrandedContentColor(getContext()));
            txtBrandedContentAttribution.setVisibility(VISIBLE);
            txtBrandedContentAttribution.setText(brandedContentAttributionString);
            txtSeriesLabel.setVisibility(GONE);
            txtSeriesTitle.setVisibility(GONE);
        } else {
            txtBrandedContentAttribution.setVisibility(GONE);
        }
    }

    /**
     * Content may be null; then only the headline and, if both dates exist, the timestamp are
     * filled, and the opinion block is left as it was.
     */
    public void setAssetInfo(String headline, Calendar dateCreated, Calendar dateModified, Content content) {

        txtArticleTitle.setText(headline);

        // Attribution is only ever turned on here; for non-branded content the view keeps its
        // previous state.
        if (content != null && Utils.isBrandedContent(content)) {
            String attributionString = Utils.getBrandedContentAttributionText(content.getClassification());

            txtBrandedContentAttribution.setTextColor(Utils.getBrandedContentColor(getContext()));
            txtBrandedContentAttribution.setVisibility(VISIBLE);
            txtBrandedContentAttribution.setText(attributionString);
        }

        // The timestamp needs both dates and is never shown for video playlists; the byline gets
        // an empty author.
        if (dateCreated != null && dateModified != null
                && (content == null || content.getContentType() != Content.ContentType.VIDEO_PLAYLIST)) {
            String dateAndByline = Utils.getArticleTimestampTop(dateCreated, dateModified);
            txtArticleBylineTimestamp.setStrings("", dateAndByline);
        } else {
            txtArticleBylineTimestamp.setVisibility(View.GONE);
        }
        boolean isPhone = !getContext().getResources().getBoolean(R.bool.isTablet);

        // Photo counts appear only on phones (R.bool.isTablet false) for PHOTOS content; for
        // example, a 12-slide gallery reads "12 photos".
        if (isPhone && content != null && content.getContentType() == Content.ContentType.PHOTOS) {
            photoCountLayout.setVisibility(View.VISIBLE);
            // Night mode picks the white camera icon and day mode picks the black one.
            if (PreferencesManager.getNightModeEnabled(getContext())) {
                photoCountIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_photo_camera_white, getContext().getTheme()));
            } else {
                photoCountIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_photo_camera_black, getContext().getTheme()));
            }
            // Relies on PHOTOS content being an AssetGallery; a different type would make this
            // cast throw ClassCastException.
            AssetGallery assetGallery = (AssetGallery) content;
            photoCountText.setText(assetGallery.getSlideCount() + " photos");
        } else {
            photoCountLayout.setVisibility(View.GONE);
        }

        // Article-only parts are always hidden for assets: series label and title, subhead,
        // sponsor slot, plain hat and source logo.
        txtSeriesLabel.setVisibility(GONE);
        txtSeriesTitle.setVisibility(GONE);

        subHeadTextView.setVisibility(GONE);

        vgSeriesAd.setVisibility(GONE);

        articleHatTextView.setVisibility(GONE);

        sourceLogo.setVisibility(GONE);

        // Unlike setArticle, the plain hat line stays hidden here; only the OpinionLabeling block
        // can appear.
        if (content != null && content.getClassification() != null) {
            Spannable hatSpannable = getContentHat(content.getClassification(), content.getSectionPublicationName());
            if (!GeneralUtilities.isNull(hatSpannable.toString())) {
                boolean showOpinionLabeling = ApplicationConfiguration.getAppConfig(getContext()).isOpinionLabelingEnabled();
                if (OpinionLabeling.show(getContext(), hatSpannable.toString(), showOpinionLabeling)) {
                    OpinionLabeling.Display display = OpinionLabeling.createDisplay(content, getContext());
                    opinionHatLayout.setVisibility(View.VISIBLE);
                    opinionHeader.setMovementMethod(new LinkMovementMethod());
                    opinionHeader.setText(display.getHat());
                    opinionDescription.setText(display.getDescription());
                } else {
                    opinionHatLayout.setVisibility(View.GONE);
                }
            } else {
                opinionHatLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the series title and starts a sponsor ad request, unless the user has the ad_free
     * feature or the series passes GeneralUtilities.isNull.
     */
    private void initSeriesSponsorship(Article article) {
        String seriesTitle = article.getSeries();

        if (!SubscriptionManager.hasFeatureAccess(getContext(), "ad_free") && !GeneralUtilities.isNull(seriesTitle)) {

            // Skips a second request while an ad is already visible; when called from setArticle
            // the slot was just hidden, so this branch is taken.
            if (vgSeriesAd.getVisibility() != View.VISIBLE) {
                txtSeriesLabel.setVisibility(VISIBLE);
                txtSeriesTitle.setVisibility(VISIBLE);
                txtSeriesTitle.setText(seriesTitle);

                AdConfiguration adConfiguration = ApplicationConfiguration.getAdConfig(getContext().getApplicationContext());
                AdParams params = Utils.buildAdParamsForArticle(getContext(), article, -1);
                adRequestListener = new SeriesSponsorshipAdListener(this);
                // The context is cast to Activity, so a series sponsor request needs this view to
                // have been inflated with an Activity context.
                sponsorAdRetriever = new DfpAdRetriever((Activity) getContext(), adConfiguration,
                        AD_POSITION_SERIES_SPONSOR, article.getCst(), params, adRequestListener, null, "Article", ApplicationConfiguration.getAppConfig(getContext()).getCriteoConfig());
                sponsorAdRetriever.setCategoryExclusions(article.getExclusions());
                View sponsorAd = sponsorAdRetriever.getAd();

                // An ad view returned right away is attached now; whether the slot shows still
                // depends on the listener callbacks.
                if (sponsorAd != null) {
                    vgSeriesAd.addView(sponsorAd);
                }
            }
        }

    }

    /**
     * Example: an opinion classification with title "Letters" gives "OPINION | Letters", a
     * non-opinion one gives "Letters", and with no title the result is "OPINION" or empty text.
     */
    private Spannable getContentHat(Classification classification, String sectionPublicationTitle) {
        SpannableStringBuilder style = new SpannableStringBuilder();

        boolean opinion = isOpinionArticle(classification);

        if (opinion) {
            style.append("OPINION");

            TypefaceSpan typefaceSpan = new TypefaceSpan(getContext(), R.font.unify_sans_bold);
            // Indices 0 to 7 cover exactly the seven letters of OPINION, so the font, colour and
            // click apply only to that word.
            style.setSpan(typefaceSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The isUsat resource flag selects the opinion colour; otherwise the news colour is
            // used.
            if (getContext().getResources().getBoolean(R.bool.isUsat)) {
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.navigation_opinion_color)), 0, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.navigation_news_color)), 0, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            OpinionClickableSpan span = new OpinionClickableSpan();
            style.setSpan(span, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!GeneralUtilities.isNull(sectionPublicationTitle)) {

            // The separator is added only when both the OPINION prefix and a title are present.
            if (opinion) {
                style.append(" | ");
            }
            style.append(sectionPublicationTitle);
        }

        return style;
    }

    /**
     * Null fields are skipped and the rest are lowercased before matching; for example, a section
     * "Opinion/Columnists" becomes "opinion/columnists" and matches on "opinion".
     */
    private boolean isOpinionArticle(Classification classification) {
        ArrayList<String> categoryAndSections = new ArrayList<>(5);
        if (classification.getDisplayName() != null)
            categoryAndSections.add(classification.getDisplayName().toLowerCase());
        if (classification.getSection() != null)
            categoryAndSections.add(classification.getSection().toLowerCase());
        if (classification.getSubsection() != null)
            categoryAndSections.add(classification.getSubsection().toLowerCase());
        if (classification.getTopic() != null)
            categoryAndSections.add(classification.getTopic().toLowerCase());
        if (classification.getSubtopic() != null)
            categoryAndSections.add(classification.getSubtopic().toLowerCase());

        for (String categoryOrSection : categoryAndSections) {
            if (categoryOrSection != null && categoryOrSection.contains("opinion"))
                return true;
        }

        return false;
    }

    /**
     * Holds the header only weakly so a late ad callback does not keep a discarded view alive;
     * callbacks that arrive after the view is collected do nothing.
     */
    private static class SeriesSponsorshipAdListener implements AdUtility.AdRequestListener {

        private final WeakReference<ArticleHeadlineView> ref;

        private SeriesSponsorshipAdListener(ArticleHeadlineView parent) {
            this.ref = new WeakReference<>(parent);
        }

        /**
         * On success the ad slot appears and the series label switches to the sponsored wording.
         */
        @Override
        public void onAdRetrieved(String message) {
            ArticleHeadlineView parent = ref.get();
            if (parent == null) {
                return;
            }

            parent.vgSeriesAd.setVisibility(View.VISIBLE);
            parent.txtSeriesLabel.setText(parent.getContext().getString(R.string.sponsored_series_label));

        }

        /**
         * On failure the slot is hidden and the series label falls back to the plain series
         * wording.
         */
        @Override
        public void onAdNotRetrieved(String message) {
            ArticleHeadlineView parent = ref.get();
            if (parent == null) {
                return;
            }

            parent.vgSeriesAd.setVisibility(View.GONE);
            parent.txtSeriesLabel.setText(parent.getContext().getString(R.string.series_label));
        }
    }

    /**
     * Tapping the OPINION hat opens ActivityNavigation with the section extra set to opinion.
     */
    private static class OpinionClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ActivityNavigation.class);
            intent.putExtra(StringTags.SECTION, "opinion");
            view.getContext().startActivity(intent);
        }

        /**
         * Not calling super also skips ClickableSpan's link colour, so the ForegroundColorSpan
         * colour set in getContentHat stays visible.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //drop the underline
        }
    }
}
