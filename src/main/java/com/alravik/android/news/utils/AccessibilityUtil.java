/*
 * Helpers that set a view's accessibility importance flag, so screen readers either skip or
 * include whole view trees. enableAccessibilityPostOnboarding turns a fixed set of the activity's
 * views back on through a helper that tolerates null. The two public single-view methods set the
 * flag directly and leave the version check to the caller.
 */
package com.alravik.android.news.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.alravik.android.news.R;

public class AccessibilityUtil {

    public static void enableAccessibilityPostOnboarding(Activity activity) {
        // setImportantForAccessibility needs API 16, so older devices return without any change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            importantForAccessibility(activity.findViewById(R.id.swipeContainer));
            importantForAccessibility(activity.findViewById(R.id.app_bar_layout));
            importantForAccessibility(activity.findViewById(R.id.breaking_news_banner_new));
            importantForAccessibility(activity.findViewById(R.id.front));
            try {
                // If R.id.list is absent, findViewById returns null and the chained call throws;
                // the catch lets the method finish silently.
                importantForAccessibility(activity.findViewById(R.id.list)
                        .findViewById(R.id.swipeContainer));
            } catch (NullPointerException npe) {
                // Do nothing
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void importantForAccessibility(View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void disableAccessibility(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void enableAccessibility(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
}
