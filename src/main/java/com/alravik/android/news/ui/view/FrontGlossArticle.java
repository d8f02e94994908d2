/*
 * Builds a reusable front-page article card with a headline, top info or brand logo, time, aux
 * info, an image or placeholder, and save and share icons. init picks the layout from
 * numberOfFrontCols. With one column it uses the constraint layout, full-width RecyclerView params
 * and a 16:9 image; otherwise it uses the tablet layout and sets isTablet. setData binds a
 * FrontContentViewModel, while setCardType, setStyle, setIsShortCard and the padding methods
 * adjust size, text and spacing. In view-model icon fields, -10 means no icon.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.content.ui.GlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.ui.view.natives.FrontArticleTopInfoView;
import com.alravik.android.news.utils.Utils;

/**
 * reusable front card view
 */
public class FrontGlossArticle extends FrameLayout {

  // layouts
  protected int layout;

  /**
   * May be set before or after setData; either way the logo replaces the top info view.
   */
  private String brandLogoUrl;

  // size/type
  public static final int HERO_CARD = -1;
  public static final int NORMAL_CARD = 0;
  public static final int HERO_TALL_CARD = 1;
  public static final int MEDIA_CARD = -2;
  public static final int MEDIA_LANDSCAPE_HERO_CARD = -3;
  /**
   * Card type, used only by the tablet height rules in onMeasure and by the phone image ratio in
   * setCardType.
   */
  private int type = MEDIA_CARD;

  // text styles
  public static final int VAR1 = 0;
  /**
   * Headline size variants for setStyle.
   */
  public static final int VAR2 = 1;
  public static final int VAR3 = 2;
  public static final int VAR4 = 3;
  public static final int VAR5 = 4;

  /**
   * True when the front shows more than one column; it changes the layout, the measuring and the
   * icon drawables.
   */
  protected boolean isTablet = false;
  // views

  private FrontArticleTopInfoView topInfo;
  private FrontArticleHeadlineTextView mainText;
  protected TextView time;
  private View articleInfoLayout;
  private View titleGradient;
  private FlexGlideImageView imageView;
  private TextView noImageTextView;
  private View noImageGradient;
  private IconButton auxContainer;
  protected SavedArticleIcon saveIcon;
  protected ImageView share;
  private GlideImageView articleSourceLogo;
  private boolean useTopicHat;
  private FrontContentViewModel frontContentViewModel;
  /**
   * Set only through the Content constructor; setAuxInfo uses it to hide the time for VR video.
   */
  private Content content;


  public FrontGlossArticle(Context context) {
    super(context);
    init(context);
  }

