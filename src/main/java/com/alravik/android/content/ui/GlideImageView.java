/*
 * Wraps Glide so an image view loads a URL with a placeholder, an error drawable, an optional
 * cross-fade and an optional circle crop. Every load ends in setImageUrl(String,
 * MultiTransformation), which first walks the context chain to the hosting Activity. It does
 * nothing if no Activity is found or it is destroyed. The size-aware overloads build a resizer URL
 * with FastlyUtils first. Subclasses read extra attributes by overriding getAttributes, which only
 * the attribute constructors call.
 */
package com.alravik.android.content.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.alravik.android.contenttypesnews.R;
import com.alravik.android.utils.FastlyUtils;

public class GlideImageView extends AppCompatImageView {
    protected boolean fadeIn = true;
    protected Drawable defaultImage;
    protected Drawable errorImage;
    protected boolean isCircular = false;

    /**
     * Used by the int setters to resolve drawable ids.
     */
    private Context appContext;

    public GlideImageView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        getAttributes(attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
        getAttributes(attrs);
    }

    protected void getAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GlideImageView);
        fadeIn = a.getBoolean(R.styleable.GlideImageView_fadeIn, true);
        defaultImage = a.getDrawable(R.styleable.GlideImageView_defaultImage);
        errorImage = a.getDrawable(R.styleable.GlideImageView_errorImage);
        a.recycle();
    }

    /**
     * An id of 0 clears the placeholder. Other ids are resolved through the application resources
     * with no theme.
     */
    public void setDefaultImage(int id) {
        if (id == 0)
            defaultImage = null;
        else defaultImage = appContext.getResources().getDrawable(id);
    }

    public void setDefaultImage(Drawable defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * An id of 0 clears the error drawable, the same as for the placeholder.
     */
    public void setErrorImage(int id) {
        if (id == 0)
            errorImage = null;
        else errorImage = appContext.getResources().getDrawable(id);
    }

    public void setErrorImage(Drawable errorImage) {
        this.errorImage = errorImage;
    }

    public void setImageUrl(final String url) {
        setImageUrl(url, null);
    }

    /**
     * Options are applied in order: scale-type transform, then the caller's transformation, then
     * circleCrop when isCircular is set. into(this) makes this view the request's target.
     */
    public void setImageUrl(final String url, MultiTransformation<Bitmap> transformation) {
        if ((getActivity() == null) || getActivity().isDestroyed())
            return;
        final RequestOptions requestOptions = getScaleType(new RequestOptions()
                .placeholder(defaultImage)
                .error(errorImage));
        final DrawableTransitionOptions transitionDrawable = fadeIn
                ? new DrawableTransitionOptions().crossFade()
                : new DrawableTransitionOptions().dontTransition();
        RequestBuilder<Drawable> imageRequest = Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .transition(transitionDrawable);
        if (transformation != null)
            imageRequest = imageRequest.transform(transformation);
        if(isCircular)
            imageRequest = imageRequest.circleCrop();
        imageRequest.into(this);
    }

    /**
     * CENTER_CROP and FIT_CENTER get the matching Glide transform. Every other scale type gets
     * dontTransform, leaving scaling to the view.
     */
    private RequestOptions getScaleType(RequestOptions options) {
        switch (getScaleType()) {
            case CENTER_CROP:
                return options.centerCrop();
            case FIT_CENTER:
                return options.fitCenter();
            default:
                return options.dontTransform();
        }
    }

    public void setImageUrl(final String url, int width, int height) {
        setImageUrl(FastlyUtils.produceImageResizerUrl(url, width, height));
    }

    /**
     * Degradation is passed through as given; FlexGlideImageView sends a percentage such as 70.
     */
    public void setImageUrl(final String url, int width, int height, int degradation) {
        setImageUrl(FastlyUtils.produceImageResizerUrl(url, width, height, degradation));
    }

    public void setFadeInEnabled(boolean enabled) {
        fadeIn = enabled;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. Returns null when the chain ends at
     * a non-wrapper, as with an application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Cancels only while the activity exists and is not destroyed; otherwise does nothing.
     */
    public void clear() {
        if ((getActivity() != null) && !getActivity().isDestroyed())
            Glide.with(getActivity())
                    .clear(this);
    }
}
