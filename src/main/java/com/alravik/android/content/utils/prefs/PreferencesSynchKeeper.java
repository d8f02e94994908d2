/*
 * Loads two SharedPreferences stores in a task from InitializersKt.addBackgroundTask and offers
 * typed get, set and remove helpers over the native one. Both store fields and the task's Future
 * are static and shared. The first access to either store starts the task if needed, then waits on
 * the Future until the fields are set. Writes go through an Editor with apply.
 */
package com.alravik.android.content.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.android.utils.InitializersKt;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreferencesSynchKeeper {
    /**
     * These are the defaults returned by the key-only int and long getters when the key is absent.
     */
    public static final int DEFAULT_INT = -1;
    public static final long DEFAULT_LONG = -1l;

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences flutterSharedPreferences;
    /**
     * The Future of the loading task; get() on it blocks until the task that assigns both store
     * fields has finished.
     */
    private static Future sharedPreferencesInitializer;
    public static final String PREF_KEY =
            "StringTags.PREFERENCES";

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferencesSynchKeeper.getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean getBooleanFlutterPreference(Context context, String key, boolean defaultValue) {
        return PreferencesSynchKeeper.getFlutterSharedPreferences(context).
                getBoolean(key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getBooleanPreference(context, key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after this call sees the new value.
        PreferencesSynchKeeper.getSharedPreferencesEditor(context).putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static long getLongPreference(Context context, String key) {
        return getLongPreference(context, key, PreferencesSynchKeeper.DEFAULT_LONG);
    }

    public static void setLongPreference(Context context, String key, long value) {
        getSharedPreferencesEditor(context).putLong(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static int getIntPreference(Context context, String key) {
        return getIntPreference(context, key, PreferencesSynchKeeper.DEFAULT_INT);
    }

    public static void setIntPreference(Context context, String key, int value) {
        getSharedPreferencesEditor(context).putInt(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static String getStringPreference(Context context, String key) {
        return getStringPreference(context, key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        getSharedPreferencesEditor(context).putString(key, value).apply();
    }

    /**
     * Removing a key that is absent has no effect, and the following getters then fall back to
     * their defaults.
     */
    public static void removeSharedPreference(Context context, String key) {
        SharedPreferences.Editor editor = PreferencesSynchKeeper.getSharedPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean sharedPreferencesContains(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }

    /**
     * Once the field is set, this method returns it without waiting. Otherwise it starts loading
     * if that has not begun, then waits. If waiting is interrupted or the task threw, the
     * exception is printed and the field is returned as it stands, possibly null.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            if (sharedPreferencesInitializer == null) {
                initSharedPreferences(context);
            }
            try {
                sharedPreferencesInitializer.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return sharedPreferences;
    }

    /**
     * The same task assigns both fields, so waiting on the one Future covers this store too.
     */
    public static SharedPreferences getFlutterSharedPreferences(Context context) {
        if (flutterSharedPreferences == null) {
            if (sharedPreferencesInitializer == null) {
                initSharedPreferences(context);
            }
            try {
                sharedPreferencesInitializer.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return flutterSharedPreferences;
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return PreferencesSynchKeeper.getSharedPreferences(context).edit();
    }

    /**
     * Each call replaces the stored Future with a new task. The task opens the native store under
     * PREF_KEY and the Flutter store, whose keys carry the "flutter." prefix, both in private
     * mode.
     */
    public static void initSharedPreferences(Context context) {
        sharedPreferencesInitializer = InitializersKt.addBackgroundTask(new Runnable() {
            @Override
            public void run() {
                sharedPreferences = context.getSharedPreferences(PreferencesSynchKeeper.PREF_KEY, Context.MODE_PRIVATE);
                flutterSharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

            }
        });
    }
}
