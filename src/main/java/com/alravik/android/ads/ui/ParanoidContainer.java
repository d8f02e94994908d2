/*
 * Watches whether its parent has any area on screen and tells a ScreenEventListener the first time
 * it does while this view is attached. Checks run from init, from attachment, and from scroll and
 * global-layout callbacks registered on the view tree observer. The first success latches a flag,
 * notifies any stored listener and unregisters those callbacks. A listener supplied after the
 * latch is notified at once instead of being stored. Detaching clears the attached flag, forwards
 * a detach callback and unregisters the observers. Touch interception also watches for a second
 * finger held five seconds, which opens the ads SDK debug menu.
 */
package com.alravik.android.ads.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

/**
 * Container that notifies its listener the first time its parent becomes visible on screen.
 */
public class ParanoidContainer extends RelativeLayout {
    private static final String LOG_TAG = "ParanoidContainer";
    private static final long FIVE_SECONDS = 5000L;
    private ScreenEventListener screenEventListener;
    private ParanoiaJustifyingOnGlobalLayoutListener onGlobalLayoutListener;
    private ParanoiaJustifyingOnScrollChangedListener onScrollChangedListener;
    /**
     * Static scratch rectangle shared by every instance. Only the boolean result of
     * getGlobalVisibleRect is used, and its contents are never read.
     */
    private static Rect visibleRect = new Rect();
    private long pointerDownTime;
    private String adId;
    private String fullAdId;
    private int adCount;

    /**
     * Public switch. When true, every intercepted touch asks the ancestors not to intercept the
     * gesture.
     */
    public boolean requestDisallowInterceptTouchEvent = false;

    /**
     * Set by the first successful visibility check and never reset, not even on detach. Once it is
     * set, init returns early and adds no observers.
     */
    private boolean cursesIveBeenSpotted = false;
    private boolean isAttachedToWindow = false;

    public interface ScreenEventListener {
        void onFirstTimeVisible();
        void onDetachedFromWindow();
    }

    public ParanoidContainer(Context context) {
        super(context);
    }

    public ParanoidContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ScreenEventListener screenEventListener, String adId, String fullAdId, int adCount) {
        // Already seen, so nothing is stored and nothing is re-registered.
        if (cursesIveBeenSpotted) {
            return;
        }
        this.adId = adId;
        this.fullAdId = fullAdId;
        this.adCount = adCount;
        // The listener is stored before the observers go in. The check then runs at once, so a
        // view that is already attached and visible is reported without waiting for a scroll or
        // layout.
        setListener(screenEventListener);
        addListeners();
        checkForObservers("init");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A second pointer held down for five seconds opens the ad debug menu
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only secondary pointers reach these cases, so a single-finger press never starts
                // the timer.
                pointerDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                long pressTime = System.currentTimeMillis() - pointerDownTime;

                // A 5000 ms hold qualifies and 4999 ms does not. The menu gets fullAdId, not adId.
                if (pressTime >= FIVE_SECONDS) {
                    MobileAds.openDebugMenu(getContext(), fullAdId);
                }
                break;

            default:
                break;
        }

        // Keep parents from intercepting touches when requested
        if (requestDisallowInterceptTouchEvent)
            requestDisallowInterceptTouchEvent(true);

        // Returns the superclass decision, so this view never steals touches itself.
        return super.onInterceptTouchEvent(event);
    }

    public void setListener(ScreenEventListener screenEventListener) {
        if (cursesIveBeenSpotted) {
            // Already visible: the given listener is notified right away but not stored, so it
            // will not receive onDetachedFromWindow. The argument must be non-null in this branch.
            screenEventListener.onFirstTimeVisible();
            removeListeners();
        } else {
            this.screenEventListener = screenEventListener;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before checking, because checkForObservers requires the attached flag.
        isAttachedToWindow = true;
        if (!cursesIveBeenSpotted) {
            checkForObservers("onAttachedToWindow");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // The detach callback is forwarded even after first visibility has been reported.
        if (screenEventListener != null) {
            screenEventListener.onDetachedFromWindow();
        }
        removeListeners();
    }

    private void checkForObservers(String justification) {
        View parent = (View) this.getParent();

        // Reports only when the view is attached, not yet seen, has a parent, and
        // getGlobalVisibleRect finds some part of that parent unclipped.
        if (isAttachedToWindow &&
                !cursesIveBeenSpotted &&
                parent != null &&
                parent.getGlobalVisibleRect(visibleRect)
           ) {

            // The latch is set even with no listener. In that case the observers stay registered
            // until detach or a later setListener, and their callbacks then do nothing.
            cursesIveBeenSpotted = true;
            if (screenEventListener != null) {
                screenEventListener.onFirstTimeVisible();
                removeListeners();
            }
        }
    }

    private void addListeners() {
        ViewTreeObserver observer = this.getViewTreeObserver();
        // A dead observer cannot take listeners. Then none are added, and only init and attachment
        // run checks.
        if (observer.isAlive()) {
            onScrollChangedListener = new ParanoiaJustifyingOnScrollChangedListener();
            onGlobalLayoutListener = new ParanoiaJustifyingOnGlobalLayoutListener();
            observer.addOnScrollChangedListener(onScrollChangedListener);
            observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    private void removeListeners() {
        ViewTreeObserver observer = this.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(onScrollChangedListener);
            // removeGlobalOnLayoutListener is the deprecated name for
            // removeOnGlobalLayoutListener.
            observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    private class ParanoiaJustifyingOnScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            // The flag is re-checked because another callback in the same frame may already have
            // reported.
            if (!cursesIveBeenSpotted) {
                checkForObservers("onScrollChanged");
            }
        }
    }

    private class ParanoiaJustifyingOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (!cursesIveBeenSpotted) {
                checkForObservers("onGlobalLayout");
            }
        }
    }
}