  public FrontGlossArticle(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FrontGlossArticle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public FrontGlossArticle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * The content is stored after init, so init itself never sees it.
   */
  public FrontGlossArticle(Context context, Content content) {
    super(context);
    init(context);
    this.content = content;
  }


  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height is derived from the width only on tablets and only when the parent leaves the
    // height unconstrained, as a scrolling list does; otherwise the parent's spec passes through.
    if (isTablet && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {

      float desiredHeight = MeasureSpec.getSize(widthMeasureSpec);
      // Example with width 1200: NORMAL_CARD gives 675, MEDIA_CARD and unknown types give 900, and
      // HERO_TALL_CARD gives 1600. HERO_CARD stays 1200, a square. MEDIA_LANDSCAPE_HERO_CARD
      // ignores width and takes 65% of the screen height.
      switch (type) {
        case MEDIA_LANDSCAPE_HERO_CARD:
          desiredHeight = (float) (getResources().getDisplayMetrics().heightPixels * 0.65);
          break;
        case MEDIA_CARD:
          desiredHeight = desiredHeight * 3 / 4;
          break;

        case HERO_CARD:
          break;
        case NORMAL_CARD:
          desiredHeight = desiredHeight * 9 / 16;
          break;
        case HERO_TALL_CARD:
          desiredHeight = desiredHeight * 4 / 3;
          break;
        default:
          desiredHeight = desiredHeight * 3 / 4;
          break;
      }

      super.onMeasure(widthMeasureSpec,
          MeasureSpec.makeMeasureSpec((int) desiredHeight, MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * initialize views
   */
  private void init(Context context) {

    useTopicHat = false;
    // The column count is a resource, so it varies with the device configuration.
    if(context.getResources().getInteger(R.integer.numberOfFrontCols) == 1)
    {
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
      this.setLayoutParams(lp);
      layout = R.layout.front_gloss_article_constraint;
    }
    else
    {
      isTablet = true;
       layout = R.layout.front_gloss_article;
    }
    inflate(getContext(), layout, this);
    mainText = findViewById(R.id.main_text);
    topInfo = findViewById(R.id.top_info);
    time = findViewById(R.id.time2);
    titleGradient = findViewById(R.id.gradient);
    imageView = findViewById(R.id.image);
    noImageTextView = findViewById(R.id.no_image_text_view);
    noImageGradient = findViewById(R.id.no_image_gradient);
    // Phones fix the image at 16:9 here; setCardType may later change it to 4:3 for hero cards.
    if (!isTablet) {
      imageView.setWidthRatio(16);
      imageView.setHeightRatio(9);
    }
    saveIcon = findViewById(R.id.icon_1);
    share = findViewById(R.id.icon_2);
    auxContainer = findViewById(R.id.aux_info_container);
    articleSourceLogo = findViewById(R.id.article_source_logo);
    articleInfoLayout = findViewById(R.id.article_info_layout);
  }

  @Override
  public boolean onDragEvent(DragEvent event) {
    return super.onDragEvent(event);
  }

  public void setData(FrontContentViewModel frontContentViewModel, IconStatusUpdateRegistrationListener iconStatusUpdateListener){
    // A null model returns early and leaves the card showing its previous data.
    if (frontContentViewModel == null) {
      return;
    }
    this.frontContentViewModel = frontContentViewModel;
    mainText.setPromoContent(frontContentViewModel.isPromoContent);

    mainText.setText(frontContentViewModel.title);
    // top info
    topInfo.setData(frontContentViewModel, useTopicHat, !isTablet);

    if (frontContentViewModel.time != null) {
      time.setVisibility(View.VISIBLE);
      time.setText(frontContentViewModel.time);
      // The content description gives TalkBack a spoken form of the time text.
      time.setContentDescription(Utils.getTalkbackTime(frontContentViewModel.time));
    } else {
      time.setVisibility(View.GONE);
    }

    setAuxInfo(frontContentViewModel.aux_text, frontContentViewModel.contentTypeIcon);
    // Applies a logo set through setBrandLogo before the data arrived.
    if(brandLogoUrl != null ){
      setArticleSourceLogo(brandLogoUrl);
    }


    // A full Image object is preferred over the plain URL. When both are missing, the placeholder
    // is shown.
    if (frontContentViewModel.image != null) {
      setImage(frontContentViewModel.image);
    } else {
      setImage(frontContentViewModel.imageUrl);
    }

    // save icon
    if (frontContentViewModel.saveIcon == -10) {
      saveIcon.setVisibility(View.GONE);
    } else {
      saveIcon.setVisibility(View.VISIBLE);
      // Tablets show the white unsaved drawable whether or not an image is present; phones use the
      // gray one.
      if (isTablet) {
        if (frontContentViewModel.image == null && frontContentViewModel.imageUrl == null) {
          saveIcon.init(frontContentViewModel.id, R.drawable.ic_fave_on,
              R.drawable.ic_fave_off_white,frontContentViewModel.title);
        } else {
          saveIcon.init(frontContentViewModel.id, R.drawable.ic_fave_on,
              R.drawable.ic_fave_off_white,frontContentViewModel.title);
        }
      } else {

        saveIcon.init(frontContentViewModel.id, R.drawable.ic_fave_on,
            R.drawable.ic_fave_off_gray,frontContentViewModel.title);

      }
      if (iconStatusUpdateListener != null) {
        // Registration lets the icon be refreshed when saved-article state changes elsewhere.
        iconStatusUpdateListener.registerForSavedArticleUpdates(saveIcon);
      }
    }

    // share icon
    share.setImageResource(frontContentViewModel.shareIcon);
  }


  public void setUseTopicHat(boolean useTopicHat) {
    this.useTopicHat = useTopicHat;
  }

  /**
   * set the brand logo shown in place of the top info
   */
  public void setBrandLogo(String logoUrl) {
    brandLogoUrl = logoUrl;
    // The logo is applied immediately only after setData has run; before that, setData picks it up
    // from brandLogoUrl.
    if(frontContentViewModel != null) {
      setArticleSourceLogo(logoUrl);
    }
  }

  private void setArticleSourceLogo(String logoUrl){
      topInfo.setVisibility(GONE);
      articleSourceLogo.setVisibility(VISIBLE);
      articleSourceLogo.setImageUrl(logoUrl);
  }

  /**
   * set headline text size
   */
  public void setStyle(int style) {
    // Sizes are in scaled pixels; any value outside the constants falls through to 30.
    switch (style) {
      case VAR1:
        mainText.setTextSize(20);
        break;
      case VAR2:
        mainText.setTextSize(40);
        break;
      case VAR3:
        mainText.setTextSize(28);
        break;
      case VAR4:
        mainText.setTextSize(28);
        break;
      case VAR5:
      default:
        mainText.setTextSize(30);
    }
  }

  public void setCardType(int type) {
    this.type = type;
    // On phones only HERO_CARD changes the image ratio, to 4:3; other types keep the current
    // ratio, and on tablets the type affects only onMeasure.
    if(!isTablet) {
      switch (type) {
        case HERO_CARD:
          imageView.setWidthRatio(4);
          imageView.setHeightRatio(3);
          break;
      }
    }
  }

  public void setContentClickListener(OnClickListener clickListener) {
    setOnClickListener(clickListener);
  }

  public void setShareClickListener(OnClickListener clickListener) {
    share.setOnClickListener(clickListener);
  }

  public void setSaveClickListener(OnClickListener clickListener) {
    saveIcon.setOnClickListener(clickListener);
  }

  public void setImage(String imageUrl) {
    // A null or blank URL shows the placeholder instead of loading.
    if (imageUrl == null || imageUrl.trim().equals("")) {
      setEmptyImage();
    } else {
      imageView.setImageUrl(imageUrl);
      noImageTextView.setVisibility(View.GONE);
      noImageGradient.setVisibility(View.GONE);
      if (titleGradient != null)
        titleGradient.setVisibility(View.VISIBLE);
    }
  }

  public void setImage(Image image) {
    if (image == null) {
      setEmptyImage();
    } else {
      imageView.setImage(image);
      noImageTextView.setVisibility(View.GONE);
      noImageGradient.setVisibility(View.GONE);
      titleGradient.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows the default drawable with the no-image text and its gradient, and hides the title
   * gradient that is used over real images.
   */
  public void setEmptyImage() {
    imageView.setImageDrawable(
        ResourcesCompat.getDrawable(imageView.getResources(), R.drawable.default_front_article_image,
            imageView.getContext().getTheme()));
    noImageTextView.setVisibility(View.VISIBLE);
    noImageGradient.setVisibility(View.VISIBLE);
    titleGradient.setVisibility(View.GONE);

  }


  public void setAuxInfo(String aux_text, int iconResource) {
    // Blank text hides the whole aux container. An icon resource of -10 shows the text without an
    // icon.
    if (aux_text == null || aux_text.trim().equals("")) {
      auxContainer.setVisibility(View.GONE);
    } else {
      auxContainer.setVisibility(View.VISIBLE);
      if (iconResource == -10) {
        auxContainer.setData(aux_text);
      } else {
        auxContainer.setData(iconResource, aux_text);
      }
      if (content != null) {
        // The VR video check applies only when the card was built with a Content and aux text is
        // present.
        if (content.getContentType() == Content.ContentType.VRVIDEO) {
          time.setVisibility(View.GONE);
        }
      }
    }
  }

  public void setPaddingForPagerIndicator() {
    int paddingTop = articleInfoLayout.getPaddingTop();
    int paddingLeft = articleInfoLayout.getPaddingLeft();
    int paddingRight = articleInfoLayout.getPaddingRight();
    int paddingBottom = articleInfoLayout.getPaddingBottom();
    // Each call adds the extra spacing again, so two calls add it twice.
    int paddingExtraBottom = (int) getResources().getDimension(R.dimen.dpr_quad_spacing);
    articleInfoLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom+paddingExtraBottom);
  }

  public void setPaddingForToolbar() {
    int paddingTop = articleInfoLayout.getPaddingTop();
    int paddingLeft = articleInfoLayout.getPaddingLeft();
    int paddingRight = articleInfoLayout.getPaddingRight();
    int paddingBottom = articleInfoLayout.getPaddingBottom();

    // The status bar height is looked up by name from the platform's dimen resources. Its sum with
    // the action bar height is added to the current top padding, so repeated calls add it again.
    int statusBarHeight = getResources().getDimensionPixelOffset(
        getResources().getIdentifier("status_bar_height", "dimen", "android"));
    int actionBarHeight =
        getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
    int paddingExtraTop = statusBarHeight + actionBarHeight;
    articleInfoLayout.setPadding(paddingLeft, paddingTop+paddingExtraTop, paddingRight, paddingBottom);
  }

  public void setIsShortCard() {
    // The type icon is set only on tablets and only after setData, since it is read from the bound
    // view model.
    if (isTablet) {
      if(frontContentViewModel != null && frontContentViewModel.contentTypeIcon != -10 ){
        auxContainer.setImageResource(frontContentViewModel.contentTypeIcon);
      }
    }
    if (mainText != null) {
      // The headline size comes from a dimension in raw pixels, so it is not scaled again as the
      // sp values in setStyle are.
      mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.front_gloss_article_headline_short_text_size));
      mainText.setMaxLines(getResources().getInteger(R.integer.front_article_headline_short_text_max_lines));
    }
  }
}
