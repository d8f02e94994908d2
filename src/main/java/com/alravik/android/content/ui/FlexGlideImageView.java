/*
 * Loads an article Image into the view, choosing one of its named crops to fit the view's shape
 * and, when scaleImage is on, requesting a resized URL sized to the view. Each setImage call
 * stores the image and its crop settings, resolves a URL in getBestCrop, then passes it to the
 * parent directly or through scaleImageUrl. Before layout the view has no size, so scaleImageUrl
 * returns early and onLayout replays the stored request.
 */
package com.alravik.android.content.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.contenttypesnews.R;

public class FlexGlideImageView extends GlideImageView {
    private boolean scaleImage;
    private int widthRatio;
    private int heightRatio;
    private float degradation;
    /**
     * Last image given to setImage, kept so onLayout can replay the load; clear sets it back to
     * null.
     */
    private Image image;
    private boolean requestedBestCrop;
    private String requestedFallbackCrop = "4_3";
    /**
     * Stops onLayout from replaying the request again; it is set on the unscaled path and by
     * onLayout, and reset by clear.
     */
    private boolean isImageLoaded = false;

    public FlexGlideImageView(Context context) {
        super(context);
    }

    public FlexGlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexGlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent's attribute constructors, before this class's field initializers. These
     * four fields have no initializers, so their values survive. The one-argument constructor
     * never calls this, leaving them false, 0 and 0.0.
     */
    @Override
    protected void getAttributes(AttributeSet attrs) {
        super.getAttributes(attrs);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlexGlideImageView);
        scaleImage = a.getBoolean(R.styleable.FlexGlideImageView_scaleImage, true);
        widthRatio = a.getInt(R.styleable.FlexGlideImageView_widthRatio, 0);
        heightRatio = a.getInt(R.styleable.FlexGlideImageView_heightRatio, 0);
        degradation = a.getFloat(R.styleable.FlexGlideImageView_degradation, 0.7f);
        a.recycle();
    }

    /**
     * With both ratios set, height is content width times heightRatio over widthRatio, truncated:
     * 320 px, no padding, 16:9 gives 320*9/16 = 180, forced EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;

        if (this.widthRatio != 0 && this.heightRatio != 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            height = widthSize * this.heightRatio / this.widthRatio;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replays the stored request now that width and height are known. The flag is set first so
     * later layout passes skip it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (image != null && scaleImage && !isImageLoaded) {
            isImageLoaded = true;
            setImage(image, requestedBestCrop, requestedFallbackCrop);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setImage(Image image) {
        setImage(image, false);
    }

    /**
     * Uses the fixed 4_3 fallback. The best-crop flag only reaches scaleImageUrl when the image
     * really has a bestCrop entry.
     */
    public void setImage(Image image, boolean bestCrop) {
        this.image = image;
        this.requestedBestCrop = bestCrop;
        this.requestedFallbackCrop = "4_3";
        String imageUrl = getBestCrop(image, bestCrop, "4_3");
        if (scaleImage)
            scaleImageUrl(imageUrl, bestCrop && image.getCrop("bestCrop") != null);
        else {
            isImageLoaded = true;
            super.setImageUrl(imageUrl);
        }
    }

    public void setImage(Image image, boolean bestCrop, String fallbackCrop) {
        this.image = image;
        this.requestedBestCrop = bestCrop;
        this.requestedFallbackCrop = fallbackCrop;
        String imageUrl = getBestCrop(image, bestCrop, fallbackCrop);
        if (scaleImage)
            scaleImageUrl(imageUrl, bestCrop && image.getCrop("bestCrop") != null);
        else {
            isImageLoaded = true;
            super.setImageUrl(imageUrl);
        }
    }

    /**
     * isCircular is set before delegating so the parent's request adds the circle crop.
     */
    public void setImage(Image image, boolean bestCrop, String fallbackCrop, boolean isCircular) {
        this.isCircular = isCircular;
        setImage(image, bestCrop, fallbackCrop);
    }

    /**
     * Does nothing while either side is zero. Degradation 0.7 becomes 70. The target is the
     * image's own size minus padding when the best crop is used and the image has a size.
     * Otherwise it is the view's size minus padding: 400x300 with 8 px padding all round gives
     * 384x284.
     */
    private void scaleImageUrl(String url, boolean enableCrop) {
        if ((getWidth() == 0) || (getHeight() == 0))
            return;

        int degradationPercentage = (int) (degradation * 100);
        int targetWidth = (enableCrop && image.hasSize())
                ? image.getWidth() - getPaddingLeft() - getPaddingRight()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int targetHeight = (enableCrop && image.hasSize())
                ? image.getHeight() - getPaddingTop() - getPaddingBottom()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        super.setImageUrl(url, targetWidth, targetHeight, degradationPercentage);
    }

    public void setDegradation(float value) {
        degradation = value;
    }

    /**
     * Cancels the load through the plain context without checking the activity, and resets image
     * and flag so onLayout won't reload the old image.
     */
    @Override
    public void clear() {
        Glide.with(getContext()).clear(this);
        image = null;
        isImageLoaded = false;
    }

    private String getBestCrop(Image image, boolean bestCrop) {
        return getBestCrop(image, bestCrop, "4_3");
    }

    /**
     * The ratio comes from the laid-out size, else from the attribute ratios. A present bestCrop
     * wins when requested. Otherwise thresholds run from widest down and fall through when a crop
     * is missing: ratio 1.78 with no 16_9 crop takes 4_3. fallbackCrop is used only when no ratio
     * is known.
     */
    private String getBestCrop(Image image, boolean bestCrop, String fallbackCrop) {
        String imgUrl;
        float ratio = 0;

        if (getWidth() != 0 && getHeight() != 0)
            ratio = (float) getWidth() / getHeight();
        else if (widthRatio > 0 && heightRatio > 0)
            ratio = (float) widthRatio / heightRatio;

        if (bestCrop && image.getCrop("bestCrop") != null)
            imgUrl = image.getCrop("bestCrop");
        else if (ratio != 0)
            if (ratio >= 1.555555555F && image.getCrop("16_9") != null)
                imgUrl = image.getCrop("16_9");
            else if (ratio >= 1.111111111F && image.getCrop("4_3") != null)
                imgUrl = image.getCrop("4_3");
            else if (ratio >= .888888889F && image.getCrop("1_1") != null)
                imgUrl = image.getCrop("1_1");
            else if (ratio >= .642857143F && image.getCrop("3_4") != null)
                imgUrl = image.getCrop("3_4");
            else if (image.getCrop("9_16") != null)
                imgUrl = image.getCrop("9_16");
            else imgUrl = image.getCrop("4_3");
        else imgUrl=image.getCrop(fallbackCrop);
        return imgUrl;
    }
}
