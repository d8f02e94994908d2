/*
 * Converts between screen pixels and density-independent units, and sizes article assets from a
 * view's measured width. The width helpers cap the width at a tablet maximum and take a margin off
 * each side. The height helpers then apply an orientation-dependent ratio to that width, and the
 * gallery and resize helpers adjust the result. getResizedImageDimensions works in dp and feeds
 * the image resizer URL built by getResizedImageUrl, while the layout helpers return pixels.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.utils.FastlyUtils;

public class UtilAsset
{
	/**
	 * Pixels per em used by getEm; 32 pixels give 2 ems.
	 */
	private static final float EM_CONVERSION = 16.0f;

	public static Point getDisplaySize(Context context)
	{
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Pixels per dp from the display metrics; dividing by it gives dp and multiplying by it gives
	 * pixels.
	 */
	public static float getDpMultiplier(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Rounds to the nearest dp: at density 2.0, 301 pixels give 150.5, which rounds to 151.
	 */
	public static int getDp(Context context, int pixels)
	{
		return Math.round(pixels / getDpMultiplier(context));
	}

	public static Point getDp(Context context, Point pixels)
	{
		return new Point(getDp(context, pixels.x), getDp(context, pixels.y));
	}

	public static int getPx(Context context, int dp)
	{
		return Math.round(dp * getDpMultiplier(context));
	}

	public static Point getPx(Context context, Point dp)
	{
		return new Point(getPx(context, dp.x), getPx(context, dp.y));
	}

	/**
	 * Needs a measured view; before measurement the width reads 0 and the result is minus twice
	 * the adjustment. Example: a measured width of 1600, a max of 1200 and an adjustment of 40
	 * give 1200 − 80 = 1120.
	 */
	public static int getWidthPixels(Context context, View view, int adjustment)
	{
		int screenWidth = view.getMeasuredWidth();
		int maxWidth = Math.round(context.getResources().getDimension(R.dimen.article_tablet_max_content_width));

		if (screenWidth > maxWidth)
		{
			screenWidth = maxWidth;
		}

		return screenWidth - (adjustment * 2);
	}


	/**
	 * Returns the side margin that centres the capped width: with the numbers above, 40 + (1600 −
	 * 1200) / 2 = 240, and 240 × 2 + 1120 = 1600 fills the view.
	 */
	public static int getMarginPixels(Context context, View view, int adjustment)
	{
		int screenWidth = view.getMeasuredWidth();
		int maxWidth = Math.round(context.getResources().getDimension(R.dimen.article_tablet_max_content_width));

		if (screenWidth > maxWidth)
		{
			adjustment += Math.round((float)(screenWidth - maxWidth) / 2);
		}

		return adjustment;
	}

	public static int getWidthDp(Context context, View view, int adjustment)
	{
		return Math.round(getWidthPixels(context, view, adjustment) / getDpMultiplier(context));
	}

	/**
	 * Unlike the width helpers, the adjustment is taken off once, not twice.
	 */
	public static int getHeightPixels(Context context, int adjustment)
	{
		Point size = getDisplaySize(context);
		int screenHeight = size.y;
		return screenHeight - adjustment;
	}

	/**
	 * The ratios are width-to-height terms such as 4 and 3. Horizontal yields 3/4 = 0.75 and
	 * vertical yields 4/3, so a vertical image comes out taller than it is wide.
	 */
	public static float getImageRatio(Image.Orientation orientation, float ratio1, float ratio2)
	{
		if (orientation == Image.Orientation.VERTICAL)
		{
			// VERTICAL
			return ratio1 / ratio2;
		}
		else
		{
			// HORIZONTAL
			return ratio2 / ratio1;
		}
	}

	/**
	 * At 1120 pixels wide, horizontal 4:3 gives round(1120 × 0.75) = 840.
	 */
	public static int getHeightFromWidth(int width, Image.Orientation orientation, float ratio1, float ratio2)
	{
		float ratio = getImageRatio(orientation, ratio1, ratio2);
		return Math.round(width * ratio);
	}

	public static Point getAssetDimensions(Context context, View view, Image.Orientation orientation, int adjustment, float ratio1, float ratio2)
	{
		// A missing orientation is sized as horizontal.
		Image.Orientation adjOrientation = (orientation == null) ? Image.Orientation.HORIZONTAL : orientation;
		int width = getWidthPixels(context, view, adjustment);
		int height = getHeightFromWidth(width, adjOrientation, ratio1, ratio2);

		return new Point(width, height);
	}

	public static Point getImageDimensions(Context context, View view, Image image, int adjustment, float ratio1, float ratio2)
	{
		return getAssetDimensions(context, view, image.getOrientation(), adjustment, ratio1, ratio2);
	}

	/**
	 * Any asset that is not an image counts as horizontal; the cast is reached only when the
	 * content type says image.
	 */
	public static Image.Orientation getAssetOrientation(Asset asset)
	{
		Image.Orientation orientation = Image.Orientation.HORIZONTAL;

		if (asset.getContentType() == Content.ContentType.IMAGE)
		{
			orientation = ((Image)asset).getOrientation();
		}

		return orientation;
	}

	public static Point getGalleryDimensions(Context context, View view, int adjustment, float ratio1, float ratio2)
	{
		Point baseDims = getAssetDimensions(context, view, Image.Orientation.HORIZONTAL, adjustment, ratio1, ratio2);
		// Adds both margins back so the gallery spans the capped width, and shortens the height by
		// one margin: 1120 × 840 becomes 1200 × 800.
		return new Point(baseDims.x + (adjustment * 2), baseDims.y - adjustment);
	}

	public static Point getGalleryBackerDimensions(Context context, View view, int adjustment, float ratio1, float ratio2)
	{
		Point baseDims = getAssetDimensions(context, view, Image.Orientation.HORIZONTAL, adjustment, ratio1, ratio2);
		// Keeps the inner width and adds one margin to the height: 1120 × 840 becomes 1120 × 880.
		return new Point(baseDims.x, baseDims.y + adjustment);
	}

	/**
	 * Returns dp, not pixels. Phones use 4:3; tablets use 16:9, and vertical images on tablets
	 * take the right column width instead. Example: 560 dp wide and horizontal gives 420 dp high
	 * on a phone and 315 dp on a tablet.
	 */
	public static Point getResizedImageDimensions(Context context, View view, int adjustment, Image.Orientation orientation, boolean forceTablet)
	{
		int width = getWidthDp(context, view, adjustment);
		int height = getHeightFromWidth(width, orientation, 4f, 3f);

		if (forceTablet || context.getResources().getBoolean(R.bool.isTablet))
		{
			// 16:9 for all ratios for tablet
			width = (orientation == Image.Orientation.VERTICAL) ? Math.round(context.getResources().getDimension(R.dimen.article_tablet_right_column_width) / getDpMultiplier(context)) : width;
			height = getHeightFromWidth(width, orientation, 16f, 9f);
		}

		return new Point(width, height);
	}

	public static int getFloatingAssetWidth(Context context, View view)
	{
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Uses the full display width rather than a view's width, minus two article margins,
        // capped at the native tablet maximum, then halved: 1600 − 80 = 1520, capped to 1200,
        // gives 600.
        int adjustedWidth = metrics.widthPixels - (int)(context.getResources().getDimension(R.dimen.article_margin) * 2);
        adjustedWidth = (adjustedWidth > context.getResources().getDimension(R.dimen.native_tablet_article_max_content_width)) ? (int) context.getResources().getDimension(R.dimen.native_tablet_article_max_content_width) : adjustedWidth;

        return adjustedWidth / 2;
	}

	/**
	 * determine whether and how much margin is available for tablet article content
	 * @param context
	 * @return margin space available in tablet view
	 */
	public static int getMarginForTabletArticle(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int adjustedWidth = (int) (screenWidth - (context.getResources().getDimension(R.dimen.article_margin) * 2));
        int contentWidth = (int) context.getResources().getDimension(R.dimen.native_tablet_article_max_content_width);
        int defaultMargin = (int) context.getResources().getDimension(R.dimen.article_margin);

        // Wide screens get the centring margin alone, without the article margin added. Example:
        // screen 1600, margin 40 and content 1200 give 1520 > 1200, so (1600 − 1200) / 2 = 200;
        // narrower screens get the article margin itself.
        return adjustedWidth > contentWidth ? (screenWidth - contentWidth)/2 : defaultMargin;
	}

	public static String getImageUrl(String imageUrl, Point dimens)
	{
		// The dimensions are passed through unchanged as the resizer's width and height.
		return FastlyUtils.produceImageResizerUrl(imageUrl, dimens.x, dimens.y);
	}

	public static String getResizedImageUrl(Context context, View view, String imageUrl, int adjustment, Image.Orientation orientation)
	{
		// Tablet mode is left to the resource flag, and the URL carries the dp sizes from
		// getResizedImageDimensions.
		return getImageUrl(imageUrl, getResizedImageDimensions(context, view, adjustment, orientation, false));
	}

	/**
	 * Converts pixels to ems. Uses a standard conversion of 16 pixels per 1 em.
	 * @param pixels The number of pixels
	 * @return The number of ems equivalent to the specified pixels
	 */
	public static float getEm(float pixels) {
		return pixels / EM_CONVERSION;
	}
}
