/*
 * Reads the alert tags defined in the application configuration and answers lookups on them, keyed
 * by preference key. Each Context lookup reloads the configuration, and a missing tag map is
 * treated as empty. Breaking news falls back to a built-in tag with fixed values when the
 * configuration has no entry for it.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.news.entities.appconfig.AlertTag;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AlertTagsManager {

    public AlertTagsManager() {
        // Throwing here makes any instantiation fail, so the class is used only through its static
        // methods.
        throw new AssertionError();
    }

    /**
     * Overload for callers that already hold a configuration; it skips the getAppConfig load but
     * otherwise behaves like the Context version.
     */
    public static Map<String, ? extends AlertTag> getAllAlertTags(ApplicationConfiguration appConfig) {
        Map<String, ? extends AlertTag> alertTags = appConfig.getAlertTags();

        if (alertTags == null) {
            // No alert tags are provided by app config, return an empty map
            return new HashMap<>();
        }

        return alertTags;
    }

    public static Map<String, ? extends AlertTag> getAllAlertTags(Context context) {
        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
        Map<String, ? extends AlertTag> alertTags = appConfig.getAlertTags();

        if (alertTags == null) {
            // No alert tags are provided by app config, return an empty map
            return new HashMap<>();
        }

        return alertTags;
    }

    public static AlertTag getAlertTagByPrefKey(String key, Context context) {
        Map<String, ? extends AlertTag> alertTags = getAllAlertTags(context);
        // Returns null when no configured tag has this preference key, including when the
        // configuration lists no tags at all.
        return alertTags.get(key);
    }

    public static boolean isAlertPrefKey(String key, Context context) {
        return includesTag(getAllAlertTags(context), key);
    }

    public static AlertTag getAlertByTagName(String tag, Context context) {
        Map<String, ? extends AlertTag> alertTags = getAllAlertTags(context);

        // Linear scan over the values, matching on internal name rather than on the map key;
        // returns null when nothing matches.
        for (AlertTag alert : alertTags.values()) {
            if (alert.getInternalName().equals(tag)) {
                return alert;
            }
        }

        return null;
    }

    public static AlertTag getBreakingNewsAlertTag(Context context) {
        Map<String, ? extends AlertTag> alertTags = getAllAlertTags(context);

        // A configured entry under the breaking news preference key takes precedence over the
        // built-in tag.
        if (includesTag(alertTags, BreakingNewsAlertTag.PREF_KEY)) {
            return alertTags.get(BreakingNewsAlertTag.PREF_KEY);
        } else {
            return BreakingNewsAlertTag.getInstance();
        }
    }

    private static boolean includesTag(Map<String, ? extends AlertTag> alertTags, String key) {
        return !alertTags.isEmpty() && alertTags.containsKey(key);
    }

    /**
     * Default breaking news tag whose values are fixed in code, used when the configuration does
     * not supply one; it is on by default.
     */
    public static class BreakingNewsAlertTag implements AlertTag {

        private static final String PREF_KEY = "Preferences.BREAKING_NEWS_PREF";

        private static final String INTERNAL_NAME = "breaking_news";

        private static final String NAME = "BREAKING NEWS";

        private static final String SUMMARY = "Breaking News";

        private static final String DESCRIPTION = "Urgent and important stories";

        private static final String ANALYTICS_NAME = "bknews";

        private static final String OMNITURE_NAME = "bn";

        private static BreakingNewsAlertTag breakingNewsAlertTag;

        /**
         * Created on the first call; the same object is returned afterwards.
         */
        public static BreakingNewsAlertTag getInstance() {
            if (breakingNewsAlertTag == null) {
                breakingNewsAlertTag = new BreakingNewsAlertTag();
            }

            return breakingNewsAlertTag;
        }

        @Override
        public String getPrefKey() {
            return PREF_KEY;
        }

        @Override
        public String getInternalName() {
            return INTERNAL_NAME;
        }

        @Override
        public String getName() {
            return NAME;
        }

        @Override
        public String getSummary() {
            return SUMMARY;
        }

        @Override
        public String getDescription() {
            return DESCRIPTION;
        }

        @Override
        public String getAnalyticsName() {
            return ANALYTICS_NAME;
        }

        @Override
        public String getOmnitureName() {
            return OMNITURE_NAME;
        }

        @Override
        public boolean isOnByDefault() {
            return true;
        }
    }
}
