/*
 * Inflates one of several front-page article card layouts into this frame and binds a
 * FrontContentViewModel to it. setData colours the headline and description by viewed state, fills
 * the headline, time and top info, and then shows either a numbered position badge or an image
 * before setting up the save, share and content-type icons. Two flags change how setData lays out
 * the card: useTopicHat, set through setUseTopicHat, and the rounded-card resource flag read in
 * init. Both must be in place before setData runs. Click handlers and the short-card text size are
 * applied separately by the caller.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.ui.view.natives.FrontArticleTopInfoView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.Utils;

public class FrontArticle extends FrameLayout {

    private FrontArticleHeadlineTextView mainText;
    private FrontArticleTopInfoView topInfo;
    private TextView chatter;
    protected TextView timeBottom;
    private FlexGlideImageView imageView;
    private View gradient;
    private TextView sectionModulePositionTextView;
    private ImageView sectionModuleImageView;
    protected SavedArticleIcon save;
    protected ImageView share;
    private IconButton contentTypeImageView;
    /**
     * Default layout. Field initializers run before the constructor body, so the constructor
     * taking a layout id overwrites this before init inflates, and every other constructor
     * inflates this one.
     */
    private int layoutResId = R.layout.front_article;
    private boolean useTopicHat;
    /**
     * Read from a boolean resource in init. When true, setData swaps the content-type icons and,
     * as its last step, hides save and share.
     */
    private boolean isRoundedCard = false;

    public FrontArticle(Context context) {
        super(context);
        init();
    }

    public FrontArticle(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        init();
    }

    public FrontArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrontArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Attaches the inflated layout as children of this frame, so every findViewById below
        // depends on it running first.
        inflate(getContext(), layoutResId, this);

        useTopicHat = false;
        mainText = findViewById(R.id.main_text);
        topInfo = findViewById(R.id.top_info);
        // chatter, gradient and contentTypeImageView can be null when the chosen layout lacks
        // those ids, and setData checks each before use. The other views are used without checks,
        // so every layout passed in must contain them.
        chatter = findViewById(R.id.chatter);
        timeBottom = findViewById(R.id.time2);

        imageView = findViewById(R.id.image);
        gradient = findViewById(R.id.gradient);
        sectionModulePositionTextView = findViewById(R.id.section_module_position_view);
        sectionModuleImageView = findViewById(R.id.section_module_image);

        save = findViewById(R.id.icon_1);

        share = findViewById(R.id.icon_2);
        contentTypeImageView = findViewById(R.id.content_type_image);
        isRoundedCard  = getContext().getResources().getBoolean(R.bool.hasRoundedContentCards);
    }

    public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isContentViewed) {
        setData(frontContentViewModel, iconStatusUpdateRegistrationListener, isContentViewed, null, false);
    }

    public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isContentViewed, boolean hideChatter) {
        setData(frontContentViewModel, iconStatusUpdateRegistrationListener, isContentViewed, null, hideChatter);
    }

    public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isContentViewed, String transitionName) {
        setData(frontContentViewModel, iconStatusUpdateRegistrationListener, isContentViewed, transitionName, false);
    }

    /**
     * Turns the headline and time text white and tints both icons with a multiply filter. setData
     * sets the headline colour again on every call, so this must run after setData for the white
     * headline to stay.
     */
    public void enablePremiumContentModuleNonSubscriberMode() {
        mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        save.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        share.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        timeBottom.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isContentViewed, String transitionName, boolean hideChatter) {
        // Grey marks viewed content only while the global RealmDb flag is on. Both branches set
        // every colour they touch, so a second setData on the same view replaces the first call's
        // look instead of keeping it.
        if(isContentViewed && RealmDb.identifyViewedContentEnabled) {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            if (chatter != null) {
                chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            }
            sectionModuleImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.article_position_circle_viewed, getContext().getTheme()));
        } else {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color));
            if (chatter != null) {
                chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.front_article_chatter_text_color));
            }
            sectionModuleImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.article_position_circle, getContext().getTheme()));
        }

        mainText.setPromoContent(frontContentViewModel.isPromoContent);


        mainText.setText(frontContentViewModel.title);

        // The description line shows only on tablets, and only when hideChatter is false; on
        // phones it is always hidden.
        boolean istablet = getContext().getResources().getBoolean(R.bool.isTablet);
        if (istablet && !hideChatter) {
            if (chatter != null) {
                chatter.setVisibility(View.VISIBLE);
                chatter.setText(frontContentViewModel.getLongDescription());
            }
        } else {
            if (chatter != null) {
                chatter.setVisibility(View.GONE);
            }
        }

        // Without a time, the field is removed from the layout. Otherwise the text also gets a
        // spoken form from Utils as its content description for screen readers.
        if (frontContentViewModel.time != null) {
            timeBottom.setVisibility(View.VISIBLE);
            timeBottom.setText(frontContentViewModel.time);
            timeBottom.setContentDescription(Utils.getTalkbackTime(frontContentViewModel.time));
        } else {
            timeBottom.setVisibility(View.GONE);
        }

        // useTopicHat is read here, so it must already be set through setUseTopicHat for this bind
        // to use it.
        topInfo.setData(frontContentViewModel, useTopicHat, !isRoundedCard);

        // A positive sectionModulePosition, for example 3, replaces the picture with a badge
        // showing 3. Zero or a negative value falls through to the image: a non-null Image wins
        // over imageUrl, and a transition name is passed on only when one is given.
        if(frontContentViewModel.sectionModulePosition>0) {
            replaceImageWithPosition(frontContentViewModel.sectionModulePosition);
        }else{
            if (frontContentViewModel.image != null) {
                if(transitionName !=null){
                    setImage(frontContentViewModel.image, transitionName);
                }else{
                    setImage(frontContentViewModel.image);
                }

            } else {
                setImage(frontContentViewModel.imageUrl);
            }
        }

        // A saveIcon of -10 hides the save icon. Any other value shows it, binds it to the article
        // id and title, and registers it for saved-state updates when a listener is given.
        if (frontContentViewModel.saveIcon == -10) {
            save.setVisibility(View.GONE);
        } else {
            save.setVisibility(View.VISIBLE);
            save.init(frontContentViewModel.id, R.drawable.ic_fave_on, R.drawable.ic_fave_off_gray, frontContentViewModel.title);
            if (iconStatusUpdateRegistrationListener != null) {
                iconStatusUpdateRegistrationListener.registerForSavedArticleUpdates(save);
            }
        }




        share.setImageResource(frontContentViewModel.shareIcon);

        // A contentTypeIcon of -10 hides the badge. On rounded cards the badge background is made
        // transparent, and only the video and gallery icons are shown, each swapped for its
        // content-type variant; any other icon hides the badge. Other cards show the given icon as
        // is.
        if(contentTypeImageView != null) {
            if (frontContentViewModel.contentTypeIcon == -10) {
                contentTypeImageView.setVisibility(View.GONE);
            } else {
                if(isRoundedCard){
                    contentTypeImageView.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(getContext(),  android.R.color.transparent));
                    if(frontContentViewModel.contentTypeIcon == R.drawable.ic_content_video){
                        contentTypeImageView.setVisibility(View.VISIBLE);
                        contentTypeImageView.setImageResource(R.drawable.ic_video_content_type);
                    }else if(frontContentViewModel.contentTypeIcon == R.drawable.ic_content_gallery){
                        contentTypeImageView.setVisibility(View.VISIBLE);
                        contentTypeImageView.setImageResource(R.drawable.ic_gallery_content_type);
                    }else{
                        contentTypeImageView.setVisibility(View.GONE);
                    }
                }else{
                    contentTypeImageView.setVisibility(View.VISIBLE);
                    contentTypeImageView.setImageResource(frontContentViewModel.contentTypeIcon);
                }
            }
        }

        // Must run after the content-type block, because the gradient shows only on phones and
        // only while that badge ended up visible.
        if(gradient != null) {
            boolean isGradientVisible = !istablet && contentTypeImageView != null && contentTypeImageView.getVisibility() == View.VISIBLE;
            gradient.setVisibility(isGradientVisible ? View.VISIBLE : View.GONE);
        }

        // Placed last so it overrides the visibility the save block set; rounded cards never show
        // save or share.
        if(isRoundedCard){
            save.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only on the next setData call.
     */
    public void setUseTopicHat(boolean useTopicHat) {
        this.useTopicHat = useTopicHat;
    }


    public void setContentClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setShareClickListener(OnClickListener listener) {
        share.setOnClickListener(listener);
    }

    public void setSaveClickListener(OnClickListener listener) {
        save.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
            super.setOnLongClickListener(listener);
    }

    /**
     * A null, empty or whitespace-only url such as "  " hides the whole image container. Otherwise
     * the container is shown and the image view loads the url.
     */
    public void setImage(String url) {
        if (url != null && !url.trim().equals("")) {
            findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            imageView.setImageUrl(url);
        } else {
            findViewById(R.id.image_container).setVisibility(View.GONE);
        }
    }

    public void setImage(Image image) {
        if (image == null) {
            findViewById(R.id.image_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            imageView.setImage(image);
        }
    }

    /**
     * Same as the Image overload, but hands the transition name to the image view with false as
     * the middle argument.
     */
    public void setImage(Image image, String transitionName) {
        if (image == null) {
            findViewById(R.id.image_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.image_container).setVisibility(View.VISIBLE);
            imageView.setImage(image, false, transitionName);
        }
    }

    public void hideChatter(){
        if(chatter != null){
            chatter.setVisibility(GONE);
        }
    }

    /**
     * Hides the image view and shows the round badge with the number as its text. The setImage
     * methods only toggle the container, so they do not show the image view again after this.
     */
    public void replaceImageWithPosition(int position){
        imageView.setVisibility(GONE);
        sectionModuleImageView.setVisibility(VISIBLE);
        sectionModulePositionTextView.setVisibility(VISIBLE);
        sectionModulePositionTextView.setText(String.valueOf(position));
    }

    /**
     * The size comes from a dimension resource already in pixels, and COMPLEX_UNIT_PX keeps it
     * from being scaled again. The line limit also comes from resources.
     */
    public void setIsShortCard() {
        if(mainText != null) {
            mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.front_article_headline_short_text_size));
            mainText.setMaxLines(getResources().getInteger(R.integer.front_article_headline_short_text_max_lines));
        }
    }
}
