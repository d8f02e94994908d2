package com.alravik.android.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.UserEd.AlertsUserEdView;
import com.alravik.android.news.ui.view.UserEd.FollowTopicsOnBoardView;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.news.ui.view.UserEd.PublicationsView;
import com.alravik.android.news.ui.view.UserEd.WelcomeView;
import com.alravik.android.news.utils.GraphicalUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the onboarding screens. The page type list decides both the page count and
 * which view each position shows.
 */
public class OnBoardingPagerAdapter extends PagerAdapter {
    /**
     * Starts as NO_TOPICS, so the constructor builds the list WELCOME, ALERTS without TOPICS.
     */
    protected OnBoardingView.DisplayMode displayMode = OnBoardingView.DisplayMode.NO_TOPICS;
    protected boolean isVrEnabled = false;
    boolean isLocalEnabled;
    protected Context context;
    protected List<PageType> pageTypeList;
    private ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;
    protected InteractionListener interactionListener;

    /**
     * List of screens that we show in welcome screen
     */
    public enum PageType {
        WELCOME,
        ALERTS, // Breaking News Alerts
        TOPICS; //Follow Topics
    }

    /**
     * Interaction listeners for ViewPager.
     */
    public interface InteractionListener {
        void onKeyboardNotNeeded();
    }

    public OnBoardingPagerAdapter(Context context) {
        this.context = context;
        initPageTypes();
    }

    /**
     * Rebuilds the list in enum declaration order. ALL keeps every type and NO_TOPICS drops only
     * TOPICS. Any other mode leaves the list empty, so getCount returns 0.
     */
    private void initPageTypes() {
        pageTypeList = new ArrayList<>();
        for (PageType pageType : PageType.values()){
            if(displayMode == OnBoardingView.DisplayMode.ALL){
                pageTypeList.add(pageType);
            }  else if( displayMode == OnBoardingView.DisplayMode.NO_TOPICS
                    && pageType != PageType.TOPICS){
                pageTypeList.add(pageType);
            }
        }
    }

    /**
     * The new mode takes effect only once updateAdapter rebuilds the page list.
     */
    public void setDisplayMode(OnBoardingView.DisplayMode displayMode){
        this.displayMode = displayMode;
    }

    public void setVrEnabled(boolean vrEnabled) {
        this.isVrEnabled = vrEnabled;
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.isLocalEnabled = localEnabled;
    }

    /**
     * Only rebuilds the list; the pager is not notified from here.
     */
    public void updateAdapter() {
        initPageTypes();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = null;
        PageType pageType = pageTypeList.get(position);
        if(pageType == PageType.WELCOME) {
            layout = new WelcomeView(container.getContext());
        } else if(pageType == PageType.ALERTS) {
            layout = new AlertsUserEdView(container.getContext());
        } else if(pageType == PageType.TOPICS){
            layout = new FollowTopicsOnBoardView(container.getContext());
            ((FollowTopicsOnBoardView)layout).setOnTopicFollowedListener(onTopicFollowListener);
        }
        layout.setTag(position);
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return pageTypeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views returned by instantiateItem, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        // Drawables are dropped before the view is detached, so the discarded page stops holding
        // its images.
        clearBitmaps(layout);
        container.removeView(layout);
    }

    public PageType getPageType(int position) {
        return pageTypeList.get(position);
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Clear the Drawables of the known onboarding ImageViews in a page.
     *
     * @param parentView page whose {@link ImageView} children with the known ids are cleared.
     */
    public void clearBitmaps(View parentView) {
        // Only ImageViews with these ids are cleared. Ids absent from a page are skipped by the
        // null check below.
        final int[] imageViewIds = {
                R.id.user_ed_image,
                R.id.on_boarding_info_icon,
                R.id.on_boarding_info_icon_left,
                R.id.on_boarding_info_icon_right
        };

        for (int resId : imageViewIds) {
            ImageView imageView = parentView.findViewById(resId);
            if (imageView != null) {
                // Clear everything on an ImageView (drawable) to help GC and avoid
                // `OutOfMemoryError`.
                imageView.setImageDrawable(null);
            }
        }
    }

    private class PublicationInteractionListener implements PublicationsView.InteractionListener {

        @Override
        public void onKeyboardNotNeeded() {
            if(interactionListener != null) {
                interactionListener.onKeyboardNotNeeded();
            }
        }
    }

    /**
     * Load a {@link Bitmap} for an {@link ImageView}, using a background thread so as to prevent
     * blocking the main thread.
     *
     * @param context Reference context to use.
     * @param view {@link ImageView} that will display the {@link Bitmap}.
     * @param resId resource id to create a {@link Bitmap} with.
     * @param reqWidth the desired width for the {@link Bitmap}.
     * @param reqHeight the desired height for the {@link Bitmap}.
     */
    private void loadBitmap(Context context, ImageView view, int resId, int reqWidth, int reqHeight) {
        BitmapWorkerTask task = new BitmapWorkerTask(context, view);
        task.execute(resId, reqWidth, reqHeight);
    }

    /**
     * Asynchronously load a {@link Bitmap} from id, so as to prevent blocking the main thread.
     */
    private static class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Weak references mean a pending task keeps neither the view nor the context alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final WeakReference<Context> contextReference;

        public BitmapWorkerTask(Context context, ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected.
            imageViewReference = new WeakReference<>(imageView);
            contextReference = new WeakReference<>(context);
        }

        /** Decode an image using a background thread. */
        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Assume resId, reqWidth, and reqHeight were passed in Integer array params.
            final int resId = params[0];
            // Parameters are read in the order passed by loadBitmap: resId, reqWidth, reqHeight.
            final int reqWidth = params[1];
            final int reqHeight = params[2];

            // If the context has already been collected, nothing is decoded and the result is
            // null.
            final Context context = contextReference.get();
            if (context != null) {
                try {
                    return GraphicalUtilities.decodeSampledBitmapFromResource(context.getResources(), resId, reqWidth,
                            reqHeight, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError oOm) {
                    return null;
                }
            }
            return null;
        }

        /** When the image has been decoded on the background thread, set the resulting bitmap. */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Verify the bitmap was decoded and the ImageView is still there.
            if (bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener listener){
        this.onTopicFollowListener = listener;
    }
}
