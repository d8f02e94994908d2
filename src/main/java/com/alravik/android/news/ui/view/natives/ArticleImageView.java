/*
 * Shows one article image with its caption and credit. init inflates the layout and caches a
 * portrait and a landscape image view. setData fills whichever view matches the image orientation
 * and hides the other, then sets the HTML caption and the credit line. setImageClickListener,
 * hideCaption and displayImageCredit adjust these same views afterwards.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.Utils;

public class ArticleImageView extends FrameLayout {

    private FlexGlideImageView ivPortrait;
    private FlexGlideImageView ivLandscape;
    private AssetCaptionTextView txtCaption;
    private RelativeLayout captionLayout;
    private TextView imageCredit;

    /**
     * Each constructor calls init itself rather than chaining, so every entry point inflates the
     * layout once.
     */
    public ArticleImageView(Context context) {
        super(context);
        init();
    }

    public ArticleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ArticleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArticleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.nativearticle_image, this);
        ivPortrait = findViewById(R.id.img_nativearticle_portrait_image);
        ivLandscape = findViewById(R.id.img_nativearticle_landscape_image);
        txtCaption = findViewById(R.id.txt_nativearticle_imagecaption);
        captionLayout = findViewById(R.id.image_caption_layout);
        imageCredit = findViewById(R.id.image_credit);
        // Lets links in the HTML caption respond to taps.
        txtCaption.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(Image image) {

        // Any orientation other than HORIZONTAL goes to the portrait view; after each call exactly
        // one of the two image views is visible.
        if (image.getOrientation() == Image.Orientation.HORIZONTAL) {
            ivLandscape.setImage(image, true);
            ivLandscape.setDegradation(.8f);
            ivLandscape.setSoundEffectsEnabled(false);
            ivLandscape.setVisibility(View.VISIBLE);
            ivPortrait.setVisibility(View.GONE);
        } else {
            ivPortrait.setImage(image, true);
            ivPortrait.setDegradation(.8f);
            ivPortrait.setSoundEffectsEnabled(false);
            ivPortrait.setVisibility(View.VISIBLE);
            ivLandscape.setVisibility(View.GONE);
        }

        // The caption HTML is passed along with the standard link colour.
        txtCaption.setRichCaption(Utils.getTextFromHtml(image.getCaption(), ContextCompat.getColor(getContext(), R.color.standard_link_color)));
        // The credit text is set on every call, but only displayImageCredit changes its
        // visibility; a null credit would read "Photo: null" through string concatenation.
        imageCredit.setText("Photo: " + image.getCredit());
    }

    /**
     * Set on both image views because either one may be the visible one after setData.
     */
    public void setImageClickListener(OnClickListener imageClick) {
        ivPortrait.setOnClickListener(imageClick);
        ivLandscape.setOnClickListener(imageClick);
    }

    public void hideCaption() {
        captionLayout.setVisibility(View.GONE);
    }

    public void displayImageCredit() {
        imageCredit.setVisibility(View.VISIBLE);
    }
}
