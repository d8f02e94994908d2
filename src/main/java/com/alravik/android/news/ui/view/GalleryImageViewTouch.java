/*
 * A zoomable gallery image that tracks whether it is at fit scale or zoomed in, and reports each
 * change to one optional listener. Pinch scaling (through the library's scale callback) and double
 * taps both pass through setZoomState, so the listener sees the state from either gesture. Images
 * load through Glide with fitCenter, and one variant records the item as viewed once its image is
 * ready.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alravik.android.news.usertracking.RealmDb;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class GalleryImageViewTouch extends ImageViewTouch {

    public enum ZoomState {
        FIT,
        ZOOM
    }

    public interface ZoomStateChangeListener {
        void onImageZoomStateChanged(ZoomState newState);
    }

    /**
     * Starts as FIT in init. It drives which way the next double tap goes.
     */
    private ZoomState zoomState;
    private ZoomStateChangeListener zoomStateChangeListener;

    public GalleryImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GalleryImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryImageViewTouch(Context context) {
        super(context);
        init();
    }

    private void init() {
        zoomState = ZoomState.FIT;
        setOnImageScaledListener(new ImageViewTouch.OnImageScaledListener() {
            @Override
            public void onImageScaled(float scaleFactor) {
                // 1.0 counts as fit: scaleFactor 1.0 gives FIT, and 1.01 gives ZOOM.
                if (scaleFactor <= 1.0f) {
                    setZoomState(ZoomState.FIT);
                } else {
                    setZoomState(ZoomState.ZOOM);
                }
            }
        });
    }
    
    public void setZoomStateChangeListener(ZoomStateChangeListener changeListener) {
        zoomStateChangeListener = changeListener;
    }

    /**
     * Notifies on every call, even when the state does not change.
     */
    private void setZoomState(ZoomState zoom) {
        zoomState = zoom;
        if (zoomStateChangeListener != null) {
            zoomStateChangeListener.onImageZoomStateChanged(zoom);
        }
    }

    @Override
    protected float onDoubleTapPost(float scale, float maxZoom) {
        // From FIT, it zooms in by one mScaleFactor step when two steps would still fit under
        // maxZoom, and otherwise goes straight to maxZoom. With scale 1 and a step of 1.5: for
        // maxZoom 5, 1+3 ≤ 5 gives 2.5; for maxZoom 3, 4 > 3 gives 3. From ZOOM it always returns
        // to 1.
        if (zoomState == ZoomState.FIT) {
            setZoomState(ZoomState.ZOOM);
            if (scale + mScaleFactor * 2 <= maxZoom) {
                return scale + mScaleFactor;
            } else {
                return maxZoom;
            }
        } else {
            setZoomState(ZoomState.FIT);
            return 1f;
        }
    }

	public void setImageUrl(String url) {
		Glide.with(getContext()).load(url).fitCenter().into(this);
	}

    /**
     * The viewed-content entry is recorded only after a successful load. Both callbacks return
     * false, so Glide still puts the image into this view or handles the failure as it normally
     * would.
     */
    public void setImageUrlTrackGallery(String url, String id) {
        Glide.with(getContext()).load(url).fitCenter().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                RealmDb.trackViewedContent(id);
                return false;
            }
        }).into(this);
    }


}
