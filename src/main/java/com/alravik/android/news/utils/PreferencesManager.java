/*
 * Persists and reads the app's settings, counters, flags and small lists as typed key-value
 * preferences; every field and method is static, so there is no instance to create or share. Each
 * accessor pairs one constant key with a PreferencesSynchKeeper get or set call, and many pass
 * their own fallback for a missing key, while several treat a read of -1 as "nothing stored".
 * Lists are flattened into one string per key: comma lists through GeneralUtilities, '|'-joined
 * sections, topics and coordinates, ':'-split weather fields, and a JSON array for searches. List
 * helpers load the whole list, change it and write it all back. Section limits and paywall meter
 * sizes come from ApplicationConfiguration.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.TestingRuntimeVariablesUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Holds no per-object state: the values live only in the preference store, under the key strings
 * declared below, and every accessor reaches them through static calls.
 */
public class PreferencesManager {

    private static final String LOG_TAG = PreferencesManager.class.getSimpleName();

    /**
     * The key strings are what is stored on the device, so renaming one leaves values saved under
     * the old string unreachable and the matching getter falls back to its default; the constant
     * names themselves can change freely.
     */
    private static final String LAST_DOWNLOAD_ALL_TIME_TAG = "Preferences.LAST_DOWNLOAD_ALL_TIME_TAG";
    protected static final String API_ENVIRONMENT_TAG = "Preferences.API_ENVIRONMENT_TAG";
    protected static final String GUP_ENVIRONMENT_TAG = "Preferences.GUP_ENVIRONMENT_TAG";
    protected static final String CONTENT_ACCESS_NAMESPACE_TAG = "Preferences.CONTENT_ACCESS_NAMESPACE_TAG";
    protected static final String USE_DEV_CDN_APP_CONFIG = "Preferences.USE_DEV_CDN_APP_CONFIG";
    /**
     * The deprecated counter keys remain so that the deprecated get/set pairs below keep reading
     * and writing the same stored entries.
     */
    @Deprecated
    private static final String TIMES_SWIPE_EDUCATION_DISPLAYED = "StringTags.TIMES_SWIPE_EDUCATION_DISPLAYED";
    @Deprecated
    private static final String TIMES_PINCH_WEATHER_MAP_EDUCATION_DISPLAYED = "PreferencesManager.TIMES_PINCH_WEATHER_MAP_EDUCATION_DISPLAYED";
    @Deprecated
    private static final String TIMES_REMOVE_WEATHER_LOCATION_EDUCATION_DISPLAYED = "PreferencesManager.TIMES_REMOVE_WEATHER_LOCATION_EDUCATION_DISPLAYED";
    private static final String CURRENT_APP_CODE_VERSION_TAG = "StringTags.CURRENT_APP_CODE_VERSION_TAG";
    /**
     * Public keys are also usable outside this class; a caller that writes one directly must use
     * the same encoding as the accessor here, for example the comma list for this one.
     */
    public static final String PUBLICATIONS_SELECTED_LIST = "Preferences.PUBLICATIONS_SELECTED_LIST";
    private static final String SCORE_LEAGUE_CURRENTLY_SELECTED = "StringTags.SCORE_LEAGUE_CURRENTLY_SELECTED";
    private static final String COACHES_POLL_LEAGUE_CURRENTLY_SELECTED = "StringTags.COACHES_POLL_LEAGUE_CURRENTLY_SELECTED";
    private static final String SCORE_CONFERENCE_CURRENTLY_SELECTED = "StringTags.SCORE_CONFERENCE_CURRENTLY_SELECTED";
    private static final String SCORE_FRONT_MODULE_LEAGUE_CURRENTLY_SELECTED = "StringTags.SCORE_FRONT_MODULE_LEAGUE_CURRENTLY_SELECTED";
    private static final String THEME_RESOURCE_TAG = "StringTags.THEME_RESOURCE_TAG";
    private static final String HAS_EVER_STARTED = "Preference.HAS_EVER_STARTED";
    private static final String FILE_STORAGE_CACHE_PREF_KEY = "fileStorageCachePrefKey";
    public static final String CLOSED_BREAKING_NEWS_IDS = "Preferences.CLOSED_BREAKING_NEWS_IDS";
    private static final String CAUGHT_UP_FROZEN_ASSETS = "Preferences.CAUGHT_UP_FROZEN_ASSETS";
    private static final String CAUGHT_UP_FROZEN_TIMESTAMP = "Preferences.CAUGHT_UP_FROZEN_TIMESTAMP";
    public static final String HAS_SHOWN_SNACKBAR = "Preferences.HAS_SHOWN_SNACKBAR";
    public static final String HAS_RATED_OR_LEFT_FEEDBACK = "Preferences.HAS_RATED_OR_LEFT_FEEDBACK";
    private static final String HAS_SENT_REFERRER_INFO = "Preferences.HAS_SENT_REFERRER_INFO";
    private static final String WEATHER_LOCATIONS = "Preference.WEATHER_LOCATIONS";
    private static final String SELECTED_WEATHER_LOCATION = "Preference.SELECTED_WEATHER_LOCATION";
    private static final String RECORD_DELIMITER = Character.toString((char) 29);
    private static final String FIELD_DELIMITER = Character.toString((char) 30);
    protected static final String WEATHER_TEMP_PREF = "Preference.WEATHER_TEMP_PREF";
    public static final String APP_RATING_SELECTION = "Preferences.APP_RATING_SELECTION";
    private static final String LAST_LIVE_WEATHER_LOCATION = "Preference.LAST_LIVE_WEATHER_LOCATION";
    private static final String LAST_KNOWN_ZIP = "Preference.LAST_KNOWN_ZIP";
    private static final String LAST_KNOWN_LATLONG = "Preference.LAST_KNOWN_LATLONG";
    private static final String LAUNCH_COUNTER_ALL_TIME = "Preference.LAUNCH_COUNTER_ALL_TIME";
    private static final String LAUNCH_COUNTER_SINCE_UPGRADE = "Preference.LAUNCH_COUNTER_SINCE_UPGRADE";
    private static final String LAUNCH_COUNTER_SINCE_AD_FREE_MESSAGE = "Preference.LAUNCH_COUNTER_SINCE_AD_FREE_MESSAGE";
    private static final String SCREEN_SIZE = "Preference.SCREEN_SIZE";
    private static final String CAUGHT_UP_MODAL_SEEN = "Preferences.CAUGHT_UP_MODAL_SEEN";
    private static final String AD_FREE_MODAL = "Preferences.AD_FREE_MODAL";
    private static final String AD_FREE_MODAL_SEEN = "Preferences.AD_FREE_MODAL.SEEN";
    private static final String AD_FREE_TOAST = "Preferences.AD_FREE_TOAST";
    private static final String AD_FREE_TOAST_COUNT = "Preferences.AD_FREE_TOAST_COUNT";
    private static final String AD_FREE_TOAST_COUNT_SECONDARY = "Preferences.AD_FREE_TOAST_COUNT_SECONDARY";
    private static final String AD_FREE_TOAST_DISMISSALS = "Preferences.AD_FREE_TOAST.DISMISSALS";
    private static final String AD_FREE_TOAST_DISMISSALS_SECONDARY = "Preferences.AD_FREE_TOAST.DISMISSALS_SECONDARY";
    private static final String AD_FREE_TOAST_PRIMARY_COMPLETE = "Preferences.AD_FREE_TOAST_PRIMARY_COMPLETE";
    private static final String LOCAL_TRIAL_MODAL_SEEN = "Preferences.LOCAL_TRIAL_MODAL_SEEN";
    private static final String LOCAL_TRIAL_MODAL_RETARGETED = "Preferences.LOCAL_TRIAL_MODAL_RETARGETED";
    private static final String USAT_TRIAL_MODAL_RETARGETED = "Preferences.USAT_TRIAL_MODAL_RETARGETED";
    private static final String INSTALL_DATE = "Preference.INSTALL_DATE";
    private static final String LAST_USE_DATE = "Preferences.LAST_USE_DATE";
    private static final String COACHMARK_HOME_SEEN = "Preferences.COACHMARK_HOME_SEEN";
    private static final String COACHMARK_ARTICLE_SEEN = "Preferences.COACHMARK_ARTICLE_SEEN";
    private static final String COACHMARK_MANAGE_SEEN = "Preferences.COACHMARK_MANAGE_SEEN";
    private static final String FEEDBACK_RATING_OFFSET = "Preferences.FEEDBACK_RATING_OFFSET";
    private static final String FEEDBACK_CONTENT_OFFSET = "Preferences.FEEDBACK_CONTENT_OFFSET";
    private static final String COMPLETED_FEEDBACK_SURVEY_PREF = "Preferences.COMPLETED_FEEDBACK_SURVEY";
    private static final String TARGETING_CONFIG_URLS_QA = "Preferences.TARGETING_CONFIG_URLS_QA";
    private static final String REMOTE_CONFIG_URLS_QA = "Preferences.REMOTE_CONFIG_URLS_QA";
    private static final String TARGETING_CONFIG_URL_SELECTED = "Preferences.TARGETING_CONFIG_URL_SELECTED";
    private static final String REMOTE_CONFIG_URL_SELECTED = "Preferences.REMOTE_CONFIG_URL_SELECTED";
    private static final String ADJUST_CAMPAIGN = "Preferences.ADJUST_CAMPAIGN";

    private static final String DAILY_ALERT_TIME_PREF = "Preferences.DAILY_ALERT_TIME_PREF";
    private static final String QUIET_TIME_SCHEDULE_PREF = "Preferences.QUIET_TIME_SCHEDULE_PREF";

    private static final String QUIET_TIME_FROM_PREF = "Preferences.QUIET_TIME_FROM_PREF";
    private static final String QUIET_TIME_TO_PREF = "Preferences.QUIET_TIME_TO_PREF";

    /**
     * The onboarding keys are public, and any code that reads or writes them by name shares the
     * same stored flag as the accessors below.
     */
    public static final String ON_BOARDING_ACKNOWLEDGED = "Preferences.ON_BOARDING_ACKNOWLEDGED_SINCE_4";
    public static final String ON_BOARDING_WEAR_ACKNOWLEDGED = "Preferences.ON_BOARDING_WEAR_ACKNOWLEDGED_NEW_SINCE_4";
    private static final String ON_VALUE = "On";
    public static final String ON_BOARDING_WEAR_INTERACTED = "Preferences.ON_BOARDING_WEAR_INTERACTED_NEW_SINCE_4";
    /**
     * Used as a prefix, not a whole key: setPermissionBlocked and getPermissionBlocked append a
     * permission tag after the trailing ':' so each permission has its own boolean.
     */
    public final static String LOCATION_PERMISSION_BLOCKED = "Preferences.LOCATION_PERMISSION_BLOCKED:";
    public final static String ON_BOARDING_LOCATION_PERMISSION_REQUESTED = "Preferences.ON_BOARDING_LOCATION_PERMISSION_REQUESTED";
    public static final String PUBLICATIONS_SELECTED_ID = "Preferences.PUBLICATION_SELECTED_ID";
    public static final String SECTIONS_SELECTED_ID = "Preferences.SECTIONS_SELECTED_ID";
    public static final String PUBLICATIONS_SELECTED_SITE_CODE = "Preferences.PUBLICATIONS_SELECTED_SITE_CODE";
    private static final String PROMPTED_TOPICS = "Preferences.PROMPTED_TOPICS";
    private static final String RECENT_SECTIONS = "Preferences.RECENT_SECTIONS";

