/*
 * Holds per-section branding as resource ids: action bar and widget logos, navigation and status
 * bar colors, and a shortcut icon. A fixed set of static instances is registered in a map under
 * upper-case keys by the static block. toUpperCaseValueOf upper-cases a section name and looks it
 * up there, but only when the isUsat boolean resource is true; otherwise, or when the name is
 * unknown, it returns the DEFAULT instance. The getters hand back the stored ids for callers to
 * resolve through resources.
 */
package com.alravik.android.news.staticvalues;

import android.content.Context;

import com.alravik.android.news.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SectionEnum {

    /**
     * Lookup table filled once in the static block. Its keys are upper-case and DEFAULT is not
     * among them, so DEFAULT is reached only as a fallback.
     */
    private static final Map<String, SectionEnum> map = new HashMap<>();

    private static final SectionEnum NEWS = new SectionEnum("News",
            R.drawable.logo_news,
            R.drawable.widget_header_news,
            R.color.wear_notification_text_color_news,
            R.color.navigation_news_color,
            R.color.navigation_news_status_bar_color, R.drawable.shortcut_section_default);
    private static final SectionEnum MONEY = new SectionEnum("Money",
            R.drawable.logo_money,
            R.drawable.widget_header_money,
            R.color.wear_notification_text_color_money,
            R.color.navigation_money_color,
            R.color.navigation_money_status_bar_color, R.drawable.shortcut_section_money);
    private static final SectionEnum SPORTS = new SectionEnum("Sports",
            R.drawable.logo_sports,
            R.drawable.widget_header_sports,
            R.color.wear_notification_text_color_sports,
            R.color.navigation_sports_color,
            R.color.navigation_sports_status_bar_color, R.drawable.shortcut_section_sports);
    private static final SectionEnum LIFE = new SectionEnum("Life",
            R.drawable.logo_life,
            R.drawable.widget_header_life,
            R.color.wear_notification_text_color_life,
            R.color.navigation_life_color,
            R.color.navigation_life_status_bar_color, R.drawable.shortcut_section_life);
    private static final SectionEnum ENTERTAINMENT =
            new SectionEnum("Entertainment",
                    R.drawable.logo_entertainment,
                    R.drawable.widget_header_entertainment,
                    R.color.wear_notification_text_color_entertainment,
                    R.color.navigation_entertainment_color,
                    R.color.navigation_entertainment_status_bar_color,
                    R.drawable.shortcut_section_entertainment);
    private static final SectionEnum TECH = new SectionEnum("Tech",
            R.drawable.logo_tech,
            R.drawable.widget_header_tech,
            R.color.wear_notification_text_color_tech,
            R.color.navigation_tech_color,
            R.color.navigation_tech_status_bar_color, R.drawable.shortcut_section_tech);
    private static final SectionEnum TRAVEL = new SectionEnum("Travel",
            R.drawable.logo_travel,
            R.drawable.widget_header_travel,
            R.color.wear_notification_text_color_travel,
            R.color.navigation_travel_color,
            R.color.navigation_travel_status_bar_color, R.drawable.shortcut_section_travel);
    private static final SectionEnum OPINION = new SectionEnum("Opinion",
            R.drawable.logo_opinion,
            R.drawable.widget_header_opinion,
            R.color.wear_notification_text_color_opinion,
            R.color.navigation_opinion_color,
            R.color.navigation_opinion_status_bar_color, R.drawable.shortcut_section_opinion);
    /**
     * Built with the three-argument constructor, so its section name is null and its widget logo,
     * divider color and shortcut icon stay at 0.
     */
    private static final SectionEnum WEATHER =
            new SectionEnum(R.drawable.logo_weather, R.color.navigation_weather_color,
                    R.color.navigation_weather_status_bar_color);
    /**
     * Returned for every lookup that misses the map. It reuses the news colors and shortcut icon
     * with the compact logo and plain widget header.
     */
    private static final SectionEnum DEFAULT =
            new SectionEnum("default", R.drawable.ic_logo_compact,
                    R.drawable.widget_header, R.color.wear_notification_text_color_news,
                    R.color.navigation_news_color,
                    R.color.navigation_news_status_bar_color, R.drawable.shortcut_section_default);
    /**
     * Registered under the key "VR_STORIES", not its section name. "vr_stories" finds it, but "VR
     * Stories" upper-cases to "VR STORIES", misses and yields DEFAULT.
     */
    private static final SectionEnum VR_STORIES =
            new SectionEnum("VR Stories", R.drawable.logo_vr,
                    R.drawable.widget_header_news,
                    R.color.wear_notification_text_color_news,
                    R.color.navigation_news_color,
                    R.color.navigation_news_status_bar_color, R.drawable.shortcut_section_vr);


    private int abLogoId;
    private String sectionName;
    private int widgetLogoId;
    private int shortcutIcon;
    private int navVerticalLineDividerColor;
    private int navHighlightColor;
    private int statusBarColor;

    static {
        // Runs after the instances above are created, since static initializers execute in textual
        // order; placed above them, it would store null values in the map.
        map.put("NEWS", NEWS);
        map.put("MONEY", MONEY);
        map.put("SPORTS", SPORTS);
        map.put("LIFE", LIFE);
        map.put("ENTERTAINMENT", ENTERTAINMENT);
        map.put("TECH", TECH);
        map.put("TRAVEL", TRAVEL);
        map.put("OPINION", OPINION);
        map.put("WEATHER", WEATHER);
        map.put("VR_STORIES", VR_STORIES);
    }

    public SectionEnum(String sectionName, int abLogoId, int widgetLogoId,
                       int navVerticalLineDividerColor, int navHighlightColor,
                       int statusBarColor, int shortcutIcon) {
        this.sectionName = sectionName;
        this.abLogoId = abLogoId;
        this.widgetLogoId = widgetLogoId;
        this.navVerticalLineDividerColor = navVerticalLineDividerColor;
        this.navHighlightColor = navHighlightColor;
        this.statusBarColor = statusBarColor;
        this.shortcutIcon = shortcutIcon;
    }

    /**
     * Sets only the action bar logo and the two navigation colors. sectionName stays null and the
     * other int ids stay 0.
     */
    public SectionEnum(int abLogoId, int navHighlightColor,
                       int statusBarColor) {
        this.abLogoId = abLogoId;
        this.navHighlightColor = navHighlightColor;
        this.statusBarColor = statusBarColor;
    }

    /**
     * value must be non-null, since it is upper-cased first, and Locale.US keeps the result
     * independent of the device locale. Example: "sports" becomes "SPORTS" and returns SPORTS when
     * isUsat is true; "Gaming" misses and returns DEFAULT.
     */
    public static SectionEnum toUpperCaseValueOf(String value, Context context) {
        String upperCaseValue = value.toUpperCase(Locale.US);
        // When the isUsat resource is false, the map is skipped entirely and every value maps to
        // DEFAULT.
        if (context.getResources().getBoolean(R.bool.isUsat)) {
            if (map.containsKey(upperCaseValue)) {
                return map.get(upperCaseValue);
            } else {
                return DEFAULT;
            }
        }

        return DEFAULT;
    }

    public int getAbLogoResourceId() {
        return abLogoId;
    }

    public int getWidgetLogoResourceId() {
        // Returns 0 for WEATHER, which was built without a widget logo.
        return widgetLogoId;
    }

    /**
     * Returns 0 for WEATHER, which was built without this color.
     */
    public int getNavVerticalLineDividerColor() {
        return navVerticalLineDividerColor;
    }

    public int getNavHighlightColor() {
        return navHighlightColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Returns 0 for WEATHER, which was built without a shortcut icon.
     */
    public int getShortcutIcon() {return shortcutIcon;}
}
