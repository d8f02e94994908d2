/*
 * A single recommended-article card. It inflates a tablet or phone layout, fills in headline,
 * branding and thumbnail, and opens the article through ActivityPromo when tapped. When
 * constructed with attachVisibilityEvents, it registers a ParanoidContainer screen listener. That
 * listener builds a visibility URL from the request id and session and invokes it the first time
 * the card becomes visible. setCurrentSection should come before the tap, since the click handler
 * reads the section at click time.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.android.ads.ui.ParanoidContainer;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityPromo;
import com.alravik.android.news.utils.UrlProducer;

public class RecommendedContentView extends ParanoidContainer {

    private TextView headlineTextView;
    private ImageView articleImageView;
    private TextView articleBrand;
    private String brandingFormat;
    private String currentSection;

    public RecommendedContentView(Context context, boolean attachVisibilityEvents, String taboolaRequestId,
                                  String taboolaActionUrl, String taboolaSession) {
        super(context);
        init();
        if (attachVisibilityEvents) {
            // Copied into final locals so the anonymous listener can capture them.
            final String id = taboolaRequestId;
            final String session = taboolaSession;
            init(new ParanoidContainer.ScreenEventListener() {
                @Override
                public void onFirstTimeVisible() {
                    String invokeUrl = UrlProducer.produceTaboolaVisibilityUrl(getContext(),
                            id, session, false);
                    NewsContent.invokeTaboolaAction(invokeUrl);
                }

                @Override
                public void onDetachedFromWindow() {
                }
            }, null, null, 0);
        }
    }

    private void init() {
        brandingFormat = getResources().getString(R.string.branding_format);
        // The isTablet boolean resource picks the layout; both layouts must define the three ids
        // looked up below.
        if (getResources().getBoolean(R.bool.isTablet)) {
            inflate(getContext(), R.layout.recommended_article_grid_view, this);
        } else {
            inflate(getContext(), R.layout.recommended_article_view, this);
        }

        headlineTextView = (TextView) findViewById(R.id.recommended_article_headline);
        articleImageView = (ImageView) findViewById(R.id.recommended_article_image);
        articleBrand = (TextView) findViewById(R.id.recommended_sponsor);
    }

    public void setCurrentSection(String section) {
        // Null is turned into an empty string here, and the click handler guards against null as
        // well.
        currentSection = section == null? "" : section;
    }

    public void setRecommendedArticle(final Article article, TaboolaRecommendation.TaboolaAsset asset) {
        if (article == null || asset == null) {
            return;
        }
        // Takes the first thumbnail, so the asset must have at least one; only that thumbnail's
        // URL being null is handled below.
        String imageUrl = asset.getThumbnails().get(0).getUrl();

        headlineTextView.setText(article.getShortHeadline());
        // The branding text is put into the branding_format string resource with String.format.
        articleBrand.setText(String.format(brandingFormat, asset.getBranding()));

        setOnClickListener(new OnClickListener() {

            Intent intent;

            @Override
            public void onClick(View v) {
                // Read at click time, so a later setCurrentSection call still affects the intent;
                // toUpperCase here uses the default locale.
                String section = currentSection == null ? "" : currentSection.toUpperCase();
                this.intent = ActivityPromo.getPromoURLIntent(v.getContext(), article, section, true);
                v.getContext().startActivity(intent);
            }
        });

        // With no URL the image view is hidden rather than left empty.
        if (imageUrl == null) {
            articleImageView.setVisibility(GONE);
        } else {
            // Glide throws IllegalArgumentException for some contexts, such as a destroyed
            // activity; the return then just skips the image load, since it is the last step.
            try {
                Glide.with(getContext())
                .load(imageUrl)
                .into(articleImageView);
            } catch (IllegalArgumentException e) {
                return;
            }
        }
    }
}
