/*
 * Inflates a front-page article card into this RelativeLayout and binds a FrontContentViewModel to
 * its headline, top label, description, time, aux badge and image. setData drives all binding and
 * keeps the item so that setAuxInfo can later decide whether the time should show. The two
 * setImage overloads record in hasImage whether an image was given. onMeasure reads hasImage with
 * the measured size to hide or restore the image before the children are measured.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.OpinionLabeling;
import com.alravik.android.news.utils.Utils;

public class FrontCenteredArticle extends RelativeLayout {

  private FrontArticleHeadlineTextView mainText;

  private TextView topInfo;
  private TextView chatter;
  private TextView time;

  private FlexGlideImageView imageView;
  private View imageContainer;
  private TextView auxText;
  private ImageView auxIcon;
  private View auxContainer;
  /**
   * Last item passed to setData. While it is null, setAuxInfo keeps time hidden when aux text is
   * blank.
   */
  private FrontContentViewModel frontContentViewModel;
  /**
   * Written only by the setImage overloads and read by onMeasure, so a measure pass never reveals
   * an image that was never set.
   */
  private boolean hasImage;

  public FrontCenteredArticle(Context context) {
    super(context);
    init();
  }

  public FrontCenteredArticle(Context context,
                              AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FrontCenteredArticle(Context context,
                              AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public FrontCenteredArticle(Context context,
                              AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Every constructor calls this, so the child fields are set before any setter runs. The casts
   * throw ClassCastException if the layout ids point to other view types.
   */
  private void init() {
    inflate(getContext(), R.layout.front_centered_article, this);
    mainText = (FrontArticleHeadlineTextView) findViewById(R.id.main_text);
    topInfo = (TextView) findViewById(R.id.top_info);
    chatter = (TextView) findViewById(R.id.chatter);
    time = (TextView) findViewById(R.id.time);
    imageView = (FlexGlideImageView) findViewById(R.id.image);
    auxText = (TextView) findViewById(R.id.aux_text);
    auxIcon = (ImageView) findViewById(R.id.aux_icon);
    auxContainer = findViewById(R.id.aux_info_container);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Visibility is set before super.onMeasure so this same pass measures the children with the
    // image shown or hidden. The image is shown again only if setImage was given one.
    int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
    int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
    // Example: a width of 1080 with a positive height no larger than the poster_ad_height
    // dimension hides the image. A height of 0 skips this branch, so the image returns if hasImage
    // is true.
    if (hasRoomForImage(availableWidth, availableHeight)) {
      imageView.setVisibility(View.GONE);
    } else if (hasImage) {
      imageView.setVisibility(View.VISIBLE);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setData(FrontContentViewModel item, boolean viewed) {
    frontContentViewModel = item;
    mainText.setPromoContent(item.isPromoContent);
    mainText.setText(item.title);
    // Both branches set colors explicitly, so rebinding an unviewed item clears the grey left by
    // an earlier viewed one. Grey needs both the viewed flag and the RealmDb setting.
    if (viewed && RealmDb.identifyViewedContentEnabled) {
      mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
      chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.viewed_content_grey));
    } else {
      mainText.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_prominent_text_color));
      chatter.setTextColor(ContextCompat.getColor(getContext(), R.color.front_article_chatter_text_color));
    }

    if (item.topInfo != null) {
      topInfo.setVisibility(View.VISIBLE);
      topInfo.setText(item.topInfo);
      CharSequence info = item.topInfo;
      boolean opinionLabelingEnabled = ApplicationConfiguration.getAppConfig(getContext())
          .isOpinionLabelingEnabled();
      // Opinion labels get a colored background. Otherwise 0 makes it transparent, so an earlier
      // opinion background does not stay.
      if (info != null && OpinionLabeling.show(getContext(), info.toString(), opinionLabelingEnabled)) {
        topInfo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.opinion_background));
      } else {
        topInfo.setBackgroundColor(0);
      }
      // The accent color is used directly as a color int, not as a resource id.
      topInfo.setTextColor(item.accentColor);
    } else {
      topInfo.setVisibility(View.GONE);
    }

    chatter.setText(item.getLongDescription());

    if (item.time != null) {
      time.setVisibility(View.VISIBLE);
      time.setText(item.time);
      // Screen readers get the spoken form from Utils.getTalkbackTime instead of the raw time
      // text.
      time.setContentDescription(Utils.getTalkbackTime(item.time));
    } else {
      time.setVisibility(View.GONE);
    }

    // Run after the time block: setAuxInfo hides time whenever aux text shows.
    auxContainer.setBackgroundResource(item.aux_background);
    setAuxInfo(item.aux_text, item.aux_icon);

    // An Image object wins over imageUrl. If both are null, the String overload gets null and
    // hides the image.
    if (item.image != null) {
      setImage(item.image);
    } else {
      setImage(item.imageUrl);
    }
  }

  /**
   * Both sizes must be positive. Example: if the dimension resolves to 250px, a height of 250
   * returns true and 251 returns false.
   */
  public boolean hasRoomForImage(int availableWidth, int availableHeight) {
    return (availableWidth > 0 && availableHeight > 0 &&
            availableHeight <= getContext().getResources().getDimensionPixelOffset(R.dimen.poster_ad_height));
  }

  public void setImage(String imageUrl) {
    // Null, empty or whitespace-only URLs count as no image. Clearing hasImage stops onMeasure
    // from showing the view again.
    if (imageUrl == null || imageUrl.trim().equals("")) {
      hasImage = false;
      imageView.setVisibility(View.GONE);
    } else {
      hasImage = true;
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageUrl(imageUrl);
    }
  }

  public void setImage(Image image) {
    // Same rule as the String overload. hasImage follows whether an Image was given.
    if (image == null) {
      hasImage = false;
      imageView.setVisibility(View.GONE);
    } else {
      hasImage = true;
      imageView.setVisibility(View.VISIBLE);
      imageView.setImage(image);
    }
  }

  /**
   * Time and the aux container never show together. Blank or whitespace text hides aux and shows
   * time if the bound item has one; any other text shows aux with the given icon and hides time.
   */
  public void setAuxInfo(String text, int icon) {
    if (text == null || text.trim().equals("")) {
      auxContainer.setVisibility(View.GONE);
      time.setVisibility(frontContentViewModel != null && frontContentViewModel.time != null ? View.VISIBLE : View.GONE);
    } else {
      auxContainer.setVisibility(View.VISIBLE);
      auxText.setText(text);
      // icon is a drawable resource id, applied without checking.
      auxIcon.setImageResource(icon);
      time.setVisibility(View.GONE);
    }
  }
}
