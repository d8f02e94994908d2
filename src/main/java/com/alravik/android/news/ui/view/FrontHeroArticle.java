/*
 * Builds and binds a front-page hero article card. Construction inflates a single-column or
 * multi-column layout, chosen by the numberOfFrontCols resource, and caches its child views.
 * setData then binds a FrontContentViewModel: title, top label, time, chatter or aux info, image,
 * save and share icons, and up to four hero spike entries. The bound model and click listener are
 * kept in fields, so setHeroSpikes reads whatever setData stored last. setCardType only changes
 * the image aspect ratio on the next setData call, because type is read nowhere else.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.Utils;

import java.util.List;

public class FrontHeroArticle extends FrameLayout {
    /**
     * Card type values for setCardType. HERO_CARD sets the image ratio to height 3 by width 4,
     * HERO_TALL_CARD to 1 by 1, and any other value leaves the ratio unchanged.
     */
    public static final int HERO_CARD = 1;
    public static final int HERO_TALL_CARD = 2;

    /**
     * Must match the four element ids looked up in init, since that is the size of
     * heroSpikeElements and every slot is filled there.
     */
    private static final int MAX_HERO_SPIKES = 4;

    private FlexGlideImageView imageView;
    private ElipsizingTextView2 chatter;
    private FrontArticleHeadlineTextView mainText;
    private TextView topInfo;
    private SavedArticleIcon saveIcon;
    private TextView time;
    private ImageView share;
    private IconButton auxContainer;
    private View chatterContainer;
    private View bottomSection;
    private View heroSpikeContainer;
    /**
     * Layout params captured once in init, so setData can restore them after it has swapped in the
     * static weighted or unweighted params.
     */
    private ViewGroup.LayoutParams chatterContainerDefaultLayout;
    private ViewGroup.LayoutParams heroSpikeContainerDefaultLayout;

    private TextView noImageTextView;
    private View noImageGradient;

    /**
     * Set in init when numberOfFrontCols is 1. It decides which layout is inflated and which
     * chatter branch setData takes.
     */
    private boolean isSingleColumn;
    /**
     * Defaults to 0, which matches neither card constant, so the image ratio stays untouched until
     * setCardType is called.
     */
    private int type;

    private FrontContentViewModel frontContentViewModel;
    private NewsListFragment.NewsListClickListener moduleClickListener;
    /**
     * Static and shared by every instance: wraps content with weight 0, so the chatter container
     * takes no extra space in its LinearLayout parent.
     */
    private static LinearLayout.LayoutParams unweightedLayout =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    /**
     * Static and shared: full width, height 0 and weight 1, so the spike container takes the
     * remaining height of its LinearLayout parent.
     */
    private static LinearLayout.LayoutParams weightedLayout =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

    private HeroSpikeElement[] heroSpikeElements = new HeroSpikeElement[MAX_HERO_SPIKES];
    /**
     * When false, setData hides the spike container whatever spike data the model carries.
     */
    private boolean heroSpikesEnabled = true;

    public FrontHeroArticle(Context context) {
        super(context);
        init(context);
    }

    public FrontHeroArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrontHeroArticle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FrontHeroArticle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        // In single-column mode the card also gets RecyclerView params with full width and wrapped
        // height before its layout is inflated.
        if (context.getResources().getInteger(R.integer.numberOfFrontCols) == 1) {
            isSingleColumn = true;
            this.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            inflate(getContext(), R.layout.front_gloss_hero_article_single_col, this);
        } else {
            inflate(getContext(), R.layout.front_gloss_hero_article, this);
        }
        mainText = (FrontArticleHeadlineTextView) findViewById(R.id.main_text);
        topInfo = (TextView) findViewById(R.id.top_info);
        time = (TextView) findViewById(R.id.time2);

        chatter = (ElipsizingTextView2) findViewById(R.id.chatter);
        imageView = (FlexGlideImageView) findViewById(R.id.image);

        noImageTextView = (TextView) findViewById(R.id.no_image_text_view);
        noImageGradient = (View) findViewById(R.id.no_image_gradient);

        saveIcon = (SavedArticleIcon) findViewById(R.id.icon_1);
        share = (ImageView) findViewById(R.id.icon_2);
        auxContainer = (IconButton) findViewById(R.id.aux_container);
        chatterContainer = findViewById(R.id.chatter_container);
        bottomSection = findViewById(R.id.bottom_section);
        heroSpikeContainer = findViewById(R.id.hero_spike_container);
        // Null-checked because only the multi-column branch of setData touches chatterContainer.
        // heroSpikeContainer is read in both modes.
        chatterContainerDefaultLayout = chatterContainer != null ? chatterContainer.getLayoutParams() : null;
        heroSpikeContainerDefaultLayout = heroSpikeContainer.getLayoutParams();
        heroSpikeElements[0] = ((HeroSpikeElement) findViewById(R.id.element_0));
        heroSpikeElements[1] = ((HeroSpikeElement) findViewById(R.id.element_1));
        heroSpikeElements[2] = ((HeroSpikeElement) findViewById(R.id.element_2));
        heroSpikeElements[3] = ((HeroSpikeElement) findViewById(R.id.element_3));
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    /**
     * Binds every field of the card. It can be called again on the same view, so each branch sets
     * visibility, colours and layout params both ways rather than relying on earlier state. Viewed
     * content turns grey only when isViewed is true and RealmDb.identifyViewedContentEnabled is
     * also set.
     */
    public void setData(FrontContentViewModel article,
                        IconStatusUpdateRegistrationListener iconStatusUpdateRegister,
                        NewsListFragment.NewsListClickListener moduleClickListener, boolean isViewed) {
        this.frontContentViewModel = article;
        this.moduleClickListener = moduleClickListener;
        mainText.setPromoContent(article.isPromoContent);
        mainText.setText(article.title);
        if (isViewed && RealmDb.identifyViewedContentEnabled){
            mainText.setTextColor(ContextCompat.getColor(getContext(),R.color.viewed_content_grey));
            chatter.setTextColor(ContextCompat.getColor(getContext(),R.color.viewed_content_grey));
        } else {
            mainText.setTextColor(ContextCompat.getColor(getContext(),R.color.standard_prominent_text_color));
            chatter.setTextColor(ContextCompat.getColor(getContext(),R.color.front_article_chatter_text_color));
        }

        if (article.topInfo != null) {
            topInfo.setVisibility(VISIBLE);
            topInfo.setText(article.topInfo);
            CharSequence charSequence = article.topInfo;
            boolean isOpinionRestrictionEnabled = ApplicationConfiguration.getAppConfig(getContext()).isOpinionLabelingEnabled();
            // The opinion background is used only when OpinionLabeling.show accepts the label text
            // under the app config's opinion labeling flag. Otherwise the background is cleared,
            // which stops a recycled card keeping an older tint.
            if (charSequence != null && OpinionLabeling.show(getContext(), charSequence.toString(), isOpinionRestrictionEnabled)) {
                topInfo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.opinion_background));
            } else {
                topInfo.setBackgroundColor(Color.TRANSPARENT);
            }
            topInfo.setTextColor(article.accentColor);
        } else {
            topInfo.setVisibility(GONE);
        }

        if (article.time != null) {
            time.setVisibility(VISIBLE);
            time.setText(article.time);
            time.setContentDescription(Utils.getTalkbackTime(article.time));
        } else {
            time.setVisibility(GONE);
        }

        // Single-column cards show the description and always call setAuxInfo. Multi-column cards
        // read article.chatter instead and call length() on it, so it must be non-null in that
        // mode.
        if (isSingleColumn) {
            // if chatter is not available replace it with aux, or if both are blank get rid of them
            if (article.description == null) {
                chatter.setVisibility(GONE);
            } else {
                chatter.setVisibility(VISIBLE);
                chatter.setText(article.description);
            }
            setAuxInfo(article.aux_text, article.aux_icon);
        } else  if (article.chatter.length() == 0) {
            chatter.setVisibility(GONE);
            setAuxInfo(article.aux_text, article.aux_icon);
            // take away chatter weight and give space to bottom
            chatterContainer.setLayoutParams(unweightedLayout);
            heroSpikeContainer.setLayoutParams(weightedLayout);
        } else {
            chatter.setVisibility(VISIBLE);
            // Restores the default params captured in init, undoing the swap made by an earlier
            // bind with empty chatter.
            chatterContainer.setLayoutParams(chatterContainerDefaultLayout);
            heroSpikeContainer.setLayoutParams(heroSpikeContainerDefaultLayout);
            auxContainer.setVisibility(GONE);
            chatter.setText(article.chatter);
        }

        if (this.type == HERO_CARD) {
            imageView.setHeightRatio(3);
            imageView.setWidthRatio(4);
        } else if (this.type == HERO_TALL_CARD) {
            imageView.setHeightRatio(1);
            imageView.setWidthRatio(1);
        }

        // A ready Image object takes precedence, and imageUrl is used only when image is null.
        if (frontContentViewModel.image != null) {
            setImage(article.image);
        } else {
            setImage(article.imageUrl);
        }

        // -10 marks an article without a save icon
        if (frontContentViewModel.saveIcon == -10) {
            saveIcon.setVisibility(GONE);
        } else {
            saveIcon.setVisibility(VISIBLE);
            saveIcon.init(article.id, R.drawable.ic_fave_on, R.drawable.ic_fave_off_gray, article.title);
            // The save icon is registered for saved-state updates only when a registrar is passed
            // in. Without one it is still initialised and shown.
            if (iconStatusUpdateRegister != null) {
                iconStatusUpdateRegister.registerForSavedArticleUpdates(saveIcon);
            }
        }

        share.setImageResource(article.shareIcon);

        // Reset to visible on each bind because setHeroSpikes hides it whenever at least one spike
        // is shown.
        bottomSection.setVisibility(VISIBLE);
        if (heroSpikesEnabled && frontContentViewModel.heroSpikes != null) {
            setHeroSpikes();
        } else {
            heroSpikeContainer.setVisibility(GONE);
        }

    }

    public void setCardType(int heroCard) {
        this.type = heroCard;
    }

    public void setHeroSpikesEnabled(boolean heroSpikesEnabled) {
        this.heroSpikesEnabled = heroSpikesEnabled;
    }

    /**
     * Requires setData to have stored a model first. It walks spikes in order with two counters:
     * spikeIterator advances on every entry and elementIterator only on accepted ones. For
     * example, with six spikes where the second is rejected by isAcceptableHeroSpike, slots 0 to 3
     * get spikes 0, 2, 3 and 4, and spike 5 is never examined. Headline and image are looked up by
     * content id and stay null when their map is absent.
     */
    public void setHeroSpikes() {
        Content content;
        int elementIterator = 0;
        List<Content> spikes = frontContentViewModel.heroSpikes;

        if (spikes != null && spikes.size() > 0) {
            int spikeIterator = 0;

            while (elementIterator < MAX_HERO_SPIKES && spikeIterator < spikes.size()) {
                content = spikes.get(spikeIterator);
                String headline = frontContentViewModel.heroSpikesFrontHeadlines != null ?
                        frontContentViewModel.heroSpikesFrontHeadlines.get(content.getId()) : null;
                // spike may also have an image here, can be null if no image
                Image image = frontContentViewModel.heroSpikesPromoImages != null ?
                        frontContentViewModel.heroSpikesPromoImages.get(content.getId()) : null;
                HeroSpikeElement element = heroSpikeElements[elementIterator];
                if (HeroSpikeElement.isAcceptableHeroSpike(content)) {
                    element.configure(content, headline, image, moduleClickListener);
                    element.setVisibility(VISIBLE);
                    heroSpikeContainer.setVisibility(VISIBLE);
                    bottomSection.setVisibility(View.GONE);
                    elementIterator++;
                }
                spikeIterator++;
            }
        }
        // Hides the slots left unused by this bind, which may still be showing spikes from a
        // previous bind.
        for (int i = elementIterator; i < MAX_HERO_SPIKES; i++) {
            heroSpikeElements[i].setVisibility(GONE);
        }
        // With no accepted spike the container is hidden. bottomSection keeps the state setData
        // gave it, because it is hidden only when a spike is configured.
        if (elementIterator == 0) {
            heroSpikeContainer.setVisibility(GONE);
        }
    }

    /**
     * The listener goes on the whole card, not on a child view.
     */
    public void setContentClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setShareClickListener(OnClickListener listener) {
        share.setOnClickListener(listener);
    }

    public void setSaveClickListener(OnClickListener listner) {
        saveIcon.setOnClickListener(listner);
    }


    /**
     * A null URL, or one that is blank after trimming, such as "  ", shows the placeholder instead
     * of loading. A real URL hides the no-image overlays that setEmptyImage may have shown on an
     * earlier bind.
     */
    public void setImage(String url) {
        if (url == null || url.trim().equals("")) {
            setEmptyImage();
        } else {
            imageView.setImageUrl(url);
            noImageTextView.setVisibility(GONE);
            noImageGradient.setVisibility(GONE);
        }
    }

    public void setImage(Image image) {
        if (image == null) {
            setEmptyImage();
        } else {
            imageView.setImage(image);
            noImageTextView.setVisibility(GONE);
            noImageGradient.setVisibility(GONE);
        }
    }

    /**
     * Shows the default drawable from the current theme, plus the no-image text and gradient
     * overlays. Both setImage variants hide these overlays again when they have real content.
     */
    public void setEmptyImage() {
        imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.default_front_article_image, getContext().getTheme()));
        noImageTextView.setVisibility(VISIBLE);
        noImageGradient.setVisibility(VISIBLE);
    }

    /**
     * Blank or whitespace-only text hides the aux container, and the drawable is then ignored.
     * Otherwise the icon and text are passed to the container together.
     */
    public void setAuxInfo(String text, int drawable) {
        if (text == null || text.trim().equals("")) {
            auxContainer.setVisibility(GONE);
        } else {
            auxContainer.setVisibility(VISIBLE);
            auxContainer.setData(drawable, text);
        }

    }
}