    private static final String ADOBE_CLIENT_ID = "Preferences.ADOBE_CLIENT_ID";

    public static final String PERSONALIZATION_GUID = "Preferences.PERSONALIZATION_GUID";

    private static final String NIGHT_MODE_ENABLED = "Preferences.NIGHT_MODE_ENABLED";
    /**
     * Count of metered views used in the current meter period; getRemainingMeteredContentViews
     * subtracts it from the configured maximum, and resetMonthlyPaywallMeter sets it back to 0.
     */
    public static final String USED_METERED_CONTENT_VIEWS = "Preferences.USED_METERED_CONTENT_VIEWS";
    private static final String PAYWALL_METER_RESET_DATE = "Preferences.PAYWALL_METER_RESET_DATE";

    private static final String STICKY_PAYWALL_MESSAGE_DISMISSED = "Prefrence.STICKY_PAYWALL_MESSAGE_DISMISSED";

    private static final String ENABLE_5_DOT_0_FEATURES = "Preferences.ENABLE_5_DOT_0_FEATURES";
    private static final String ENABLE_5_DOT_0_DEMO_MODE = "Preferences.ENABLE_5_DOT_0_DEMO_MODE";

    private static final String RECENT_CROSSWORD_PUZZLE = "Preferences.RECENT_CROSSWORD_PUZZLE";
    private static final String USER_INPUT = "Preferences.USER_INPUT";
    private static final String CHEATED_USER_INPUT = "Preferences.CHEATED_USER_INPUT";
    private static final String TIMER_RETRIEVAL = "Preferences.TIMER_RETRIEVAL";
    private static final String IN_PROGRESS_PUZZLES = "Preferences.IN_PROGRESS_PUZZLES";
    private static final String SHOW_MISTAKE = "Preferences.SHOW_MISTAKE";
    private static final String SKIP_SQUARE = "Preferences.SKIP_SQUARE";
    private static final String JUMP_TO_NEXT = "Preferences.JUMP_TO_NEXT";
    private static final String SHOW_TIMER = "Preferenes.SHOW_TIMER";

    private static final String FOLLOWED_TOPICS = "Preferences.FOLLOWED_TOPICS";
    private static final String FOLLOWED_TOPICS_DIGEST_TIME = "Preferences.FOLLOWED_TOPICS_DIGEST_TIME";

    private static final String LATEST_TOPICS_ARTICLE_TIME = "Preferences.LATEST_TOPICS_ARTICLE_TIME";

    private static final String PERSONALIZE_TEXT = "Preferences.PERSONALIZE_TEXT";
    private static final String PERSONALIZE_VIDEO = "Preferences.PERSONALIZE_VIDEO";
    private static final String PERSONALIZE_PHOTO = "Preferences.PERSONALIZE_PHOTO";
    private static final String PERSONALIZE_LOCAL = "Preferences.PERSONALIZE_LOCAL";

    private static final String DEBUG_SETTINGS_ENABLED = "Preferences.DEBUG_SETTINGS_ENABLED";
    private static final String CONTENT_DEBUG_INFO = "Preferences.CONTENT_DEBUG_INFO";

    private static final String URBAN_AIRSHIP_IN_PRODUCTION= "Preferences.URBAN_AIRSHIP_IN_PRODUCTION";

    public static final String METERED_CONTENT_IDS = "Preferences.METERED_CONTENT_IDS";
    public static final String SESSION_PREMIUM_ACQUIRED = "Preferences.SESSION_PREMIUM_ACQUIRED";

    private static final String ONETRUST_OPTED_OUT = "Preferences.ONETRUST_OPTED_OUT";
    private static final String CAUGHT_UP_USER_ED_FRONT_CARD_SEEN = "Preferences.CAUGHT_UP_USER_ED_FRONT_CARD_SEEN";

    private static final String AD_FREE_USER_SUBSCRIPTION = "Preferences.AD_FREE_USER_SUBSCRIPTION";
    private static final String RE_TARGET_AD_FREE_USER_SUBSCRIPTION = "Preferences.RE_TARGET_AD_FREE_USER_SUBSCRIPTION";
    private static final String NOTIFICATIONS_MODAL_SEEN = "Preferences.NOTIFICATIONS_MODAL_SEEN";
    private static final String NIGHT_MODE_DIALOG_SEEN = "Preferences.NIGHT_MODE_DIALOG_SEEN";
    private static final String APP_DAY_MODE_ONLY = "Preferences.APP_DAY_MODE_ONLY";
    private static final String CURRENT_TOPIC_NOTIFICATION = "Preferences.CURRENT_TOPIC_NOTIFICATION";
    private static final String CURRENT_ONETRUST_AUTH_STATUS = "Preferences.CURRENT_ONETRUST_AUTH_STATUS";
    private static final String INSTALL_REFERRER = "Preferences.INSTALL_REFERRER";
    private static final String APP_LAUNCH_COUNT = "Preferences.APP_LAUNCH_COUNT";
    private static final String NEWSLETTER_SUBSCRIPTIONS = "Preferences.NEWSLETTER_SUBSCRIPTIONS";
    public static final String CURRENTLY_SELECTED_YOUR_SECTION = "Preferences.CURRENTLY_SELECTED_YOUR_SECTION";

    public static final String NEWSLETTER_SIGNUP_STATE = "Preferences.NEWSLETTER_SIGNUP_STATE";
    private static final String NEWSLETTER_EMAIL = "Preferences.NEWSLETTER_EMAIL";
    private static final String UA_CHANNEL_ID = "Preferences.UA_CHANNEL_ID";
    public static final String YOUR_SECTIONS_PROMO = "Preferences.YOUR_SECTIONS_PROMO";

    protected static final String TEMPLATE_VARIATION = "Preferences.TEMPLATE_VARIATION";

    private static final String RECENT_CROSSWORDS_HINT_TAB = "Preferences.RECENT_CROSSWORDS_HINT_TAB";
    private static final String RECENT_SEARCHES = "Preferences.RECENT_SEARCHES";

    public static final String HAS_REGISTERED_SEEN_HEAR_STORY_TOOLTIP = "Preferences.HAS_REGISTERED_SEEN_HEAR_STORY_TOOLTIP";
    public static final String HAS_UNREGISTERED_SEEN_HEAR_STORY_TOOLTIP = "Preferences.HAS_UNREGISTERED_SEEN_HEAR_STORY_TOOLTIP";

    private static final String SWIPING_ED_ACKNOWLEDGED = "Preferences.SWIPING_ED_ACKNOWLEDGED";

    private static final String BC_TILE = "Preferences.BC_TILE";
    private static final String TREND_PREF = "Preferences.TREND_PREF";
    private static final String MORNING_TREND_TIME = "Preferences.MORNING_TREND_TIME";
    private static final String AFTERNOON_TREND_TIME = "Preferences.AFTERNOON_TREND_TIME";

    /**
     * Shared parser for the quiet-time defaults only; the "h:mm a" pattern with Locale.US lets
     * "10:00 PM" parse the same way whatever the device language is.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Filled in by the static block below; if parsing threw, both stay 0, and the quiet-time
     * getters would then fall back to 0 ms.
     */
    private static long QUIET_TIME_FROM_DEFAULT;
    private static long QUIET_TIME_TO_DEFAULT;

    static {
        // A parse with no date part lands on the first day of the epoch in the default time zone,
        // so in UTC "10:00 PM" gives 22 × 3,600,000 = 79,200,000 ms and "7:00 AM" gives 25,200,000
        // ms; in other zones the offset shifts both values.
        try {
            QUIET_TIME_FROM_DEFAULT = dateFormatter.parse("10:00 PM").getTime();
            QUIET_TIME_TO_DEFAULT = dateFormatter.parse("7:00 AM").getTime();
        } catch (ParseException ignored) {

        }
    }

    /**
     * Forwards the context to PreferencesSynchKeeper's shared-preferences setup; the other
     * accessors here call straight into PreferencesSynchKeeper without doing any setup of their
     * own.
     */
    public static void init(Context context) {
        PreferencesSynchKeeper.initSharedPreferences(context);
    }

    /**
     * Falls back to the string "Off" when nothing is stored, so callers compare strings rather
     * than check for null.
     */
    public static String getUseDevCdnAppConfig(Context context){
        return PreferencesSynchKeeper.getStringPreference(context, USE_DEV_CDN_APP_CONFIG, "Off");
    }

    public static void setUseDevCdnAppConfig(Context context, String useDevCdnAppConfig) {
        PreferencesSynchKeeper.setStringPreference(context, USE_DEV_CDN_APP_CONFIG, useDevCdnAppConfig);
    }

    public static String getApiEnvironmentTag(Context context){
        return  PreferencesSynchKeeper.getStringPreference(context, API_ENVIRONMENT_TAG);
    }

    public static String getGupEnvironmentTag(Context context){
        return  PreferencesSynchKeeper.getStringPreference(context, GUP_ENVIRONMENT_TAG);
    }

    public static String getContentAccessNamespace(Context context){
        return  PreferencesSynchKeeper.getStringPreference(context, CONTENT_ACCESS_NAMESPACE_TAG);
    }

    public static void setApiEnvironmentTag(Context context, String apiEnvironmentTag) {
        PreferencesSynchKeeper.setStringPreference(context, API_ENVIRONMENT_TAG, apiEnvironmentTag);
    }

