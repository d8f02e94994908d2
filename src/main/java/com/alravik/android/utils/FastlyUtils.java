/*
 * Builds a resized-image URL by clamping the requested size to 200 to 4096 pixels per side,
 * optionally snapping it to a predefined size, and appending the resulting width to the URL's
 * query. determineBucket picks one of five size tables by the width/height ratio, and
 * selectMinimumSufficientSize scans that table from smallest upward. Only the width reaches the
 * URL; the height matters only for choosing the bucket. The shorter overloads supply
 * DEFAULT_QUALITY and, where not given, bucket use.
 */
package com.alravik.android.utils;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Produces Fastly URLs
 */
public class FastlyUtils {

    private static final String LOG_TAG = "FastlyUtils";

    private static final int DEFAULT_QUALITY = 80;

    /**
     * Each table lists {width, height} pairs in ascending order, which the first-fit scan in
     * selectMinimumSufficientSize relies on.
     */
    private static final int[][] portrait9x16Buckets = new int[][]{{300, 480}, {600, 1024}, {1404, 2496}, {2080, 3328}};
    private static final int[][] portrait3x4Buckets = new int[][]{{400, 600}, {1200, 1600}, {2080, 3203}};
    private static final int[][] squareBuckets = new int[][]{{40, 40}, {100, 100}, {200, 200}, {400, 400}, {1440, 1440}, {4096, 4096}};
    private static final int[][] landscape4x3Buckets = new int[][]{{120, 90}, {600, 450}, {800, 600}, {1440, 1080}, {2662, 1872}};
    private static final int[][] landscape16x9Buckets = new int[][]{{400, 225}, {640, 360}, {1280, 720}, {3328, 1872}};

    public static String produceImageResizerUrl(String fastlyImagePath, int targetWidth, int targetHeight, int quality, boolean useBuckets) {
        // Clamping comes before bucketing, so a 50x50 request is treated as 200x200 and then
        // snapped to the 200x200 square bucket.
        if (targetWidth > 4096) {
            targetWidth = 4096;
        }
        if (targetHeight > 4096) {
            targetHeight = 4096;
        }
        if (targetWidth < 200) {
            targetWidth = 200;
        }
        if (targetHeight < 200) {
            targetHeight = 200;
        }
        if (useBuckets) {
            int[] bucketValues = determineBucket(targetWidth, targetHeight);
            // A request larger than every entry of its table gets no bucket: 4096x200 has ratio
            // 20.48, selects the 16:9 table, no entry is 4096 wide, so the clamped size is kept.
            if (bucketValues != null) {
                targetWidth = bucketValues[0];
                targetHeight = bucketValues[1];
            } else {
                Log.d(LOG_TAG, "No bucket for " + targetWidth + "x" + targetHeight);
            }
        }

        String result;
        try {
            if (fastlyImagePath != null) {
                URI uri = new URI(fastlyImagePath);
                // When a query exists, with or without crop=, the width is appended after an
                // ampersand.
                if (uri.getPath() != null && uri.getQuery() != null && uri.getQuery().contains("crop=")) {
                    URI newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(),
                            uri.getPort(), uri.getPath(), uri.getQuery() + "&width=" + targetWidth, uri.getFragment());
                    result = newUri.toString();
                } else {
                    // With no query, the width becomes the whole query, giving a URL ending in
                    // ?width=400 for a 400-pixel bucket.
                    if (uri.getQuery() == null) {
                        URI newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(),
                                uri.getPort(), uri.getPath(), "width=" + targetWidth, uri.getFragment());
                        result = newUri.toString();
                    } else {
                        URI newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(),
                                uri.getPort(), uri.getPath(), uri.getQuery() + "&width=" + targetWidth, uri.getFragment());
                        result = newUri.toString();
                    }
                }
            } else {
                // A null path is returned as null.
                result = fastlyImagePath;
            }
        } catch (URISyntaxException ex) {
            // A path that is not a valid URI is returned unchanged, without a width.
            result = fastlyImagePath;
            Log.e(LOG_TAG, "URISyntaxException while creating resizer path for " + fastlyImagePath);
        }

        return result;
    }

    public static String produceImageResizerUrl(String fastlyImagePath, int targetWidth, int targetHeight, int quality) {
        return produceImageResizerUrl(fastlyImagePath, targetWidth, targetHeight, quality, true);
    }

    public static String produceImageResizerUrl(String fastlyImagePath, int targetWidth, int targetHeight) {
        return produceImageResizerUrl(fastlyImagePath, targetWidth, targetHeight, DEFAULT_QUALITY);
    }

    public static String produceImageResizerUrl(String fastlyImagePath, int targetWidth, int targetHeight, boolean useBuckets) {
        return produceImageResizerUrl(fastlyImagePath, targetWidth, targetHeight, DEFAULT_QUALITY, useBuckets);
    }


    /**
     * Ratio thresholds: at least about 1.556 uses the 16:9 table, about 1.111 the 4:3 table, about
     * 0.889 the square table, about 0.643 the 3:4 table, and anything narrower the 9:16 table. For
     * 300x300 the ratio is 1.0, so the square table applies and {400, 400} is returned.
     */
    public static int[] determineBucket(int opt_width, int opt_height) {
        int[] returner = null;
        float base = (float) opt_width / opt_height;
        if (base >= (float) 7 / 4.5f) {
            returner = selectMinimumSufficientSize(opt_width, opt_height, landscape16x9Buckets);
        } else if (base >= 5f / 4.5f) {
            returner = selectMinimumSufficientSize(opt_width, opt_height, landscape4x3Buckets);
        } else if (base >= 4f / 4.5f) {
            returner = selectMinimumSufficientSize(opt_width, opt_height, squareBuckets);
        } else if (base >= 0.64285713f) {
            returner = selectMinimumSufficientSize(opt_width, opt_height, portrait3x4Buckets);
        } else {
            returner = selectMinimumSufficientSize(opt_width, opt_height, portrait9x16Buckets);
        }
        return returner;
    }

    /**
     * Returns the array held in the shared table, not a copy, so callers must not modify it; null
     * when no entry is large enough in both dimensions.
     */
    private static int[] selectMinimumSufficientSize(int opt_width, int opt_height, int[][] our_sizes) {
        int[] returner = null;
        int i = 0;
        int findWidth = 0;
        int findHeight = 0;
        while (i < our_sizes.length) {
            findWidth = our_sizes[i][0];
            findHeight = our_sizes[i][1];
            if ((findWidth >= opt_width) && (findHeight >= opt_height)) {
                returner = our_sizes[i];
                break;
            }
            i = i + 1;
        }

        return returner;
    }
}
