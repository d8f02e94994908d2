/*
 * Builds the inline photo gallery for an article: it inflates a pager, binds the adapter, restores
 * the last viewed item and sizes the result as a NativeView. The gallery entity's tag holds the id
 * of the item on screen, so a rebuilt gallery resumes there. The page listener both updates that
 * tag and reports analytics. Height and side peek come from the parent's width via UtilAsset.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.AdapterInlineGallery;
import com.alravik.android.news.ui.view.InlineViewPager;
import com.alravik.android.news.utils.UtilNativeViews.NativeView;

public class UtilGallery
{
	/**
	 * View tag that marks the item-count overlay; onPageScrollStateChanged finds the overlay by
	 * this tag, so an overlay without it never fades.
	 */
	public static final String GALLERY_COUNT_OVERLAY = "gallery_count_overlay";

	public static NativeView buildNativeGalleryView(final Context context, ViewGroup parent, long galleryId, final AssetGallery gallery, final AdapterInlineGallery adapter) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching; the returned NativeView carries the view for the caller to
		// place.
		final ViewGroup inlineView = (ViewGroup) li.inflate(R.layout.article_gallery_asset, parent, false);
		final InlineViewPager inlineGallery = (InlineViewPager) inlineView.findViewById(R.id.inlineGallery);
		inlineGallery.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		int inlinePosition = 0;
		String currentId = (String) gallery.getTag();
		if (currentId != null)
		{
			// The current item is set before the page listener is added below, so this jump
			// reports nothing. The first view is reported instead by onFirstTimeVisible with the
			// same position.
			inlinePosition = adapter.getPositionFromId(currentId);
			inlineGallery.setCurrentItem(inlinePosition);
		}
		final int finalPosition = inlinePosition;

		inlineGallery.setScreenEventListener(new InlineViewPager.ScreenEventListener() {

			@Override
			public void onFirstTimeVisible() {
				adapter.trackGalleryAnalytics(finalPosition, context);
			}
		});

		inlineGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int currentPos = -1;
			boolean hasBeenSwiped = false;

			// This method will be invoked at the end of animation
			// and when the page in the pager changes.
			@Override
			public void onPageSelected(int position) {
				// Once any page past the first is selected, the flag stays set, so later returns
				// to page 0 are reported too, while an initial selection of page 0 is not.
				if(position > 0)
				{
					hasBeenSwiped = true;
				}

				Content asset = (Content) adapter.getItem(position);

				if (asset != null)
				{
					final int nextPosition = position;
					String id = asset.getId();
					// Keeps the shown item's id on the gallery so the next build restores this
					// page.
					gallery.setTag(id);
					if (hasBeenSwiped)
					{
						adapter.trackGalleryAnalytics(nextPosition, context);
					}
				}

				currentPos = position;

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Fade out the overlay gallery count once the user starts dragging
				final View overlay = inlineGallery.findViewWithTag(GALLERY_COUNT_OVERLAY);
				if (overlay != null && overlay.getVisibility() == View.VISIBLE && state == ViewPager.SCROLL_STATE_DRAGGING)
				{
					// Runs only when a drag starts on a visible overlay. The view is set GONE at
					// the end because the animation alone does not keep it transparent.
					AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
					fadeOut.setDuration(500);
					fadeOut.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							overlay.setVisibility(View.GONE);
						}
					});

					overlay.startAnimation(fadeOut);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});


		int adjustment = (int) context.getResources().getDimension(R.dimen.article_margin);
		// Takes the width in dp from the parent and the height in dp from getNativeGalleryHeight,
		// then converts the height back to pixels for the layout.
		int desiredHeight = UtilAsset.getPx(context, getNativeGalleryHeight(context, UtilAsset.getWidthDp(context, parent, adjustment)));
		inlineGallery.setPeekingWidth(UtilAsset.getMarginPixels(context, parent, adjustment));

		// Built without a position, so the position stays -1 until merged with one, and
		// attachNativeViews skips the view until then.
		return new NativeView("" + galleryId, inlineView, desiredHeight);
	}

	/**
	 * Takes and returns dp: the larger of a 4:3 height and the fixed minimum, so 400 dp wide gives
	 * 300 dp unless the fixed value is higher.
	 */
	public static int getNativeGalleryHeight(Context context, int width) {
		return Math.max(UtilAsset.getHeightFromWidth(width,
				Image.Orientation.HORIZONTAL, 4f, 3f),
				context.getResources().getInteger(R.integer.inlineGalleryFixedHeight));

	}

	/**
	 * Sets the peek width of the given ViewPager based on device display width and screen margins
	 * @param galleryViewPager
	 */
	public static void setGalleryPeekWidth(InlineViewPager galleryViewPager) {

        WindowManager wm = (WindowManager) galleryViewPager.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

		int defaultMargin = (int) galleryViewPager.getResources().getDimension(R.dimen.article_margin);
		int screenWidth = metrics.widthPixels;
		int contentWidth = Math.round(galleryViewPager.getResources().getDimension(R.dimen.article_tablet_max_content_width));

		if (screenWidth > contentWidth) {
			// The same centring as UtilAsset.getMarginPixels, but from the display width instead
			// of a measured view: display 1600, content 1200 and margin 40 give 40 + 200 = 240.
			defaultMargin += Math.round((float)(screenWidth - contentWidth) / 2);
		}
		galleryViewPager.setPeekingWidth(defaultMargin);
	}
}
