/*
 * Large front-page article view that inflates one fixed layout and binds a FrontContentViewModel
 * to it. It fills the headline, long description and time, a top label with an optional opinion
 * background, an image, and save and share icons. setStyle picks the headline size and weight from
 * the VAR constants, and setPaddingForToolbar pushes the content down below the status and action
 * bars. Unlike FrontArticle, chatter and the other views are used without null checks, so the
 * layout must contain all of them.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.Utils;

public class FrontBigStandardArticle extends LinearLayout {

    /**
     * Style codes read by setStyle. Any value other than VAR2 to VAR4, VAR1 included, gets the
     * default 30 sp headline.
     */
    public static final int VAR1 = 0;
    public static final int VAR2 = 1;
    public static final int VAR3 = 2;
    public static final int VAR4 = 3;

    private int style;

    private LinearLayout articleLayout;
    private FrontArticleHeadlineTextView mainText;
    private TextView topInfo;
    private TextView chatter;
    protected TextView timeBottom;
    private FlexGlideImageView imageView;
    private SavedArticleIcon save;
    protected ImageView share;
    private FrontContentViewModel frontContentViewModel;
    private boolean isHeroArticle;
    private String image;
    private TextView time;
    private TextView bottomInfo;

    public FrontBigStandardArticle(Context context) {
        super(context);
        init();
    }

    public FrontBigStandardArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrontBigStandardArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FrontBigStandardArticle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void init() {
        inflate(getContext(), R.layout.big_standard_article, this);

        mainText = findViewById(R.id.main_text);
        articleLayout = findViewById(R.id.article_layout);
        topInfo = findViewById(R.id.top_info);
        chatter = findViewById(R.id.chatter);
        timeBottom = findViewById(R.id.time2);

        imageView = findViewById(R.id.image);

        save = findViewById(R.id.icon_1);
        share = findViewById(R.id.icon_2);
    }

    public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener, boolean isContentViewed) {

        this.frontContentViewModel = frontContentViewModel;

        // Promo mode is set before the title so the headline view stores the title in its promo
        // form.
        mainText.setPromoContent(frontContentViewModel.isPromoContent);
        mainText.setText(frontContentViewModel.title);
        chatter.setText(frontContentViewModel.getLongDescription());

        // Grey marks viewed content only while the global RealmDb flag is on. Otherwise the normal
        // colours are restored, so the view can be bound again with a different state.
        if(isContentViewed && RealmDb.identifyViewedContentEnabled) {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
            chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
        } else {
            mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color));
            chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.front_article_chatter_text_color));
        }

        if (frontContentViewModel.time != null) {
            timeBottom.setVisibility(View.VISIBLE);
            timeBottom.setText(frontContentViewModel.time);
            timeBottom.setContentDescription(Utils.getTalkbackTime(frontContentViewModel.time));
        } else {
            timeBottom.setVisibility(View.GONE);
        }

        if (frontContentViewModel.topInfo != null) {
            topInfo.setVisibility(View.VISIBLE);

            CharSequence construct = frontContentViewModel.topInfo;

            // The opinion background applies only when OpinionLabeling.show accepts the label text
            // with the configured labeling flag. Otherwise it is cleared to 0, a fully transparent
            // colour, so an earlier opinion background does not remain.
            boolean includesOpinions = ApplicationConfiguration.getAppConfig(getContext()).isOpinionLabelingEnabled();
            if (construct != null && OpinionLabeling.show(getContext(), construct.toString(), includesOpinions)) {
                topInfo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.opinion_background));
            } else {
                topInfo.setBackgroundColor(0);
            }
            topInfo.setText(frontContentViewModel.topInfo);
            // The label takes the model's accent colour; setAccentColor can change it afterwards.
            topInfo.setTextColor(frontContentViewModel.accentColor);
        } else {
            topInfo.setVisibility(View.GONE);
        }

        // A non-null Image wins. Otherwise the url is used, and a null or blank url hides the
        // image.
        if (frontContentViewModel.image != null) {
            setImage(frontContentViewModel.image);
        } else {
            setImage(frontContentViewModel.imageUrl);
        }

        if (frontContentViewModel.saveIcon == -10) {
            save.setVisibility(View.GONE);
        } else {
            save.setVisibility(View.VISIBLE);
            save.init(frontContentViewModel.id, R.drawable.ic_fave_on, R.drawable.ic_fave_off_white, frontContentViewModel.title);

            // Called without a null check, so callers must pass a listener whenever saveIcon is
            // not -10.
            iconStatusUpdateRegistrationListener.registerForSavedArticleUpdates(save);
        }

        share.setImageResource(frontContentViewModel.shareIcon);
    }

    /**
     * This hides the image view itself; the Image overload makes it visible again for a
     * non-null Image.
     */
    public void setImage(String url) {
        if (url != null && !url.trim().equals("")) {
            findViewById(R.id.image).setVisibility(View.VISIBLE);
            imageView.setImageUrl(url);
        } else {
            findViewById(R.id.image).setVisibility(View.GONE);
        }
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

    public void setAccentColor(int accentColor){
        TextView topInfo = findViewById(R.id.top_info);
        topInfo.setTextColor(accentColor);
    }

    /**
     * A null Image leaves the current visibility unchanged; only a non-null one shows the view and
     * loads the image.
     */
    public void setImage(Image image) {
        if (image != null) {
            findViewById(R.id.image).setVisibility(View.VISIBLE);
            imageView.setImage(image);
        }
    }

    /**
     * Each branch replaces the headline's layout params, which drops any margins set in the layout
     * file. Weight 1 gives the headline a share of the spare space in this LinearLayout, while
     * VAR4's weight 0 does not. The one-argument setTextSize uses scaled pixels: VAR2 gives 40,
     * and VAR3 and VAR4 give 20.
     */
    public void setStyle(int style) {
        if (style == VAR2) {
            findViewById(R.id.main_text).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
            mainText.setTextSize(40);
        } else if (style == VAR3) {
            findViewById(R.id.main_text).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
            mainText.setTextSize(20);
        } else if (style == VAR4) {
            findViewById(R.id.main_text).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
            mainText.setTextSize(20);
        } else {
            findViewById(R.id.main_text).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
            mainText.setTextSize(30);
        }

        this.style = style;
    }

    public void setStyle(int style, boolean heroArticle) {
        setStyle(style);
        this.isHeroArticle = heroArticle;
    }

    /**
     * Reads the current padding, so each call adds the offset again. The offset is the platform
     * status bar height, looked up by name in the android resources, plus the action bar default
     * height, both in pixels. For example, a top padding of 16 with 24 and 56 added becomes 96.
     */
    public void setPaddingForToolbar() {
        int originalPaddingTop = articleLayout.getPaddingTop();
        int originalPaddingLeft = articleLayout.getPaddingLeft();
        int originalPaddingRight = articleLayout.getPaddingRight();
        int originalPaddingBottom = articleLayout.getPaddingBottom();

        int toolbarHeight = getResources().getDimensionPixelOffset(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        toolbarHeight += getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

        articleLayout.setPadding(originalPaddingLeft, originalPaddingTop + toolbarHeight, originalPaddingRight, originalPaddingBottom);
    }
}
