/*
 * Keeps the app's user and tracking settings as typed entries in the shared-preference store that
 * PreferencesSynchKeeper loads. Each public getter or setter maps to one fixed key constant, or to
 * a key built from a template. The values include the last known zip and coordinates, the ad
 * server choice, one-time milestone flags and purchase timestamps, per-feature subscription flags,
 * saved article ids and session data. Every call first goes through
 * PreferencesSynchKeeper.getSharedPreferences or getFlutterSharedPreferences. On first use, that
 * call may block until the stores have been loaded in the background.
 */
package com.alravik.android.content.utils.prefs;

import android.content.Context;

import com.alravik.android.utils.GeneralUtilities;

import java.util.List;

/**
 * All members are static and the class holds no state of its own, so each call reads or writes the
 * shared store directly.
 */
public class PreferencesManager {
    private static final String A9_DEV_MODE_STATE = "Preferences.A9_DEV_MODE_STATE";

    /**
     * These two keys use the singular "Preference." prefix, unlike the others. The key text must
     * stay exactly as it is, or values saved earlier will no longer be found.
     */
    private static final String LAST_KNOWN_ZIP = "Preference.LAST_KNOWN_ZIP";
    private static final String LAST_KNOWN_LATLONG = "Preference.LAST_KNOWN_LATLONG";

    /**
     * One key holds the subscription start time as a long; each of the others holds a boolean that
     * is set to true once that day milestone has been reported.
     */
    private static final String PREF_ADJUST_SUBSCRIPTION_BEGIN = "Preferences.ADJUST_SUBSCRIPTION_BEGIN";
    private static final String PREF_ADJUST_15_DAYS = "Preferences.ADJUST_15_DAYS";
    private static final String PREF_ADJUST_46_DAYS = "Preferences.ADJUST_46_DAYS";
    private static final String PREF_ADJUST_31_DAYS = "Preferences.ADJUST_31_DAYS";
    private static final String PREF_ADJUST_61_DAYS = "Preferences.ADJUST_61_DAYS";
    private static final String PREF_ADJUST_95_DAYS = "Preferences.ADJUST_95_DAYS";
    private static final String PREF_ADJUST_196_DAYS = "Preferences.ADJUST_196_DAYS";
    private static final String PREF_ADJUST_PAID_TRIAL_ENABLE = "Preferences.ADJUST_PAID_TRIAL_ENABLE";

    /**
     * This is the crossword counterpart of the group above, with the same layout of one start-time
     * key plus one boolean per milestone.
     */
    private static final String PREF_ADJUST_CROSSWORD_SUBSCRIPTION_BEGIN = "Preferences.ADJUST_CROSSWORD_SUBSCRIPTION_BEGIN";
    private static final String PREF_ADJUST_CROSSWORD_15_DAYS = "Preferences.ADJUST_CROSSWORD_15_DAYS";
    private static final String PREF_ADJUST_CROSSWORD_46_DAYS = "Preferences.ADJUST_CROSSWORD_46_DAYS";
    private static final String PREF_ADJUST_CROSSWORD_31_DAYS = "Preferences.ADJUST_CROSSWORD_31_DAYS";
    private static final String PREF_ADJUST_CROSSWORD_61_DAYS = "Preferences.ADJUST_CROSSWORD_61_DAYS";
    private static final String PREF_ADJUST_CROSSWORD_95_DAYS = "Preferences.ADJUST_CROSSWORD_95_DAYS";
    private static final String PREF_ADJUST_CROSSWORD_196_DAYS = "Preferences.ADJUST_CROSSWORD_196_DAYS";
    /**
     * The boolean flag lives here, while setBcTileEnabled(boolean) also mirrors it as text under
     * the separate key "Preferences.BC_TILE".
     */
    private static final String BC_TILE = "Preferences.BC_TILE_ENABLED";

    public static final String PERSONALIZATION_GUID = "Preferences.PERSONALIZATION_GUID";

