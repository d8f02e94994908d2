/*
 * Ties each article text size setting to a style resource, a dimension resource for body text size
 * and a string resource holding the setting's stored value. MEDIUM_TEXT is the default, and
 * isDefaultTheme checks a constant name against it.
 */
package com.alravik.android.news.staticvalues;

import android.content.Context;

import com.alravik.android.news.R;

public enum Themes {

    SMALL_TEXT(R.style.SmallText, R.dimen.text_size_article_body_small_px,
            R.string.settings_size_small_value), MEDIUM_TEXT(R.style.MediumText,
            R.dimen.text_size_article_body_medium_px,
            R.string.settings_size_medium_value), LARGE_TEXT(R.style.LargeText,
            R.dimen.text_size_article_body_large_px,
            R.string.settings_size_large_value), HUGE_TEXT(R.style.HugeText,
            R.dimen.text_size_article_body_x_large_px,
            R.string.settings_size_xlarge_value), X_HUGE_TEXT(R.style.XHugeText,
            R.dimen.text_size_article_body_xx_large_px,
            R.string.settings_size_verylarge_value);

    final int sizeResourceId;
    final int stringValueId;
    private final int themeResourceId;

    Themes(int resourceId, int sizeResourceId, int stringValueId) {
        themeResourceId = resourceId;
        this.sizeResourceId = sizeResourceId;
        this.stringValueId = stringValueId;
    }

    public int getResourceId() {
        return themeResourceId;
    }

    public int getStringValueId() {
        return stringValueId;
    }

    /**
     * getDimension returns the size in pixels for the current display metrics, as a float.
     */
    public float getArticleTextSize(Context context) {
        return context.getResources().getDimension(sizeResourceId);
    }

    public static Themes getDefaultTheme() {
        return MEDIUM_TEXT;
    }

    /**
     * themeName must be an exact constant name such as "MEDIUM_TEXT". valueOf throws
     * IllegalArgumentException for any other string and NullPointerException for null.
     */
    public static boolean isDefaultTheme(String themeName) {
        return (Themes.valueOf(themeName) == Themes.getDefaultTheme());
    }
}