    public static long getFileCacheSize(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, FILE_STORAGE_CACHE_PREF_KEY);
    }

    public static void setFileCacheSize(Context context, long fileCacheSize) {
        PreferencesSynchKeeper.setLongPreference(context, FILE_STORAGE_CACHE_PREF_KEY, fileCacheSize);
    }

    @Deprecated
    public static int getTimesSwipeEducationDisplayed(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, TIMES_SWIPE_EDUCATION_DISPLAYED);
    }

    @Deprecated
    public static void setTimesSwipeEducationDisplayed(Context context, int timesDisplayed) {
        PreferencesSynchKeeper.setIntPreference(context, TIMES_SWIPE_EDUCATION_DISPLAYED, timesDisplayed);
    }

    @Deprecated
    public static int getTimesRemoveWeatherLocationEducationDisplayed(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, TIMES_REMOVE_WEATHER_LOCATION_EDUCATION_DISPLAYED);
    }

    @Deprecated
    public static void setTimesRemoveWeatherLocationEducationDisplayed(Context context, int timesDisplayed) {
        PreferencesSynchKeeper.setIntPreference(context, TIMES_REMOVE_WEATHER_LOCATION_EDUCATION_DISPLAYED, timesDisplayed);
    }

    public static void setCurrentAppCodeVersion(Context context, int timesDisplayed) {
        PreferencesSynchKeeper.setIntPreference(context, CURRENT_APP_CODE_VERSION_TAG, timesDisplayed);
    }

    public static int getCurrentAppCodeVersion(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, CURRENT_APP_CODE_VERSION_TAG);
    }

    @Deprecated
    public static int getTimesPinchWeatherMapEducationDisplayed(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, TIMES_PINCH_WEATHER_MAP_EDUCATION_DISPLAYED);
    }

    @Deprecated
    public static void setTimesPinchWeatherMapEducationDisplayed(Context context, int timesDisplayed) {
        PreferencesSynchKeeper.setIntPreference(context, TIMES_PINCH_WEATHER_MAP_EDUCATION_DISPLAYED, timesDisplayed);
    }

    public static String getScoreLeagueCurrentlySelected(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, SCORE_LEAGUE_CURRENTLY_SELECTED);
    }

    public static void setScoreLeagueCurrentlySelected(Context context, String scoreLeagueCurrentlySelected) {
        PreferencesSynchKeeper.setStringPreference(context, SCORE_LEAGUE_CURRENTLY_SELECTED, scoreLeagueCurrentlySelected);
    }

    public static String getCoachesPollLeagueCurrentlySelected(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, COACHES_POLL_LEAGUE_CURRENTLY_SELECTED);
    }

    public static void setCoachesPollLeagueCurrentlySelected(Context context, String item) {
        PreferencesSynchKeeper.setStringPreference(context, COACHES_POLL_LEAGUE_CURRENTLY_SELECTED, item);
    }

    public static String getScoreConferenceCurrentlySelected(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, SCORE_CONFERENCE_CURRENTLY_SELECTED);
    }

    public static void setScoreConferenceCurrentlySelected(Context context, String scoreConferenceCurrentlySelected) {
        PreferencesSynchKeeper.setStringPreference(context, SCORE_CONFERENCE_CURRENTLY_SELECTED, scoreConferenceCurrentlySelected);
    }

    public static String getScoreFrontModuleLeagueCurrentlySelected(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, SCORE_FRONT_MODULE_LEAGUE_CURRENTLY_SELECTED);
    }

    public static void setScoreFrontModuleLeagueCurrentlySelected(Context context, String scoreFrontModuleLeagueCurrentlySelected) {
        PreferencesSynchKeeper.setStringPreference(context, SCORE_FRONT_MODULE_LEAGUE_CURRENTLY_SELECTED, scoreFrontModuleLeagueCurrentlySelected);
    }

    public static String getThemeString(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, THEME_RESOURCE_TAG);
    }

    public static void setThemeString(Context context, String noBar) {
        PreferencesSynchKeeper.setStringPreference(context, THEME_RESOURCE_TAG, noBar);
    }

    /**
     * Each call changes state: the first call sets the started flag and the launch count to 1,
     * later calls add 1 to the count, and every call reports an "app_launch" event. It returns the
     * flag as it was before the call, so it is false only on the very first call; calling it twice
     * in one launch counts two launches.
     */
    public static boolean hasEverStarted(Context context) {
        boolean hasEverStarted = PreferencesSynchKeeper.getBooleanPreference(context, HAS_EVER_STARTED);
        if (!hasEverStarted) {
            PreferencesSynchKeeper.setBooleanPreference(context, HAS_EVER_STARTED, true);
            // Starts the launch count at 1, matching the fallback getAppLaunchCount uses when the
            // key is missing.
            setAppLaunchCount(context, 1);
        } else {
            setAppLaunchCount(context, getAppLaunchCount(context) + 1);
        }

        AnalyticsUtility.uaCustomEvent(context, null, null, "app_launch", null, null);

        return hasEverStarted;
    }

    /**
     * Converts a missing value to "" before deserializing, so callers get a list rather than a
     * failure when no ids were ever saved.
     */
    public static List<String> getClosedBreakingNewsIds(Context context) {
        final String idCSV = PreferencesSynchKeeper.getStringPreference(context, CLOSED_BREAKING_NEWS_IDS);
        return GeneralUtilities.deserializeStringList((idCSV == null) ? "" : idCSV, ",");
    }

    public static void setClosedBreakingNewsIds(Context context, List<String> closedBreakingNewsIds) {
        PreferencesSynchKeeper.setStringPreference(context, CLOSED_BREAKING_NEWS_IDS, GeneralUtilities.serializeStringList(closedBreakingNewsIds, ","));
    }

    /**
     * Same comma-list encoding as the closed breaking-news ids; an id that contains a comma would
     * come back as two entries.
     */
    public static List<String> getCaughtUpFrozenAssetIds(Context context) {
        final String idCSV = PreferencesSynchKeeper.getStringPreference(context, CAUGHT_UP_FROZEN_ASSETS);
        return GeneralUtilities.deserializeStringList((idCSV == null) ? "" : idCSV, ",");
    }

    public static void setCaughtUpFrozenAssetIds(Context context, List<String> caughtUpFrozenAssets) {
        PreferencesSynchKeeper.setStringPreference(context, CAUGHT_UP_FROZEN_ASSETS, GeneralUtilities.serializeStringList(caughtUpFrozenAssets, ","));
    }

    /**
     * Returns 0 when no freeze time was saved, which reads as the epoch rather than as any real
     * freeze.
     */
    public static long getCaughtUpFrozenTime(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, CAUGHT_UP_FROZEN_TIMESTAMP, 0);
    }

    /**
     * Stamps the current wall-clock time in epoch milliseconds through the overload below.
     */
    public static void setCaughtUpFrozenTime(Context context) {
        GregorianCalendar timeNow = new GregorianCalendar();
        setCaughtUpFrozenTime(context, timeNow.getTimeInMillis());
    }

    public static void setCaughtUpFrozenTime(Context context, long caughtUpFrozenTime) {
        PreferencesSynchKeeper.setLongPreference(context, CAUGHT_UP_FROZEN_TIMESTAMP, caughtUpFrozenTime);
    }

    /**
     * A value under this key that cannot be read as an int throws ClassCastException; the key is
     * then removed and -1 returned, so the next setNewsLetterSignUpState writes a clean int.
     */
    public static int getNewsLetterSignUpState(Context context) {

        int badValue = -1;

        try {
            return PreferencesSynchKeeper.getIntPreference(context, NEWSLETTER_SIGNUP_STATE);
        } catch (ClassCastException e) {
            PreferencesSynchKeeper.removeSharedPreference(context, NEWSLETTER_SIGNUP_STATE);
            return badValue;
        }

    }

    public static void setNewsLetterSignUpState(Context context, int signUpState) {
        PreferencesSynchKeeper.setIntPreference(context, NEWSLETTER_SIGNUP_STATE, signUpState);
    }

    public static void setNewsletterEmail(Context context, String email) {
        PreferencesSynchKeeper.setStringPreference(context, NEWSLETTER_EMAIL, email);
    }

    public static String getNewsletterEmail(final Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, NEWSLETTER_EMAIL);
    }

    public static void setUaChannelId(Context context, String channelId) {
        PreferencesSynchKeeper.setStringPreference(context, UA_CHANNEL_ID, channelId);
    }

    public static String getUaChannelId(final Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, UA_CHANNEL_ID);
    }

    public static void setAdobeClientId(Context context, String clientId) {
        PreferencesSynchKeeper.setStringPreference(context, ADOBE_CLIENT_ID, clientId );
    }

    public static String getAppRatingSelection(final Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, APP_RATING_SELECTION);
    }

    public static void setAppRatingSelection(Context context, String selection) {
        PreferencesSynchKeeper.setStringPreference(context, APP_RATING_SELECTION, selection);
    }

    public static void setSnackbarDismissalCount(Context context, int count){
        PreferencesSynchKeeper.setIntPreference(context, HAS_SHOWN_SNACKBAR, count);
    }

    public static int getSnackbarDismissmalCount(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, HAS_SHOWN_SNACKBAR);
    }

    public static void rateOrLeaveFeedback(Context context, boolean feedbackLeft){
        PreferencesSynchKeeper.setBooleanPreference(context, HAS_RATED_OR_LEFT_FEEDBACK, feedbackLeft);
    }

    public static boolean hasRatedOrLeftFeedback(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, HAS_RATED_OR_LEFT_FEEDBACK, false);
    }

    public static void referrerInfoSent(Context context, boolean referrerInfoSent){
        PreferencesSynchKeeper.setBooleanPreference(context, HAS_SENT_REFERRER_INFO, referrerInfoSent);
    }

    public static boolean hasSentReferrerInfo(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, HAS_SENT_REFERRER_INFO, false);
    }

    /**
     * Tells "never saved" apart from "saved empty": setWeatherLocations with an empty list still
     * writes "", which makes this true while getWeatherLocations returns an empty list.
     */
    public static boolean containsWeatherLocations(Context context) {
        return PreferencesSynchKeeper.sharedPreferencesContains(context, WEATHER_LOCATIONS);
    }

    /**
     * Rebuilds the list from records split on '|'; records that do not deserialize are skipped, so
     * the result can be shorter than what was saved and indexes such as the selected location may
     * shift.
     */
    public static ArrayList<Location> getWeatherLocations(Context context) {
        ArrayList<Location> locs = new ArrayList<>();
        String weatherLocations = PreferencesSynchKeeper.getStringPreference(context,
                WEATHER_LOCATIONS);

        if(weatherLocations != null && weatherLocations.length() > 0) {
            // The pipe is escaped because String.split takes a regular expression, in which a bare
            // '|' would match the empty string.
            for(String loc : weatherLocations.split("\\|")) {
                Location desemiLoc = desemiserializeWeatherLoc(loc);
                if(desemiLoc != null) locs.add(desemiLoc);
            }
        }

        return locs;
    }

    /**
     * Writes the records joined by '|' with no trailing separator, for example two locations give
     * "id1:city1:area1:country1|id2:city2:area2:country2"; an empty list is stored as "".
     */
    public static void setWeatherLocations(Context context, List<Location> locations) {
        StringBuilder weatherLocations = new StringBuilder(locations.size());
        for(int i = 0; i < locations.size(); i++) {
            weatherLocations.append(semiserializeWeatherLoc(locations.get(i)));
            if(i < locations.size() - 1) weatherLocations.append("|");
        }
        PreferencesSynchKeeper.setStringPreference(context, WEATHER_LOCATIONS,
                weatherLocations.toString());
    }

    /**
     * Field order is id, city, admin area, country, joined by ':'; a null field is concatenated as
     * the text "null" and comes back as that text, not as null.
     */
    public static String semiserializeWeatherLoc(Location loc) {
        return loc.getAccuWeatherLocationId() + ":" +
                loc.getCity() + ":" +
                loc.getAdminArea() + ":" +
                loc.getCountry();
    }

    public static Location desemiserializeWeatherLoc(String serializedElements) {
        return desemiserializeWeatherLoc(serializedElements, false);
    }

    /**
     * Needs exactly four ':'-separated parts, so a field that itself contains ':' (or a record cut
     * short) returns null; the liveLocation flag is passed through unchanged to the created
     * Location.
     */
    public static Location desemiserializeWeatherLoc(String serializedElements,
                                                     boolean liveLocation) {
        String[] elems = serializedElements.split(":");
        if(elems[0] != null && elems.length == 4) {
            // Location.createLocation takes city, area and country first and the id fourth, while
            // the stored string leads with the id, hence the reordered indexes.
            return Location.createLocation(elems[1], elems[2], elems[3], elems[0], liveLocation);
        }
        return null;
    }

    /**
     * Any negative stored value, such as -1, is turned into 0, so callers always get a usable list
     * index even when nothing was selected; it is not checked against the list size.
     */
    public static int getSelectedWeatherLocation(Context context) {
        Integer temp = PreferencesSynchKeeper.getIntPreference(context, SELECTED_WEATHER_LOCATION);
        if(temp < 0) temp = 0;
        return temp;
    }

    public static void setSelectedWeatherLocation(Context context, int i) {
        PreferencesSynchKeeper.setIntPreference(context, SELECTED_WEATHER_LOCATION, i);
    }

    public static boolean containsSelectedWeatherLocation(Context context) {
        return PreferencesSynchKeeper.sharedPreferencesContains(context, SELECTED_WEATHER_LOCATION);
    }

    /**
     * Returns FAHRENHEIT unless the stored text is the exact name of a TempPreference constant; a
     * missing value (null makes valueOf throw NullPointerException) or an unknown name
     * (IllegalArgumentException) is swallowed and the default kept.
     */
    public static Weather.TempPreference getTempPreference(Context context) {
        Weather.TempPreference tempPref = Weather.TempPreference.FAHRENHEIT;
        try {
            tempPref = Weather.TempPreference.valueOf(PreferencesSynchKeeper.getStringPreference(
                    context, WEATHER_TEMP_PREF));
        } catch(Exception e) {}
        return tempPref;
    }

    public static void setTempPreference(Context context, Weather.TempPreference tempPref) {
        PreferencesSynchKeeper.setStringPreference(context, WEATHER_TEMP_PREF, tempPref.name());
    }

    public static String getLastDownloadAllTime(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, LAST_DOWNLOAD_ALL_TIME_TAG);
    }

    public static void setLastDownloadAllTime(Context context, String lastDownloadAll) {
        PreferencesSynchKeeper.setStringPreference(context, LAST_DOWNLOAD_ALL_TIME_TAG, lastDownloadAll);
    }

    public static String getLastKnownZip(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, LAST_KNOWN_ZIP);
    }

    public static void setLastKnownZip(Context context, String lastKnownZip) {
        PreferencesSynchKeeper.setStringPreference(context, LAST_KNOWN_ZIP, lastKnownZip);
    }

    /**
     * Returns null when nothing is stored or when the stored record is not four ':'-separated
     * fields; a result is always created with the live-location flag set.
     */
    public static Location getLastLiveWeatherLocation(Context context) {
        Location lastLocation = null;
        String serializedLastLocation = PreferencesSynchKeeper.getStringPreference(context, LAST_LIVE_WEATHER_LOCATION);
        if (serializedLastLocation != null) {
            lastLocation = desemiserializeWeatherLoc(serializedLastLocation, true);
        }
        return lastLocation;
    }

    public static void setLastLiveWeatherLocation(Context context, Location lastLocation) {
        PreferencesSynchKeeper.setStringPreference(context,
                LAST_LIVE_WEATHER_LOCATION, semiserializeWeatherLoc(lastLocation));
    }

    /**
     * The value is stored as "lat|long", so "40.7|-74.0" decodes to {40.7, -74.0}; a missing
     * string, a part count other than two, or a part Double cannot parse each yield null.
     */
    public static double[] getLastKnownLatLongDecoded(Context context) {

        String latLong = PreferencesSynchKeeper.getStringPreference(context, LAST_KNOWN_LATLONG);
        if (latLong == null) return null;      // Failed to get valid string...  Send null.

        String[] components = latLong.split("\\|");
        if (components.length != 2) return null;    // Corrupted value...  Send null.

        double[] ret = null;
        try {
            // If either Double.valueOf throws, ret keeps its null start value, which is what the
            // method returns.
            ret = new double[]{Double.valueOf(components[0]), Double.valueOf(components[1])};
        } catch (NumberFormatException ignore){};
        return ret;
    }

    /**
     * Unlike the decoded getter, a missing value becomes the text "-1.0|-1.0" here, so this method
     * never returns null while getLastKnownLatLongDecoded does.
     */
    public static String getLastKnownLatLongString(Context context) {
        String latlong = PreferencesSynchKeeper.getStringPreference(context,
                LAST_KNOWN_LATLONG);
        latlong = (latlong == null)? "-1.0|-1.0" : latlong;
        return latlong;
    }

    /**
     * Arrays that are null or shorter than two leave the stored value untouched; elements past
     * index 1 are ignored, and the doubles are written with their default string form, such as
     * "40.7|-74.0".
     */
    public static void setLastKnownLatLong(Context context, double[] latlong) {
        if(latlong == null || latlong.length < 2) return;
        PreferencesSynchKeeper.setStringPreference(context, LAST_KNOWN_LATLONG,
                latlong[0] + "|" + latlong[1]);
    }

    public static int getLaunchCounterAllTime(Context context) {
        int rv = PreferencesSynchKeeper.getIntPreference(context, LAUNCH_COUNTER_ALL_TIME);
        return rv;
    }

    /**
     * A read of -1 is taken as "never launched": counting restarts from 0 and the install date is
     * written, so the first call stores 1 and later calls add 1.
     */
    public static void incrementLaunchCounterAllTime(Context context) {
        int prevValue = getLaunchCounterAllTime(context);
        if(prevValue == -1) {
            prevValue = 0;
            setInstallDate(context);
        }
        PreferencesSynchKeeper.setIntPreference(context, LAUNCH_COUNTER_ALL_TIME, prevValue + 1);
    }

    public static int getLaunchCounterSinceUpgrade(Context context) {
        int rv = PreferencesSynchKeeper.getIntPreference(context, LAUNCH_COUNTER_SINCE_UPGRADE);
        return rv;
    }

    /**
     * Same -1 handling as the all-time counter, including writing the install date, which replaces
     * whatever install date was stored; a reset below stores 0, so after a reset this branch is
     * not taken again.
     */
    public static void incrementLaunchCounterSinceUpgrade(Context context) {
        int prevValue = getLaunchCounterSinceUpgrade(context);
        if(prevValue == -1) {
            prevValue = 0;
            setInstallDate(context);
        }
        PreferencesSynchKeeper.setIntPreference(context, LAUNCH_COUNTER_SINCE_UPGRADE, prevValue + 1);
    }

    /**
     * Sets 0 rather than -1, so the next increment stores 1 without touching the install date.
     */
    public static void resetLaunchCounterSinceUpgrade(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, LAUNCH_COUNTER_SINCE_UPGRADE, 0);
    }

    public static int getLaunchCounterSinceAdFreeMessage(Context context) {
        int rv = PreferencesSynchKeeper.getIntPreference(context, LAUNCH_COUNTER_SINCE_AD_FREE_MESSAGE);
        return rv;
    }

    /**
     * Has no -1 check: a read of -1 is written back as 0, and a read of 0 as 1.
     */
    public static void incrementLaunchCounterSinceAdFreeMessage(Context context) {
        int prevValue = getLaunchCounterSinceAdFreeMessage(context);
        PreferencesSynchKeeper.setIntPreference(context, LAUNCH_COUNTER_SINCE_AD_FREE_MESSAGE, prevValue + 1);
    }

    public static void resetLaunchCountSinceAdFreeMessage(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, LAUNCH_COUNTER_SINCE_AD_FREE_MESSAGE, 0);
    }

    /**
     * Returns "" instead of null when no size has been saved; a saved value has the "widthxheight"
     * form written by setScreenSize.
     */
    public static String getScreenSize(Context context) {
        String screenSize = PreferencesSynchKeeper.getStringPreference(context, SCREEN_SIZE);
        return (screenSize == null) ? "" : screenSize;
    }

    public static void setCaughtUpModalSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, CAUGHT_UP_MODAL_SEEN, hasSeen);
    }

    public static boolean hasCaughtUpModalBeenSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, CAUGHT_UP_MODAL_SEEN, false);
    }

    public static void setAdFreeModalToDisplay(Context context, boolean shouldShow) {
        PreferencesSynchKeeper.setBooleanPreference(context, AD_FREE_MODAL, shouldShow);
    }

    public static boolean shouldDisplayAdFreeModal(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, AD_FREE_MODAL, false);
    }

    public static void setAdFreeModalSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, AD_FREE_MODAL_SEEN, hasSeen);
    }

    public static boolean hasAdFreeModalBeenSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, AD_FREE_MODAL_SEEN, false);
    }

    public static void setLocalTrialModalSeen(Context context, boolean hasAgreed) {
        PreferencesSynchKeeper.setBooleanPreference(context, LOCAL_TRIAL_MODAL_SEEN, hasAgreed);
    }

    public static boolean hasLocalTrialModalBeenSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, LOCAL_TRIAL_MODAL_SEEN, false);
    }

    public static void setLocalTrialModalRetargeted(Context context, boolean hasAgreed) {
        PreferencesSynchKeeper.setBooleanPreference(context, LOCAL_TRIAL_MODAL_RETARGETED, hasAgreed);
    }

    public static boolean hasLocalTrialModalBeenReTargeted(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, LOCAL_TRIAL_MODAL_RETARGETED, false);
    }

    public static void setUsatTrialModalRetargeted(Context context, boolean hasAgreed) {
        PreferencesSynchKeeper.setBooleanPreference(context, USAT_TRIAL_MODAL_RETARGETED, hasAgreed);
    }

    public static boolean hasUsatTrialModalBeenReTargeted(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, USAT_TRIAL_MODAL_RETARGETED, false);
    }

    public static void setAdFreeToastToDisplay(Context context, boolean shouldShow) {
        PreferencesSynchKeeper.setBooleanPreference(context, AD_FREE_TOAST, shouldShow);
    }

    public static boolean shouldDisplayAdFreeToast(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, AD_FREE_TOAST, false);
    }

    /**
     * The pre-increment writes the new count, for example a stored 2 becomes 3; a missing key
     * reads as 0 through the explicit fallback, so the first dismissal stores 1.
     */
    public static void incrementPrimaryAdFreeToastDismissals(Context context) {
        int currentCount = getPrimaryAdFreeToastDismissalCount(context);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_DISMISSALS, ++currentCount);
    }

    public static void incrementSecondaryAdFreeToastDismissals(Context context) {
        int currentCount = getSecondaryAdFreeToastDismissalCount(context);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_DISMISSALS_SECONDARY, ++currentCount);
    }

    /**
     * Clears the primary and secondary dismissal counters together; the shown-count counters are
     * cleared separately by clearAdFreeToastCount.
     */
    public static void clearAdFreeToastDismissals(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_DISMISSALS, 0);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_DISMISSALS_SECONDARY, 0);
    }

    public static int getPrimaryAdFreeToastDismissalCount(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, AD_FREE_TOAST_DISMISSALS, 0);
    }

    public static int getSecondaryAdFreeToastDismissalCount(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, AD_FREE_TOAST_DISMISSALS_SECONDARY, 0);
    }

    public static void incrementPrimaryAdFreeToastCount(Context context) {
        int currentCount = getPrimaryAdFreeToastCount(context);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_COUNT, ++currentCount);
    }

    public static void incrementSecondaryAdFreeToastCount(Context context) {
        int currentCount = getSecondaryAdFreeToastCount(context);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_COUNT_SECONDARY, ++currentCount);
    }

    public static void clearAdFreeToastCount(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_COUNT, 0);
        PreferencesSynchKeeper.setIntPreference(context, AD_FREE_TOAST_COUNT_SECONDARY, 0);
    }

    public static int getPrimaryAdFreeToastCount(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, AD_FREE_TOAST_COUNT, 0);
    }

    public static int getSecondaryAdFreeToastCount(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, AD_FREE_TOAST_COUNT_SECONDARY, 0);
    }

    /**
     * A flag of its own, not derived from either toast counter; callers decide when the primary
     * sequence counts as complete.
     */
    public static void setPrimaryAdFreeToastComplete(Context context, boolean isComplete) {
        PreferencesSynchKeeper.setBooleanPreference(context, AD_FREE_TOAST_PRIMARY_COMPLETE, isComplete);
    }

    public static boolean isPrimaryAdFreeToastComplete(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, AD_FREE_TOAST_PRIMARY_COMPLETE, false);
    }

    /**
     * When the testing flag to hide tooltips is on, this reports the coach mark as seen without
     * reading the stored flag; the article and manage checks below do the same.
     */
    public static boolean hasCoachMarkInHomeSeen(Context context) {
        if(TestingRuntimeVariablesUtility.FrontActivity.hideTooltips())
            return true;

        return PreferencesSynchKeeper.getBooleanPreference(context, COACHMARK_HOME_SEEN, false);
    }

    public static boolean hasCoachMarkInArticleSeen(Context context) {
        if(TestingRuntimeVariablesUtility.FrontActivity.hideTooltips())
            return true;

        return PreferencesSynchKeeper.getBooleanPreference(context, COACHMARK_ARTICLE_SEEN, false);
    }

    public static void setCoachMarkHomeSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, COACHMARK_HOME_SEEN, hasSeen);
    }

    public static void setCoachmarkArticleSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, COACHMARK_ARTICLE_SEEN, hasSeen);
    }

    public static boolean hasCoachMarkManageSeen(Context context) {
        if(TestingRuntimeVariablesUtility.FrontActivity.hideTooltips())
            return true;

        return PreferencesSynchKeeper.getBooleanPreference(context, COACHMARK_MANAGE_SEEN, false);
    }

    public static void setCoachMarkManageSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, COACHMARK_MANAGE_SEEN, hasSeen);
    }

    public static boolean hasCaughtUpFrontCardSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context,
                CAUGHT_UP_USER_ED_FRONT_CARD_SEEN, false);
    }

    public static void setCaughtUpUserEdFrontCardSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, CAUGHT_UP_USER_ED_FRONT_CARD_SEEN, hasSeen);
    }

    /**
     * Stored as width, "x", height, for example 1080 and 1920 give "1080x1920", which
     * getScreenSize returns as is.
     */
    public static void setScreenSize(Context context, int width, int height) {
        PreferencesSynchKeeper.setStringPreference(context, SCREEN_SIZE, width + "x" + height);
    }

    /**
     * Ensures an install date exists: a missing value is first written as today, then parsed as
     * "MM/dd/yyyy" into a Calendar at local midnight of that day.
     */
    public static Calendar getInstallDate(Context context) {
        String dateString = PreferencesSynchKeeper.getStringPreference(context, INSTALL_DATE);
        Calendar cal = Calendar.getInstance();

        if(dateString == null) dateString = setInstallDate(context);

        try {
            cal.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            dateString = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.getTime());
            PreferencesSynchKeeper.setStringPreference(context, INSTALL_DATE, dateString);
        }

        return cal;
    }

    /**
     * Stores today in "MM/dd/yyyy" with Locale.US and returns the same string, which
     * getInstallDate parses straight away when the key was missing.
     */
    private static String setInstallDate(Context context) {
        Calendar cal = Calendar.getInstance();
        String dateString = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.getTime());
        PreferencesSynchKeeper.setStringPreference(context, INSTALL_DATE, dateString);
        return dateString;
    }

    /**
     * Any stored value of -1 or lower means no recorded use and returns null; otherwise the long
     * is epoch milliseconds from setLastAccessDate.
     */
    public static Date getLastAccessDate(Context context) {
        long lastAccess = PreferencesSynchKeeper.getLongPreference(context, LAST_USE_DATE);
        if(lastAccess <= -1) return null;
        return new Date( lastAccess );
    }

    public static void setLastAccessDate(Context context, Date lastAccess) {
        PreferencesSynchKeeper.setLongPreference(context, LAST_USE_DATE, lastAccess.getTime());
    }

    /**
     * Takes any key from the caller, so it answers whether that preference exists at all, whatever
     * type it holds; the result is boxed as a Boolean.
     */
    public static Boolean containsAlertPref(Context context, String prefKey) {
        return PreferencesSynchKeeper.sharedPreferencesContains(context, prefKey);
    }

    /**
     * Writes a boolean under a caller-supplied key, so the caller owns the key string and must
     * read it back with the same one.
     */
    public static void setAlertPref(Context context, String prefKey, boolean turnOn) {
        PreferencesSynchKeeper.setBooleanPreference(context, prefKey, turnOn);
    }

    public static boolean getQuietTimePref(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, QUIET_TIME_SCHEDULE_PREF);
    }

    public static void setQuietTimePref(Context context, boolean includeQuietTime) {
        PreferencesSynchKeeper.setBooleanPreference(context, QUIET_TIME_SCHEDULE_PREF, includeQuietTime);
    }

    /**
     * Reuses the caller's array when given (it must have at least two slots) or allocates one;
     * slot 0 gets the from time and slot 1 the to time, each built from stored epoch milliseconds.
     */
    public static Date[] getQuietTimeInterval(Context context, Date[] interval) {
        if(interval == null) interval = new Date[2];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getQuietTimeFromPref(context));
        interval[0] = cal.getTime();
        cal.setTimeInMillis(getQuietTimeToPref(context));
        interval[1] = cal.getTime();
        return interval;
    }

    private static final String OFFLINE_READING_ON_LAUNCH = "offlineReadingOnLaunch";
    public static void setOfflineReadingOnLaunch(Context context, boolean doOfflineReading) {
        PreferencesSynchKeeper.setBooleanPreference(context, OFFLINE_READING_ON_LAUNCH, doOfflineReading);
    }

    public static boolean getOfflineReadingOnLaunch(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, OFFLINE_READING_ON_LAUNCH);
    }

    public static void setQuietTimeFromPref(Context context, long fromTime) {
        PreferencesSynchKeeper.setLongPreference(context, QUIET_TIME_FROM_PREF, fromTime);
    }

    /**
     * Without a stored value this returns the parsed "10:00 PM" default, for example 79,200,000 in
     * UTC; getQuietTimeToPref does the same with the "7:00 AM" value.
     */
    public static long getQuietTimeFromPref(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, QUIET_TIME_FROM_PREF, QUIET_TIME_FROM_DEFAULT);
    }

    public static void setQuietTimeToPref(Context context, long toTime) {
        PreferencesSynchKeeper.setLongPreference(context, QUIET_TIME_TO_PREF, toTime);
    }

    public static long getQuietTimeToPref(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, QUIET_TIME_TO_PREF, QUIET_TIME_TO_DEFAULT);
    }

    public static void setOnBoardingAcknowledged(Context context, boolean acknowledged) {
        PreferencesSynchKeeper.setBooleanPreference(context, ON_BOARDING_ACKNOWLEDGED, acknowledged);
    }

    /**
     * A testing bypass flag makes onboarding count as acknowledged regardless of the stored flag.
     */
    public static boolean getOnBoardingAcknowledged(Context context) {
        if(TestingRuntimeVariablesUtility.FrontActivity.bypassOnboarding()) return true;

        return PreferencesSynchKeeper.getBooleanPreference(context, ON_BOARDING_ACKNOWLEDGED, false);
    }

    public static void setOnBoardingWearAcknowledged(Context context, boolean acknowledged) {
        PreferencesSynchKeeper.setBooleanPreference(context, ON_BOARDING_WEAR_ACKNOWLEDGED, acknowledged);
    }

    public static boolean getOnBoardingWearAcknowledged(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, ON_BOARDING_WEAR_ACKNOWLEDGED, false);
    }

    public static void setOnBoardingWearInteracted(Context context, boolean interacted) {
        PreferencesSynchKeeper.setBooleanPreference(context, ON_BOARDING_WEAR_INTERACTED, interacted);
    }

    public static boolean getOnBoardingWearInteracted(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, ON_BOARDING_WEAR_INTERACTED);
    }

    public static void setOnBoardingLocationPermissionRequested(Context context, boolean requested) {
        PreferencesSynchKeeper.setBooleanPreference(context, ON_BOARDING_LOCATION_PERMISSION_REQUESTED, requested);
    }

    public static boolean getOnBoardingLocationPermissionRequested(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, ON_BOARDING_LOCATION_PERMISSION_REQUESTED);
    }

    /**
     * The key is the prefix plus the tag, so two different tags never share a stored flag and an
     * empty tag uses the bare prefix.
     */
    public static void setPermissionBlocked(Context context, String permissionTag, boolean blocked) {
        PreferencesSynchKeeper.setBooleanPreference(context, LOCATION_PERMISSION_BLOCKED + permissionTag, blocked);
    }

    public static boolean getPermissionBlocked(Context context, String permissionTag) {
        return PreferencesSynchKeeper.getBooleanPreference(context, LOCATION_PERMISSION_BLOCKED + permissionTag);
    }

    public static boolean getWearableNotificationActive(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, TREND_PREF);
    }

    public static void setWearableNotificationActive(Context context, boolean isActive) {
        PreferencesSynchKeeper.setBooleanPreference(context, TREND_PREF, isActive);
    }

    /**
     * A stored -1 means no custom time, and the caller's default is returned; any other stored
     * value, including 0, is returned as the time in milliseconds. The evening getter below works
     * the same way.
     */
    public static long getWearableNotificationMorningTime(Context context, long defaultTimeMillis) {
        long morningTime = PreferencesSynchKeeper.getLongPreference(context, MORNING_TREND_TIME);
        if(morningTime == -1) return defaultTimeMillis;
        return morningTime;
    }

    public static long getWearableNotificationEveningTime(Context context, long defaultTimeMillis) {
        long afternoonTime = PreferencesSynchKeeper.getLongPreference(context, AFTERNOON_TREND_TIME);
        if(afternoonTime == -1) return defaultTimeMillis;
        return afternoonTime;
    }

    public static void setPublicationsSelectedSiteCode(Context context, String siteCode) {
        PreferencesSynchKeeper.setStringPreference(context, PUBLICATIONS_SELECTED_SITE_CODE, siteCode);
    }

    public static int getPublicationSelectedId(Context context){
        return PreferencesSynchKeeper.getIntPreference(context, PUBLICATIONS_SELECTED_ID);
    }

    /**
     * Falls back to "" rather than null when no site code is stored.
     */
    public static String getPublicationSelectedSiteCode(Context context){
        return PreferencesSynchKeeper.getStringPreference(context, PUBLICATIONS_SELECTED_SITE_CODE, "");
    }

    public static void setPersonalizationGuid(Context context, String guid){
        PreferencesSynchKeeper.setStringPreference(context, PERSONALIZATION_GUID, guid);
    }

    public static String getPersonalizationGuid(Context context){
        return  PreferencesSynchKeeper.getStringPreference(context, PERSONALIZATION_GUID);
    }

    public static String getTemplateVariation(Context context){
        return PreferencesSynchKeeper.getStringPreference(context, TEMPLATE_VARIATION);
    }

    /**
     * Moves a section to the most recent end of the list and trims the oldest. For example, with a
     * limit of 3, [a, b, c] plus b becomes [a, c, b], then adding d gives [a, c, b, d] and the
     * removal at index 0 leaves [c, b, d]. The list is stored joined by '|', so section names must
     * not contain '|'.
     */
    public static void setMostRecentSection(final Context context, final String section){
        int numRememberedSections = ApplicationConfiguration.getAppConfig(context).getNumRecentSectionsToRemember();
        List<String> recentSectionsUnsorted = getRecentSections(context);
        if(!isNew(recentSectionsUnsorted, section)){
            recentSectionsUnsorted.remove(section);
        }
        recentSectionsUnsorted.add(section);
        // Only one element is dropped per call, which is enough because each call adds exactly
        // one.
        if(recentSectionsUnsorted.size() > numRememberedSections){
            recentSectionsUnsorted.remove(0);
        }
        String recentSections = TextUtils.join("|", recentSectionsUnsorted);
        PreferencesSynchKeeper.setStringPreference(context, RECENT_SECTIONS, recentSections);

    }

    /**
     * Compares ignoring case, so "Sports" and "sports" count as the same entry; section must not
     * be null, since equalsIgnoreCase is called on it.
     */
    private static boolean isNew (List<String> sectionsList, String section){
        for(String recentSection : sectionsList){
            if(section.equalsIgnoreCase(recentSection)){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a modifiable list, empty when nothing or "" is stored; setPromptedTopicId depends on
     * being able to add to it.
     */
    public static List getPromptedTopicIds(final Context context) {
        final String promptedTopicsString = PreferencesSynchKeeper.getStringPreference(context, PROMPTED_TOPICS);
        List<String> promptedTopicsUnsorted = new ArrayList<>();
        if (promptedTopicsString != null && !promptedTopicsString.isEmpty()) {
            promptedTopicsUnsorted = new ArrayList<>(Arrays.asList(promptedTopicsString.split("\\|")));
        }
        return promptedTopicsUnsorted;
    }

    /**
     * Adds the id only when the list does not already contain it (exact, case-sensitive match) and
     * always rewrites the '|'-joined string.
     */
    public static void setPromptedTopicId(final Context context, final String topicId) {
        List<String> promptedTopicsUnsorted = getPromptedTopicIds(context);
        if (!promptedTopicsUnsorted.contains(topicId)) {
            promptedTopicsUnsorted.add(topicId);
        }
        PreferencesSynchKeeper.setStringPreference(context, PROMPTED_TOPICS, TextUtils.join("|", promptedTopicsUnsorted));
    }

    public static List<String> getRecentSections(Context context){

        String recentSectionsString = PreferencesSynchKeeper.getStringPreference(context, RECENT_SECTIONS);
        List<String> recentSections = new ArrayList<>();
        if(recentSectionsString != null && !recentSectionsString.isEmpty()){
            // Arrays.asList is fixed-size, so it is copied into an ArrayList; without the copy the
            // add and remove calls in setMostRecentSection would throw
            // UnsupportedOperationException.
            recentSections = new ArrayList<>(Arrays.asList(recentSectionsString.split("\\|")));
        }
        return recentSections;

    }

    /**
     * Replaces the whole stored list with the comma-joined form of the given one.
     */
    public static void setSelectedPublicationsList(final Context context, final List<String> selectedPublicationList) {

        final String selectedPubList = GeneralUtilities.serializeStringList(selectedPublicationList, ",");
        PreferencesSynchKeeper.setStringPreference(context, PUBLICATIONS_SELECTED_LIST, selectedPubList);

    }

    public static List<String> getSelectedPublicationsList(final Context context) {

        final String selectedPublicationsList = PreferencesSynchKeeper.getStringPreference(context, PUBLICATIONS_SELECTED_LIST);
        return GeneralUtilities.deserializeStringList(selectedPublicationsList, ",");

    }

    /**
     * Stores null rather than "", so readers of this key see the same value they would see for a
     * key never written.
     */
    public static void clearSelectedPublicationsList(final Context context) {
        PreferencesSynchKeeper.setStringPreference(context, PUBLICATIONS_SELECTED_LIST, null);
    }

    public static void setNightModeEnabled(Context context, boolean isEnabled) {
        PreferencesSynchKeeper.setBooleanPreference(context, NIGHT_MODE_ENABLED, isEnabled);
    }

    public static boolean getNightModeEnabled(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, NIGHT_MODE_ENABLED, false);
    }

    /**
     * The remaining count is the maximum minus the used count; for example, with a base of 10, a
     * registration bonus of 5, a logged-in user and 4 views used, it is 15 − 4 = 11. The result
     * goes negative if more views were recorded than the maximum allows.
     */
    public static int getRemainingMeteredContentViews(Context context, boolean isLoggedIn) {
        return getMaxMeteredContentViews(context, isLoggedIn) - PreferencesSynchKeeper.getIntPreference(context, USED_METERED_CONTENT_VIEWS);
    }

    public static int getUsedMeteredContentViews(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, USED_METERED_CONTENT_VIEWS);
    }

    public static int getMaxMeteredContentViews(Context context, boolean isLoggedIn) {
        return getMaxMeteredContentViews(ApplicationConfiguration.getAppConfig(context).getFireFlyConfig(), isLoggedIn);
    }

    /**
     * Logged-in users get the registration bonus added on top of the base count; logged-out users
     * get only the base count.
     */
    private static int getMaxMeteredContentViews(FireflyConfig fireflyConfig, boolean isLoggedIn) {
        int max = fireflyConfig.getMaxMeteredContentViewCount();
        if(isLoggedIn) {
            max += fireflyConfig.getRegistrationMeteredContentViewCount();
        }

        return max;
    }


    private static void incrementUsedMeteredContentViews(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, USED_METERED_CONTENT_VIEWS, getUsedMeteredContentViews(context) + 1);
    }

    private static void resetUsedMeteredContentViews(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, USED_METERED_CONTENT_VIEWS, 0);
    }

    /**
     * Maps a missing value to "" before deserializing, so callers get a list they can append to,
     * as addViewedMeteredContentId does.
     */
    public static List<String> getViewedMeteredContentIds(Context context) {
        final String idCSV = PreferencesSynchKeeper.getStringPreference(context, METERED_CONTENT_IDS);
        return GeneralUtilities.deserializeStringList((idCSV == null ) ? "" : idCSV, ",");
    }

    /**
     * Appends without checking for the id, so viewing the same content again adds a second entry.
     */
    private static void addViewedMeteredContentId(Context context, String id) {
        List<String> ids = getViewedMeteredContentIds(context);
        ids.add(id);
        PreferencesSynchKeeper.setStringPreference(context, METERED_CONTENT_IDS, GeneralUtilities.serializeStringList(ids, ","));
    }

    public static void clearViewedMeteredContentIds(Context context) {
        PreferencesSynchKeeper.setStringPreference(context, METERED_CONTENT_IDS, "");
    }

    /**
     * When the premium paywall is on, premium content is neither recorded nor counted; in every
     * other case the content id is added to the list and the used count goes up by one.
     */
    public static void registerMeteredContentView(Context context, Content content) {
        if (ApplicationConfiguration.getAppConfig(context).getFireFlyConfig().isPremiumPaywallEnabled() && content.isPremiumContent()) return;

        addViewedMeteredContentId(context, content.getId());
        incrementUsedMeteredContentViews(context);
    }

    /**
     * Empties the meter (count to 0, id list to "") and stores the first day of the next month as
     * the next reset date.
     */
    public static void resetMonthlyPaywallMeter(Context context) {
        resetUsedMeteredContentViews(context);
        clearViewedMeteredContentIds(context);
        Calendar nextMeterPeriod = new GregorianCalendar();
        // The month is added first; on the 31st, Calendar clamps to the next month's last day, and
        // setting day 1 afterwards still lands on the first of that month.
        nextMeterPeriod.add(Calendar.MONTH, 1);
        nextMeterPeriod.set(Calendar.DAY_OF_MONTH, 1);
        setPaywallMeterResetDate(context, nextMeterPeriod);
    }

    /**
     * Uses "MM dd yyyy" with spaces, not the slashed format of the install date, and
     * getPaywallMeterResetDate parses the same spaced pattern, so the two must change together.
     */
    private static void setPaywallMeterResetDate(Context context, Calendar date) {
        String dateString = new SimpleDateFormat("MM dd yyyy", Locale.US).format(date.getTime());
        PreferencesSynchKeeper.setStringPreference(context, PAYWALL_METER_RESET_DATE, dateString);
    }

    /**
     * Returns null when no date is stored, when the stored value is empty, or when it does not
     * parse; a parsed result is local midnight of that day.
     */
    public static Calendar getPaywallMeterResetDate(Context context) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy", Locale.US);
        String dateString = PreferencesSynchKeeper.getStringPreference(context, PAYWALL_METER_RESET_DATE);
        if (dateString == null || dateString.isEmpty()) return null;

        Calendar calendar = null;

        try {
            Date date = sdf.parse(dateString);

            calendar = new GregorianCalendar();
            calendar.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return calendar;
    }

    public static void setStickyPaywallMessageDismissed(Context context, boolean isDismissed) {
        PreferencesSynchKeeper.setBooleanPreference(context, STICKY_PAYWALL_MESSAGE_DISMISSED, isDismissed);
    }

    public static boolean getStickyPaywallMessageDismissed(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, STICKY_PAYWALL_MESSAGE_DISMISSED, false);
    }

    public static boolean areFiveDotZeroFeaturesEnabled(Context context) {
        return false;
    }

    public static void setFiveDotZeroFeaturesEnabled(Context context, boolean enabled) {
        PreferencesSynchKeeper.setBooleanPreference(context, ENABLE_5_DOT_0_FEATURES, enabled);
    }

    public static boolean isFiveDotZeroDemoModeEnabled(Context context) {
        return false;
    }

    public static void setFiveDotZeroDemoModeEnabled(Context context, boolean isDemoMode) {
        PreferencesSynchKeeper.setBooleanPreference(context, ENABLE_5_DOT_0_DEMO_MODE, isDemoMode);
    }

    public static void setRecentCrosswordPuzzle(Context context, String recentCrosswordPuzzle){
        PreferencesSynchKeeper.setStringPreference(context, RECENT_CROSSWORD_PUZZLE, recentCrosswordPuzzle);
    }

    public static String getRecentCrossWordPuzzle(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, RECENT_CROSSWORD_PUZZLE);
    }

    /**
     * Each puzzle gets its own key made of the base key, ".", and the puzzle id, so input for
     * different puzzles never collides; the cheated-input and timer keys follow the same pattern.
     */
    public static void setCrosswordUserInput(Context context, String puzzleId, String campaign) {
        PreferencesSynchKeeper.setStringPreference(context, USER_INPUT+"." + puzzleId, campaign);
    }

    public static String getCrossWordInput(Context context, String puzzleId) {
        return  PreferencesSynchKeeper.getStringPreference(context, USER_INPUT+"."+puzzleId);
    }

    public static void setCrosswordCheatedUserInput(Context context, String puzzleId, String campaign) {
        PreferencesSynchKeeper.setStringPreference(context, CHEATED_USER_INPUT+"."+puzzleId, campaign);
    }

    public static String getCrossWordCheatedInput(Context context, String puzzleId) {
        return PreferencesSynchKeeper.getStringPreference(context,CHEATED_USER_INPUT+"."+puzzleId);
    }

    /**
     * Removes the three per-puzzle entries only; the puzzle id stays in the in-progress list until
     * setInProgressPuzzles writes a list without it.
     */
    public static void clearInProgressPuzzle(Context context, String puzzleId) {
        PreferencesSynchKeeper.removeSharedPreference(context, USER_INPUT+"."+puzzleId);
        PreferencesSynchKeeper.removeSharedPreference(context, CHEATED_USER_INPUT+"."+puzzleId);
        PreferencesSynchKeeper.removeSharedPreference(context, TIMER_RETRIEVAL+"."+puzzleId);
    }

    /**
     * An empty stored string splits into one empty element, which the check below drops so that no
     * saved puzzles gives an empty list; "p1,p2" gives [p1, p2].
     */
    public static List<String> getInProgressPuzzles(Context context) {
        String[] temp = PreferencesSynchKeeper.getStringPreference(context,IN_PROGRESS_PUZZLES,"").split(",");
        List<String> puzzles = new ArrayList<>(Arrays.asList(temp));
        if(puzzles.size()>0) {
            // Only the last element is checked, because String.split already drops trailing empty
            // strings except when the whole input is empty.
            if(puzzles.get((puzzles.size()-1)).length()==0) {
                puzzles.remove(puzzles.size()-1);
            }
        }
        return puzzles;

    }

    /**
     * Joins ids with commas and removes the final comma, so [p1, p2] is stored as "p1,p2" and an
     * empty list as ""; ids must not contain commas.
     */
    public static void setInProgressPuzzles(Context context, List<String> inProgressPuzzles) {
        StringBuilder sb = new StringBuilder();
        for(String puzzle: inProgressPuzzles) {
            sb.append(puzzle).append(",");
        }
        if(sb.length()>0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        PreferencesSynchKeeper.setStringPreference(context, IN_PROGRESS_PUZZLES, sb.toString());
    }
    public static void setPuzzleTimer(Context context, String puzzleId, long timer) {
        PreferencesSynchKeeper.setLongPreference(context, TIMER_RETRIEVAL+"."+puzzleId, timer);
    }
    /**
     * Returns 0 for a puzzle with no saved timer, so a new puzzle starts from zero.
     */
    public static long getPuzzleTimer(Context context, String puzzleId) {
        return PreferencesSynchKeeper.getLongPreference(context, TIMER_RETRIEVAL+"."+puzzleId, 0);
    }

    public static void setJumpToNextEnabled(Context context, boolean jumpToNextEnabled) {
        PreferencesSynchKeeper.setBooleanPreference(context, JUMP_TO_NEXT, jumpToNextEnabled);
    }

    /**
     * Jump-to-next and the timer default to on when unset, while skip and show-mistakes default to
     * off.
     */
    public static boolean getJumpToNextEnabled(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, JUMP_TO_NEXT, true);
    }

    public static void setTimerEnabled(Context context, boolean timerEnabled) {
        PreferencesSynchKeeper.setBooleanPreference(context, SHOW_TIMER, timerEnabled);
    }

    public static boolean getTimerEnabled(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, SHOW_TIMER, true);
    }

    public static void setSkipEnabled(Context context, boolean showSkip) {
        PreferencesSynchKeeper.setBooleanPreference(context, SKIP_SQUARE, showSkip);
    }

    public static boolean getSkipEnabled(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, SKIP_SQUARE, false);
    }

    public static void setShowMistakesEnabled(Context context, boolean showMistakes) {
        PreferencesSynchKeeper.setBooleanPreference(context, SHOW_MISTAKE, showMistakes);
    }

    public static boolean getShowMistakesEnabled(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, SHOW_MISTAKE, false);
    }

    /**
     * Searches are stored as a JSON array string; if that string does not parse, the exception is
     * printed and whatever entries were read before it are returned.
     */
    public static List<String> getRecentSearchesList(Context context) {
        List<String> recentSearches = new ArrayList<>();
        String savedRecentSearches = PreferencesSynchKeeper.getStringPreference(context, RECENT_SEARCHES);
        if (savedRecentSearches != null) {
            try {
                JSONArray recentSearchesJson = new JSONArray(savedRecentSearches);
                for (int i = 0; i < recentSearchesJson.length(); i++) {
                    recentSearches.add(recentSearchesJson.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recentSearches;
    }

    /**
     * Keeps at most 10 searches with the newest last: a repeated term moves to the end, and an
     * 11th term drops the oldest at index 0, so with ten saved, adding a new one leaves the
     * previous entries 2–10 plus the new term.
     */
    public static void setRecentSearch(Context context, String searchTag){

        List<String> recentSearchList = getRecentSearchesList(context);
        if(!isNew(recentSearchList, searchTag)){
            recentSearchList.remove(searchTag);
        }
        recentSearchList.add(searchTag);

        //Only save up to 10 recent searches
        int savedSearches = 10;
        if(recentSearchList.size() > savedSearches) {
            recentSearchList.remove(0);
        }
        // Serializing through JSONArray keeps terms that contain commas or pipes intact, which the
        // delimiter-joined lists in this class cannot do.
        PreferencesSynchKeeper.setStringPreference(context, RECENT_SEARCHES, new JSONArray(recentSearchList).toString());
    }

    public static void clearRecentSearchPreference(Context context){
        PreferencesSynchKeeper.removeSharedPreference(context, RECENT_SEARCHES);
    }

    public static List<FollowedTopic> getFollowedTopicsList(Context context) {
        return FollowedTopic.deserializeFollowedTopicsList(PreferencesSynchKeeper.getStringPreference(context, FOLLOWED_TOPICS));
    }

    public static void addFollowedTopic(Context context, String topicName, String topicUrlName, int followedState){
        addFollowedTopic(context, topicName, topicUrlName, followedState, -1);
    }

    /**
     * A position of -1 inserts at the front; any other position goes through List.add, so it must
     * lie between 0 and the current size or the call throws IndexOutOfBoundsException before
     * anything is saved.
     */
    public static void addFollowedTopic(Context context, String topicName, String topicUrlName, int followedState, int position){
        List<FollowedTopic> topicList = getFollowedTopicsList(context);
        FollowedTopic newTopic = new FollowedTopic(topicName, topicUrlName, followedState);
        if(position == -1) {
            topicList.add(0, newTopic);
        } else {
            topicList.add(position, newTopic);
        }
        PreferencesSynchKeeper.setStringPreference(context, FOLLOWED_TOPICS, FollowedTopic.serializeFollowedTopicList(topicList));
    }

    public static int removeFollowedTopic(Context context, String topicId){
        //returns index of newly deleted topic

        List<FollowedTopic> topicList = getFollowedTopicsList(context);
        int pos = -1;
        for(int i = 0; i < topicList.size(); i++) {
            // Matches on the topic id, not the name, and stops at the first match.
            if (topicList.get(i).getId().equals(topicId)) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            topicList.remove(pos);
        }
        // The list is written back even when no topic matched, so an unmatched id still rewrites
        // the same data and returns -1.
        PreferencesSynchKeeper.setStringPreference(context, FOLLOWED_TOPICS, FollowedTopic.serializeFollowedTopicList(topicList));

        return pos;
    }

    /**
     * Changes the status of the first topic with a matching id; if none matches, the unchanged
     * list is saved again.
     */
    public static void editFollowedTopicStatus(Context context, String topicId, int followedState){

        List<FollowedTopic> topicList = getFollowedTopicsList(context);

        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getId().equals(topicId)) {
                topicList.get(i).setFollowedStatus(followedState);
                break;
            }
        }

        PreferencesSynchKeeper.setStringPreference(context, FOLLOWED_TOPICS, FollowedTopic.serializeFollowedTopicList(topicList));
    }

    public static int getTopicsDigestTime(Context context){
        return PreferencesSynchKeeper.getIntPreference(context, FOLLOWED_TOPICS_DIGEST_TIME, TOPICS_DIGEST_TIME_DEFAULT);
    }

    public static void setTopicsDigestTime(Context context, int minutesFromStart){
        PreferencesSynchKeeper.setIntPreference(context,FOLLOWED_TOPICS_DIGEST_TIME,minutesFromStart);
    }

    /**
     * Used by getTopicsDigestTime when no value is stored; it is in the same unit that
     * setTopicsDigestTime stores as minutesFromStart.
     */
    private static int TOPICS_DIGEST_TIME_DEFAULT = 1110;

    public static void setAdFreeUserSubscription(Context context, boolean subscribed) {
        PreferencesSynchKeeper.setBooleanPreference(context, AD_FREE_USER_SUBSCRIPTION, subscribed);
    }

    public static boolean getAdFreeUserSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, AD_FREE_USER_SUBSCRIPTION, false);
    }

    public static void setReTargetAdFreeUserSubscription(Context context, boolean retargeted) {
        PreferencesSynchKeeper.setBooleanPreference(context, RE_TARGET_AD_FREE_USER_SUBSCRIPTION, retargeted);
    }

    public static boolean getReTargetAdFreeUserSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, RE_TARGET_AD_FREE_USER_SUBSCRIPTION, false);
    }

    private static final String LOCAL_SUBSCRIPTION = "Preferences.LOCAL_SUBSCRIPTION";
    public static void setLocalSubscription(Context context, boolean subscribed) {
        PreferencesSynchKeeper.setBooleanPreference(context, LOCAL_SUBSCRIPTION, subscribed);
    }

    public static boolean getLocalSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, LOCAL_SUBSCRIPTION, false);
    }

    private static final String RE_TARGET_LOCAL_SUBSCRIPTION = "Preferences.RE_TARGET_LOCAL_SUBSCRIPTION";
    public static void setReTargetLocalSubscription(Context context, boolean retargeted) {
        PreferencesSynchKeeper.setBooleanPreference(context, RE_TARGET_LOCAL_SUBSCRIPTION, retargeted);
    }

    public static boolean getReTargetLocalSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, RE_TARGET_LOCAL_SUBSCRIPTION, false);
    }

    public static long getMostRecentTopicsVisitTime(Context context){
        return PreferencesSynchKeeper.getLongPreference(context, LATEST_TOPICS_ARTICLE_TIME,0);
    }

    public static void setMostRecentTopicsVisitTime(Context context){
        GregorianCalendar timeNow = new GregorianCalendar();
        PreferencesSynchKeeper.setLongPreference(context, LATEST_TOPICS_ARTICLE_TIME, timeNow.getTimeInMillis());
    }

    public static String getTopicsFollowed(Context context){
        List<FollowedTopic> topicList = getFollowedTopicsList(context);
        int followed = 0;
        for(FollowedTopic topic : topicList){
            // status 2 marks a followed topic
            if(topic.getFollowedStatus() == 2){
                followed++;
            }
        }
        // Formats with Locale.US so the digits stay ASCII, for example three followed topics out
        // of five give "3 of 5".
        return String.format(Locale.US, "%d of %d", followed, topicList.size());
    }

    public static boolean getPersonalizeText(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, PERSONALIZE_TEXT);
    }

    public static boolean getPersonalizeVideo(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, PERSONALIZE_VIDEO);
    }

    public static boolean getPersonalizePhoto(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, PERSONALIZE_PHOTO);
    }

    public static boolean getPersonalizeLocal(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, PERSONALIZE_LOCAL);
    }

    /**
     * Only ever writes true; no method in this class sets the flag back to false.
     */
    public static void setDebugSettingsEnabled(Context context){
        PreferencesSynchKeeper.setBooleanPreference(context, DEBUG_SETTINGS_ENABLED, true);
    }

    public static boolean getDebugSettingsEnabled(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, DEBUG_SETTINGS_ENABLED, false);
    }

    public static boolean getContentDebugInfoEnabled(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, CONTENT_DEBUG_INFO, false);
    }

    /**
     * Defaults to true, so an unset device is treated as production until
     * setIsUrbanAirshipInProduction stores false.
     */
    public static boolean getIsUrbanAirshipInProduction(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, URBAN_AIRSHIP_IN_PRODUCTION, true);
    }

    public static void setIsUrbanAirshipInProduction(Context context, boolean isProduction) {
        PreferencesSynchKeeper.setBooleanPreference(context, URBAN_AIRSHIP_IN_PRODUCTION, isProduction);
    }

    public static boolean getIsOneTrustOptedOut(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, ONETRUST_OPTED_OUT, false);
    }

    public static void setIsOneTrustOpteOut(Context context, boolean optedOut){
        PreferencesSynchKeeper.setBooleanPreference(context, ONETRUST_OPTED_OUT, optedOut);
    }

    public static boolean getCompletedFeedback(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context, COMPLETED_FEEDBACK_SURVEY_PREF);
    }

    public static void setCompletedFeedback(Context context, boolean completedFeedback){
        PreferencesSynchKeeper.setBooleanPreference(context,COMPLETED_FEEDBACK_SURVEY_PREF,completedFeedback);
    }

    public static int getFeedbackRatingOffset(Context context){
        return  FEEDBACK_RATIONG_BEGIN_DEFAULT;
    }

    private static final int FEEDBACK_RATIONG_BEGIN_DEFAULT = 1;
    public static void incrementFeedbackRatingOffset(Context context) {
        int prevValue = getFeedbackRatingOffset(context);
        if(prevValue == -1) {
            prevValue = 0;
        }
        PreferencesSynchKeeper.setIntPreference(context, FEEDBACK_RATING_OFFSET, prevValue + 1);
    }

    public static void resetFeedbackRatingOffset(Context context) {
        PreferencesSynchKeeper.setIntPreference(context, FEEDBACK_RATING_OFFSET, 1);
    }

    /**
     * Starts at 1 when unset; the increment below turns a read of -1 into 0 before adding, so the
     * first increment from the default stores 2, and the reset writes 1 again.
     */
    public static int getFeedbackContentOffset(Context context){
        return PreferencesSynchKeeper.getIntPreference(context, FEEDBACK_CONTENT_OFFSET, 1);
    }

    public static void incrementFeedbackContentOffset(Context context) {
        int prevValue = getFeedbackContentOffset(context);
        if(prevValue == -1) {
            prevValue = 0;
        }
        PreferencesSynchKeeper.setIntPreference(context, FEEDBACK_CONTENT_OFFSET, prevValue + 1);
    }

    public static void resetFeedbackContentOffset(Context context){
        PreferencesSynchKeeper.setIntPreference(context, FEEDBACK_CONTENT_OFFSET, 1);
    }

    /**
     * Any exception while reading or splitting the stored comma list returns an array of three
     * null entries instead; the remote-config getter below does the same.
     */
    public static String[] getSavedTargetingURLs(Context context) {
        try {
            return PreferencesSynchKeeper.getStringPreference(context, TARGETING_CONFIG_URLS_QA).split(",");
        } catch (Exception e) {}
        return new String[3];
    }

    public static void setSavedTargetingURLs(Context context, String urls){
        PreferencesSynchKeeper.setStringPreference(context, TARGETING_CONFIG_URLS_QA, urls);
    }

    public static String getSelectedTargetingURL(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context,  TARGETING_CONFIG_URL_SELECTED);
    }

    public static void setSelectedTargetingURL(Context context, String url){
        PreferencesSynchKeeper.setStringPreference(context, TARGETING_CONFIG_URL_SELECTED, url);
    }

    public static void setSelectedRemoteConfigURL(Context context, String url){
        PreferencesSynchKeeper.setStringPreference(context, REMOTE_CONFIG_URL_SELECTED, url);
    }

    public static String[] getSavedRemoteConfigURLs(Context context) {
        try {
            return PreferencesSynchKeeper.getStringPreference(context, REMOTE_CONFIG_URLS_QA).split(",");
        } catch (Exception e) {}
        return new String[3];
    }

    public static String getSelectedRemoteConfigURL(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context,  REMOTE_CONFIG_URL_SELECTED, "");
    }

    public static void setSavedRemoteConfigURLs(Context context, String urls){
        PreferencesSynchKeeper.setStringPreference(context, REMOTE_CONFIG_URLS_QA, urls);
    }

    public static void setNotificationsModalSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, NOTIFICATIONS_MODAL_SEEN, hasSeen);
    }

    public static boolean hasNotificationsModalBeenSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, NOTIFICATIONS_MODAL_SEEN, false);
    }

    public static void setNightmodeDialogModalSeen(Context context, boolean hasSeen) {
        PreferencesSynchKeeper.setBooleanPreference(context, NIGHT_MODE_DIALOG_SEEN, hasSeen);
    }

    public static boolean hasNightmodeDialogBeenSeen(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, NIGHT_MODE_DIALOG_SEEN, false);
    }

    public static void setAppDayModeOnly(Context context, boolean isDayModeOnly) {
        PreferencesSynchKeeper.setBooleanPreference(context, APP_DAY_MODE_ONLY, isDayModeOnly);
    }

    public static boolean getAppDayModeOnly(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, APP_DAY_MODE_ONLY, false);
    }

    public static void setCurrentTopicNotification(Context context, String topic){
        PreferencesSynchKeeper.setStringPreference(context, CURRENT_TOPIC_NOTIFICATION, topic);
    }

    public static String getCurrentTopicNotification(Context context){
        // The "" fallback plus the null check make sure callers never receive null, whatever the
        // store returns.
        String tempTopic = PreferencesSynchKeeper.getStringPreference(context, CURRENT_TOPIC_NOTIFICATION, "");
        return tempTopic == null ? "" : tempTopic;
    }

    public static void setCurrentOneTrustAuthStatus(Context context, int status){
        PreferencesSynchKeeper.setIntPreference(context, CURRENT_ONETRUST_AUTH_STATUS, status);
    }

    public static int getCurrentOneTrustAuthStatus(Context context){
        return PreferencesSynchKeeper.getIntPreference(context, CURRENT_ONETRUST_AUTH_STATUS);
    }

    public static void setInstallReferrer(Context context, String referrer){
        PreferencesSynchKeeper.setStringPreference(context, INSTALL_REFERRER, referrer);
    }

    public static String getInstallReferrer(Context context){
        return PreferencesSynchKeeper.getStringPreference(context, INSTALL_REFERRER, "");
    }

    public static void setAppLaunchCount(Context context, int count) {
        PreferencesSynchKeeper.setIntPreference(context, APP_LAUNCH_COUNT, count);
    }

    /**
     * Falls back to 1 when unset, matching the first value that hasEverStarted writes.
     */
    public static int getAppLaunchCount(final Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, APP_LAUNCH_COUNT, 1);
    }

    public static String getNewsLetterSubscriptions(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, NEWSLETTER_SUBSCRIPTIONS, "");
    }

    public static void setNewsLetterSubscriptions(Context context, String subscriptions) {
        PreferencesSynchKeeper.setStringPreference(context, NEWSLETTER_SUBSCRIPTIONS, subscriptions);
    }

    public static List<String> getSelectedSections(final Context context) {
        final String sections = PreferencesSynchKeeper.getStringPreference(context, SECTIONS_SELECTED_ID, "");
        return GeneralUtilities.deserializeStringList(sections, ",");
    }

    /**
     * Appends without a duplicate check, so adding the same section twice stores it twice;
     * removeSelectedSections drops only the first matching entry.
     */
    public static void setSelectedSections(final Context context, final String section) {
        final List<String> sections = getSelectedSections(context);
        sections.add(section);
        final String sectionsSerialized = GeneralUtilities.serializeStringList(sections, ",");
        PreferencesSynchKeeper.setStringPreference(context, SECTIONS_SELECTED_ID, sectionsSerialized);
    }

    public static void removeSelectedSections(final Context context, final String section) {
        final List<String> sections = getSelectedSections(context);
        sections.remove(section);
        final String sectionsSerialized = GeneralUtilities.serializeStringList(sections, ",");
        PreferencesSynchKeeper.setStringPreference(context, SECTIONS_SELECTED_ID, sectionsSerialized);
    }

    public static void setYourSectionPromoClosed(final Context context, final Boolean delayHasPassed) {
        PreferencesSynchKeeper.setBooleanPreference(context, YOUR_SECTIONS_PROMO, delayHasPassed);
    }

    public static Boolean getYourSectionPromoClosed(final Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, YOUR_SECTIONS_PROMO, false);
    }

    public static void setSelectedYourSection(final Context context, final String filter) {
       
        PreferencesSynchKeeper.setStringPreference(context, CURRENTLY_SELECTED_YOUR_SECTION, filter);

    }

    public static String getSelectedYourSection(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, CURRENTLY_SELECTED_YOUR_SECTION, "");
    }

    public static void setSessionUserAcquiredPremium(Context context, int acquistionType) {

        PreferencesSynchKeeper.setIntPreference(context, SESSION_PREMIUM_ACQUIRED, acquistionType);

    }

    public static int getSessionUserAcquiredPremium(Context context) {

        // Returns -1 when nothing was recorded for this key.
        return PreferencesSynchKeeper.getIntPreference(context, SESSION_PREMIUM_ACQUIRED, -1);

    }

    public static boolean getRegisteredUserHasSeenHearThisStory(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context,HAS_REGISTERED_SEEN_HEAR_STORY_TOOLTIP,false);
    }
    public static boolean getUnregisteredUserHasSeenHearThisStory(Context context){
        return PreferencesSynchKeeper.getBooleanPreference(context,HAS_UNREGISTERED_SEEN_HEAR_STORY_TOOLTIP,false);
    }
    public static void setRegisteredUserHasSeenHearThisStory(Context context, boolean seenHearThisStory){
        PreferencesSynchKeeper.setBooleanPreference(context,HAS_REGISTERED_SEEN_HEAR_STORY_TOOLTIP,seenHearThisStory);
    }
    public static void setUnregisteredUserHasSeenHearThisStory(Context context, boolean seenHearThisStory){
        PreferencesSynchKeeper.setBooleanPreference(context,HAS_UNREGISTERED_SEEN_HEAR_STORY_TOOLTIP,seenHearThisStory);
    }

    public static void setAdjustCampaignId(final Context context, final String campaignId) {
        PreferencesSynchKeeper.setStringPreference(context, ADJUST_CAMPAIGN, campaignId);
    }

    /**
     * The fallback is the four-letter text "null", not a null reference, so callers that test for
     * no campaign must compare against that string.
     */
    public static String getAdjustCampaignId(final Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, ADJUST_CAMPAIGN, "null");
    }

    /**
     * Exposes the private "On" constant so callers can compare string settings against it.
     */
    public static String getOnValue(){
        return ON_VALUE;
    }
}