    /**
     * %s receives the upper-cased feature name, so feature "sports" becomes
     * "Preferences.SPORTS_USER_SUBSCRIPTION".
     */
    private static final String FEATURE_SUBSCRIPTION_TEMPLATE = "Preferences.%s_USER_SUBSCRIPTION";
    /**
     * Feature "sports" becomes "Preferences.RE_TARGET_SPORTS_SUBSCRIPTION", which is a different
     * key from the one built by FEATURE_SUBSCRIPTION_TEMPLATE.
     */
    private static final String RE_TARGET_FEATURE_SUBSCRIPTION_TEMPLATE =
            "Preferences.RE_TARGET_%s_SUBSCRIPTION";

    private static final String LOCAL_SUBSCRIPTION = "Preferences.LOCAL_SUBSCRIPTION";
    private static final String RE_TARGET_LOCAL_SUBSCRIPTION =
            "Preferences.RE_TARGET_LOCAL_SUBSCRIPTION";

    /**
     * The whole id list is stored as one comma-joined string rather than as a string set.
     */
    private static final String SAVED_ARTICLE_IDS = "Preferences.SAVED_ARTICLE_IDS";

    private static final String USER_LAST_ACTIVE = "Preferences.USER_LAST_ACTIVE";

    private static final String TABOOLA_SESSION = "Preferences.TABOOLA_SESSION";
    private static final String TABOOLA_SESSION_START = "Preferences.TABOOLA_SESSION_START";

    private static final String CURRENT_ONETRUST_AUTH_STATUS = "Preferences.CURRENT_ONETRUST_AUTH_STATUS";

    /**
     * The concatenation yields "Preferences.SECTION_ENGAGEMENT_PROFILE", so this key follows the
     * same naming as the others.
     */
    private static final String SECTION_ENGAGEMENT_PROFILE = "Preferences" +
            ".SECTION_ENGAGEMENT_PROFILE";
    private static final String SUGGESTED_SECTION_CHANNELS = "Preferences.SUGGESTED_SECTION_CHANNELS";

    /**
     * The same key name is looked up in both stores; in the Flutter store it is read with a
     * "flutter." prefix.
     */
    private static final String AD_SERVER_INSTANCE_SELECTION = "Preferences.AD_SERVER_INSTANCE";

