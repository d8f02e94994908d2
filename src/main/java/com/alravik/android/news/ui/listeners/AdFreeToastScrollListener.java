/*
 * Scroll listener that asks an AdFreeContentActivity to show its ad-free toast once the list is
 * scrolled down far enough. It holds the activity only through a weak reference, so the listener
 * does not keep the activity alive.
 */
package com.alravik.android.news.ui.listeners;

import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.ui.activity.AdFreeContentActivity;
import com.alravik.android.news.utils.PreferencesManager;

import java.lang.ref.WeakReference;

public class AdFreeToastScrollListener extends RecyclerView.OnScrollListener {

    private WeakReference<AdFreeContentActivity> ref;
    private ViewGroup parentView;

    public AdFreeToastScrollListener(AdFreeContentActivity activity, ViewGroup parentView) {
        ref = new WeakReference<>(activity);
        this.parentView = parentView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        AdFreeContentActivity activity = ref.get();

        // Once the activity has been collected, scroll events are ignored.
        if (activity == null) {
            return;
        }

        ViewConfiguration vc = ViewConfiguration.get(activity);
        // dy is the downward scroll in this step and must exceed the touch slop; with a slop of 8,
        // a dy of 9 qualifies and 8 does not. Upward scrolls never qualify. The preference check
        // must also allow the toast.
        if (PreferencesManager.shouldDisplayAdFreeToast(activity)
                && dy > vc.getScaledTouchSlop()){
            activity.showAdFreeToast(parentView, "article");
        }
    }
}
