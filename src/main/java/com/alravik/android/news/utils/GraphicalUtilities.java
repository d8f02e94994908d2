package com.alravik.android.news.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class GraphicalUtilities {

    /**
     * Returns an array with the final calculated width and height.
     */
    public static int[] getMaximizedSizeToFitDimensions(int maxWidth, int maxHeight, int srcWidth, int srcHeight) {
        // The XOR case: when exactly one bound is positive, the other is derived from the source
        // aspect ratio. For example, maxWidth 300 with a 600×400 source gives a height of 200.
        if (maxWidth > 0 ^ maxHeight > 0) {
            if (maxWidth > 0) {
                // The multiplication happens first in int, so large dimensions can overflow; a
                // zero source width throws ArithmeticException.
                maxHeight = maxWidth * srcHeight / srcWidth;
            } else {
                maxWidth = maxHeight * srcWidth / srcHeight;
            }
        } else if (maxWidth > 0) {
            float ratioNew = (float) maxHeight / (float) maxWidth;
            float ratioOld = (float) srcHeight / (float) srcWidth;

            if (ratioNew < ratioOld) {
                maxWidth = maxHeight * srcWidth / srcHeight;
            } else {
                maxHeight = maxWidth * srcHeight / srcWidth;
            }
        }
        // When neither bound is positive, both are returned unchanged.
        int[] sizes = {maxWidth, maxHeight};
        return sizes;
    }

    public static int[] getScreenWidthAndHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the usable display area, which can exclude system decorations.
        display.getSize(size);
        return new int[]{size.x, size.y};
    }

    /**
     * Calculate the largest inSampleSize value that is a power of 2 and keeps
     * both height and width larger than the requested height and width. from
     * the "Displaying Bitmaps Efficiently" Android Training Class
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The result stays 1 unless the image is larger than requested in some dimension.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decode and sample down a bitmap from resources to the requested width and
     * height. from the "Displaying Bitmaps Efficiently" Android Training Class
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // RGB_565 uses 2 bytes per pixel and drops alpha, so transparent resources lose their
        // transparency.
        return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, Bitmap.Config.RGB_565);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight, Bitmap.Config preferredConfig) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into options and allocates no bitmap.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = preferredConfig;

        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }
}