    /**
     * Returns null when no zip has ever been stored, because the two-argument getStringPreference
     * defaults to null.
     */
    public static String getLastKnownZip(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, LAST_KNOWN_ZIP);
    }

    public static void setLastKnownZip(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, LAST_KNOWN_ZIP, value);
    }

    /**
     * Decodes the "lat|long" text written by setLastKnownLatLong. It returns null when nothing is
     * stored, when the text does not have exactly two parts, or when either part fails to parse.
     * For example, "40.7|-74.0" becomes {40.7, -74.0}.
     */
    public static double[] getLastKnownLatLongDecoded(Context context) {
        String latLong =
                PreferencesSynchKeeper.getStringPreference(context, LAST_KNOWN_LATLONG);
        if (latLong != null) {
            // split takes a regular expression, so the pipe must be escaped. A bare "|" would be
            // an empty alternation and split between every character.
            String[] parts = latLong.split("\\|");
            // A value with one part or three parts is rejected here and ends up returning null.
            if (parts.length == 2) {
                double[] toReturn = new double[2];
                try {
                    for (int i = 0; i < 2; i++) {
                        // A NumberFormatException from either part drops the partly filled array,
                        // and the method falls through to return null.
                        toReturn[i] = Double.valueOf(parts[i]);
                    }
                    return toReturn;
                } catch (NumberFormatException e) {
                    // malformed stored value: treat as unknown
                }
            }
        }

        return null;
    }

    /**
     * Stores the first two elements joined by "|". For example, {40.7, -74.0} becomes
     * "40.7|-74.0", which Double.valueOf parses back exactly. Null or shorter input writes nothing
     * and keeps the previous value, and any elements past the second are ignored.
     */
    public static void setLastKnownLatLong(Context context, double[] latLong) {
        if (latLong != null && latLong.length >= 2) {
            String valueToStore = latLong[0] + "|" + latLong[1];
            PreferencesSynchKeeper.setStringPreference(context, LAST_KNOWN_LATLONG, valueToStore);
        }
    }

    /**
     * Returns the Flutter-side value when one exists, otherwise the native value, and null when
     * neither store holds the key. The Flutter store is read twice, once for the test and once for
     * the result.
     */
    public static String getAdServerInstance(Context context) {
        // A value stored by the Flutter side takes precedence
        if (PreferencesSynchKeeper.getFlutterSharedPreferences(context).getString(
                "flutter."+AD_SERVER_INSTANCE_SELECTION,
                null) == null) {
            return PreferencesSynchKeeper.getStringPreference(context, AD_SERVER_INSTANCE_SELECTION);
        }
        else {
            return PreferencesSynchKeeper.getFlutterSharedPreferences(context).getString(
                    "flutter."+AD_SERVER_INSTANCE_SELECTION,
                    null);
        }
    }

    /**
     * Writes only the native store, so a value present in the Flutter store still wins in
     * getAdServerInstance.
     */
    public static void setAdServerInstance(Context context, String instance) {
        PreferencesSynchKeeper.setStringPreference(context, AD_SERVER_INSTANCE_SELECTION, instance);
    }

    /**
     * Returns whether A9 dev mode is on (false if never set).
     */
    public static boolean getIsA9devModeOn(Context context){
        // The explicit false default matches what the two-argument getBooleanPreference would
        // return.
        return PreferencesSynchKeeper.getBooleanPreference(context, A9_DEV_MODE_STATE, false);
    }
    /**
     * Stores whether A9 dev mode is on.
     */
    public static void setIsA9devModeOn(Context context, boolean value){
        PreferencesSynchKeeper.setBooleanPreference(context, A9_DEV_MODE_STATE, value);
        return;
    }

    public static void setPersonalizationGuid(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, PERSONALIZATION_GUID, value);
    }

    public static String getPersonalizationGuid(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, PERSONALIZATION_GUID);
    }

    /**
     * Only the exact, case-sensitive text "On" stores true, and a null value throws
     * NullPointerException. This overload updates the boolean key only and leaves the
     * "Preferences.BC_TILE" text unchanged.
     */
    public static void setBcTileEnabled(Context context, String value) {
        PreferencesSynchKeeper.setBooleanPreference(context, BC_TILE, value.equals("On"));
    }

    public static void setBcTileEnabled(Context context, boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(context, BC_TILE, value);
        // Mirrors the flag as "On" or "Off", which is the text the String overload accepts back.
        PreferencesSynchKeeper.setStringPreference(context, "Preferences.BC_TILE", value? "On":"Off");
    }

    public static boolean getBcTileEnabled(Context context) {
        // Returns false when the flag has never been stored.
        return PreferencesSynchKeeper.getBooleanPreference(context, BC_TILE);
    }

    /**
     * Removes the start time and the 15-, 31-, 46- and 61-day flags so the milestones can be
     * reported again. The 95- and 196-day flags and the paid-trial flag are left as they are.
     */
    public static void clearAdjustDurationPrefs(Context context) {
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_15_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_31_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_46_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_61_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_SUBSCRIPTION_BEGIN);
    }

    /**
     * The milestone setters only ever write true; a flag goes back to unset only through
     * clearAdjustDurationPrefs.
     */
    public static void setAdjust15DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_15_DAYS, true);
    }

    public static boolean getAdjustEvent15DaysReported(Context context) {
        // Returns false until setAdjust15DaysReported has run, and again after the flags are
        // cleared.
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_15_DAYS);
    }

    public static void setAdjust31DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_31_DAYS, true);
    }

    public static boolean getAdjustEvent31DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_31_DAYS);
    }

    public static void setAdjust46DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_46_DAYS, true);
    }

    public static boolean getAdjustEvent46DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_46_DAYS);
    }

    public static void setAdjust61DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_61_DAYS, true);
    }

    public static void setAdjust95DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_95_DAYS, true);
    }

    public static void setAdjust196DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_196_DAYS, true);
    }
    public static boolean getAdjustEvent61DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_61_DAYS);
    }

    /**
     * Crossword counterpart of clearAdjustDurationPrefs. It removes the crossword start time and
     * the 15- to 61-day flags, and leaves the 95- and 196-day flags in place.
     */
    public static void clearAdjustCrosswordDurationPrefs(Context context) {
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_CROSSWORD_15_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_CROSSWORD_31_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_CROSSWORD_46_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_CROSSWORD_61_DAYS);
        PreferencesSynchKeeper.removeSharedPreference(context, PREF_ADJUST_CROSSWORD_SUBSCRIPTION_BEGIN);
    }

    public static void setAdjustCrossword15DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_15_DAYS, true);
    }

    public static boolean getAdjustCrosswordEvent15DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_CROSSWORD_15_DAYS);
    }

    public static void setAdjustCrossword31DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_31_DAYS, true);
    }

    public static boolean getAdjustCrosswordEvent31DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_CROSSWORD_31_DAYS);
    }

    public static void setAdjustCrossword46DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_46_DAYS, true);
    }

    public static boolean getAdjustCrosswordEvent46DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_CROSSWORD_46_DAYS);
    }

    public static void setAdjustCrossword61DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_61_DAYS, true);
    }

    public static void setAdjustCrossword95DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_95_DAYS, true);
    }

    /**
     * Passing false explicitly gives the same result as the two-argument overload used by the
     * other milestone getters.
     */
    public static boolean getAdjustCrossword95DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_95_DAYS, false);
    }

    public static void setAdjustCrossword196DaysReported(Context context) {
        PreferencesSynchKeeper.setBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_196_DAYS, true);
    }

    public static boolean getAdjustCrossword196DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context,
                PREF_ADJUST_CROSSWORD_196_DAYS, false);
    }

    public static boolean getAdjustCrosswordEvent61DaysReported(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_CROSSWORD_61_DAYS);
    }

    /**
     * This flag is not touched by clearAdjustDurationPrefs, so it survives a reset of the
     * milestone flags.
     */
    public static void setPaidTrialPeriodEnable(Context context, boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(
                context,
                PREF_ADJUST_PAID_TRIAL_ENABLE,
                value
        );
    }

    public static boolean getPaidTrialEnable(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, PREF_ADJUST_PAID_TRIAL_ENABLE);
    }

    /**
     * This is the same key that clearAdjustDurationPrefs removes. After a clear,
     * getPurchaseTimeMillis returns -1 until this is called again.
     */
    public static void setPurchaseTimeMillis(Context context, long value) {
        PreferencesSynchKeeper.setLongPreference(
                context,
                PREF_ADJUST_SUBSCRIPTION_BEGIN,
                value);
    }

    public static void setCurrentOneTrustAuthStatus(Context context, int value) {
        PreferencesSynchKeeper.setIntPreference(
                context,
                CURRENT_ONETRUST_AUTH_STATUS,
                value);
    }

    /**
     * Returns DEFAULT_INT (-1) when no status has been stored.
     */
    public static int getCurrentOneTrustAuthStatus(Context context) {
        return PreferencesSynchKeeper.getIntPreference(context, CURRENT_ONETRUST_AUTH_STATUS);
    }

    /**
     * The primitive long is boxed, so the result is never null; it is -1 when unset.
     */
    public static Long getPurchaseTimeMillis(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, PREF_ADJUST_SUBSCRIPTION_BEGIN);
    }

    /**
     * Also returns -1 rather than null when no crossword start time has been stored.
     */
    public static Long getCrosswordPurchaseTimeMillis(Context context) {
        return PreferencesSynchKeeper.getLongPreference(
                context,
                PREF_ADJUST_CROSSWORD_SUBSCRIPTION_BEGIN);
    }

    /**
     * The feature must be non-null. Because it is upper-cased, "sports" and "Sports" share one
     * key.
     */
    public static void setFeatureSubscription(Context context,
                                              String feature,
                                              boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(
                context,
                String.format(FEATURE_SUBSCRIPTION_TEMPLATE, feature.toUpperCase()),
                value);
    }

    /**
     * Returns false for any feature that has never been stored.
     */
    public static boolean getFeatureSubscription(Context context,
                                                 String feature) {
        return PreferencesSynchKeeper.getBooleanPreference(context,
                String.format(FEATURE_SUBSCRIPTION_TEMPLATE, feature.toUpperCase()),
                false);
    }

    public static void setReTargetFeatureSubscription(Context context,
                                                      String feature,
                                                      boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(
                context,
                String.format(RE_TARGET_FEATURE_SUBSCRIPTION_TEMPLATE, feature.toUpperCase()),
                value);
    }

    /**
     * Reads the re-target key, which is independent of getFeatureSubscription for the same
     * feature.
     */
    public static boolean getReTargetFeatureSubscription(Context context,
                                                         String feature) {
        return PreferencesSynchKeeper.getBooleanPreference(context,
                String.format(RE_TARGET_FEATURE_SUBSCRIPTION_TEMPLATE, feature.toUpperCase()),
                false
        );
    }

    public static void setLocalSubscription(Context context,
                                              boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(context, LOCAL_SUBSCRIPTION, value);
    }

    public static boolean getLocalSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(context, LOCAL_SUBSCRIPTION, false);
    }

    public static void setReTargetLocalSubscription(Context context, boolean value) {
        PreferencesSynchKeeper.setBooleanPreference(
                context,
                RE_TARGET_LOCAL_SUBSCRIPTION,
                value
        );
    }

    public static boolean getReTargetLocalSubscription(Context context) {
        return PreferencesSynchKeeper.getBooleanPreference(
                context,
                RE_TARGET_LOCAL_SUBSCRIPTION,
                false
        );
    }

    /**
     * The list is serialized with a "," separator, and getSavedArticleIds splits with the same
     * separator, so the two must change together.
     */
    public static void setSavedArticleIds(Context context, List<String> values) {
        PreferencesSynchKeeper.setStringPreference(
                context,
                SAVED_ARTICLE_IDS,
                GeneralUtilities.serializeStringList(values, ",")
        );
    }

    /**
     * When nothing has been stored, the deserializer receives null, and the result then depends on
     * how it handles null.
     */
    public static List<String> getSavedArticleIds(Context context) {
        return GeneralUtilities.deserializeStringList(
                PreferencesSynchKeeper.getStringPreference(context, SAVED_ARTICLE_IDS),
                ","
        );
    }

    /**
     * The pair is stored as opaque text and returned unchanged by getUserLastActivePair.
     */
    public static void setUserLastActivePair(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, USER_LAST_ACTIVE, value);
    }

    public static String getUserLastActivePair(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, USER_LAST_ACTIVE);
    }

    public static String getTaboolaSession(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, TABOOLA_SESSION);
    }

    public static void setTaboolaSession(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, TABOOLA_SESSION, value);
    }

    /**
     * Returns -1 when no start time has been stored.
     */
    public static Long getLastTaboolaSessionStartTime(Context context) {
        return PreferencesSynchKeeper.getLongPreference(context, TABOOLA_SESSION_START);
    }

    public static void setLastTaboolaSessionStartTime(Context context, long value) {
        PreferencesSynchKeeper.setLongPreference(context, TABOOLA_SESSION_START, value);
    }

    /**
     * Reads the store directly with a false default. No method of this class writes this key.
     */
    public static boolean getIsOneTrustOptedOut(Context context){
        return PreferencesSynchKeeper.getSharedPreferences(context).getBoolean("Preferences" +
                ".ONETRUST_OPTED_OUT", false);
    }

    public static String getSectionEngagementProfile(Context context) {
        // Defaults to an empty string, whereas getSuggestedSectionChannels defaults to null.
        return PreferencesSynchKeeper.getStringPreference(context, SECTION_ENGAGEMENT_PROFILE, "");
    }

    public static void setSectionEngagementProfile(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, SECTION_ENGAGEMENT_PROFILE, value);
    }

    public static String getSuggestedSectionChannels(Context context) {
        return PreferencesSynchKeeper.getStringPreference(context, SUGGESTED_SECTION_CHANNELS, null);
    }

    public static void setSuggestedSectionChannels(Context context, String value) {
        PreferencesSynchKeeper.setStringPreference(context, SUGGESTED_SECTION_CHANNELS, value);
    }

    /**
     * Pairs with getCrosswordPurchaseTimeMillis, and the key it writes is removed by
     * clearAdjustCrosswordDurationPrefs.
     */
    public static void setCrosswordPurchaseTimeMillis(Context context, long value) {
        PreferencesSynchKeeper.setLongPreference(context,
                PREF_ADJUST_CROSSWORD_SUBSCRIPTION_BEGIN, value);
    }
}
