/*
 * Builds string-keyed maps with gnt keys for analytics tracking. Static fields hold the market,
 * app name and client id set by the two initializers, and data built before they run carries empty
 * strings. Builders produce per-screen maps for content, fronts and search. A private method
 * merges such a map over standard device data: market, a half-hour time bucket, orientation,
 * window size, product name and client id. Helpers join values with pipes and format a pair of
 * clock times, both as given and rounded down to the quarter hour.
 */
package com.alravik.android.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.utils.GeneralUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OmnitureTracker {

    /**
     * Written only by the initializers and read when the standard data is built.
     */
    private static String MARKET = "";
    private static String APP_NAME = "";
    private static String CLIENT_ID = "";

    public static void initialize(String market, String appName) {
        MARKET = market;
        APP_NAME = appName;
    }

    public static void initializeClientId(String clientId) {
        CLIENT_ID = clientId;
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static Map<String, Object> buildContentContextData(String contentId, String contentType, Classification classification, String section, String subsection, String title, String canonicalUrl) {
        Map<String, Object> contextData = new HashMap<>();

        // A non-null classification section or subsection overrides the matching argument. The
        // arguments are used only where the classification lacks a value.
        if (classification != null && classification.getSection() != null) {
            section = classification.getSection();
        }

        if (classification != null && classification.getSubsection() != null) {
            subsection = classification.getSubsection();
        }

        // Null values are left out rather than stored, so every key present has a non-null value.
        if (contentId != null) {
            contextData.put("gnt.ContentId", contentId);
        }
        if (contentType != null) {
            contextData.put("gnt.ContentType", contentType);
        }
        if (section != null) {
            contextData.put("gnt.ssts.Section", section);
        }
        if (subsection != null) {
            contextData.put("gnt.ssts.Subsection", subsection);
        }

        if (classification != null && classification.getTopic() != null) {
            contextData.put("gnt.ssts.Topic", classification.getTopic());
        }
        if (classification != null && classification.getSubtopic() != null) {
            contextData.put("gnt.ssts.Subtopic", classification.getSubtopic());
        }
        if (title != null) {
            contextData.put("gnt.Title", title);
        }
        if (canonicalUrl != null) {
            contextData.put("gnt.canonicalUrl", canonicalUrl);
        }

        return contextData;
    }

    public static Map<String, Object> buildFrontContextData(String contentType, String section, String subsection) {
        Map<String, Object> contextData = new HashMap<>();

        if (contentType != null) {
            contextData.put("gnt.ContentType", contentType);
        }
        if (section != null) {
            // A non-null section fills both the section key and the originating-section key.
            contextData.put("gnt.ssts.Section", section);
            contextData.put("gnt.OriginatingSection", section);
        }
        if (subsection != null) {
            contextData.put("gnt.ssts.Subsection", subsection);
        }

        return contextData;
    }
    
    private static Map<String, Object> buildStandardContextData(Map<String, Object> additionalContextData, Context context) {
        Map<String, Object> analyticsData = new HashMap<>();

        analyticsData.put("gnt.MarketName", MARKET);
        analyticsData.put("gnt.TimeValue", getTimeValue());
        // Any orientation other than landscape, including undefined, is reported as portrait.
        int orientation = context.getResources().getConfiguration().orientation;
        String orientationString;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationString = "landscape";
        } else {
            orientationString = "portrait";
        }
        analyticsData.put("gnt.Orientation", orientationString);

        DisplayMetrics metrics = new DisplayMetrics();
        // Without a window manager both size keys are left out. Otherwise both get the same
        // "widthxheight" string, such as "1080x1920".
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(wm!=null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            String windowsize = metrics.widthPixels + "x" + metrics.heightPixels;
            analyticsData.put("gnt.Resolution", windowsize);
            analyticsData.put("gnt.windowsize", windowsize);
        }

        analyticsData.put("gnt.ProductName", APP_NAME);
        analyticsData.put("gnt.client_id", getClientId());

        if (additionalContextData != null) {
            // Merged last, so the caller's entries replace standard ones with the same key.
            analyticsData.putAll(additionalContextData);
        }

        return analyticsData;
    }

    public static String pipeDelimit(String... items) {
        return GeneralUtilities.delimitWithEmpty("|", items);
    }

    /**
     * HOUR is the 12-hour field from 0 to 11, so noon and midnight show as 0. Minutes collapse to
     * 00 or 30, with no space before AM or PM. For example, 14:47 gives "2:30PM" and 00:10 gives
     * "0:00AM".
     */
    private static String getTimeValue() {
        Calendar now = Calendar.getInstance();
        return new StringBuilder(4)
            .append(now.get(Calendar.HOUR))
            .append(":")
            .append(now.get(Calendar.MINUTE) >= 30 ? "30" : "00")
            .append(now.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM").toString();
    }

    /**
     * Takes null or an array of at least two dates, and only the first two are used. It returns
     * the raw pair and the quarter-hour pair; a null array gives "null" for both.
     */
    public static String[] getQtStrings(Date[] instants) {
        String qt = "null";
        String quantizedQt = qt;
        if (instants != null) {
            Date[] rounded = new Date[2];
            for (int i = 0; i <= 1; i++) {
                Calendar quantizer = Calendar.getInstance();
                quantizer.setTime(instants[i]);
                int minutes = quantizer.get(Calendar.MINUTE);
                // Rounds down to the quarter hour: 44 becomes 30 and 7 becomes 0. Seconds are kept
                // but not formatted.
                minutes -= minutes % 15;
                quantizer.set(Calendar.MINUTE, minutes);
                rounded[i] = quantizer.getTime();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", Locale.US);
            qt = sdf.format(instants[0]) + "|" + sdf.format(instants[1]);
            // hh pads hours to two digits and lower-casing turns the marker into am/pm. For
            // example, 9:07 and 10:44 give "09:07am|10:44am" and "09:00am|10:30am".
            qt = qt.toLowerCase(Locale.US);
            quantizedQt = sdf.format(rounded[0]) + "|" + sdf.format(rounded[1]);
            quantizedQt = quantizedQt.toLowerCase(Locale.US);
        }
        return new String[]{qt, quantizedQt};
    }

    /**
     * Returns a new map of fixed values on every call, so callers may change it.
     */
    public static Map<String, Object> buildSearchContextData() {
        Map<String, Object> contextData = new HashMap<>();
        contextData.put("gnt.OriginatingSection", "search");
        contextData.put("gnt.contenttype", "search");
        contextData.put("gnt.ssts.Section", "search");
        return contextData;
    }
}
