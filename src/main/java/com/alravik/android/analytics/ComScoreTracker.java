/*
 * Builds maps of comScore label keys. One method runs on a background thread: it fetches the
 * Google Play advertising ID and fills identifier labels with SHA-1 and MD5 hex digests of it. It
 * fills them with blanks instead when there is no ID, tracking is limited, or Play services fails.
 * The content methods build streaming labels from a section, credit and creation date. The Video
 * overload pulls those fields out and delegates to the field-based one. Absent content values are
 * written as the NULL marker rather than left out.
 */
package com.alravik.android.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.alravik.android.content.news.articles.entities.Video;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ComScoreTracker {
    /**
     * Written in place of an absent section, credit or date, and always for the two title-date
     * keys. c3, ns_st_st and ns_st_pr, by contrast, store whatever is passed, null included.
     */
    private static final String NULL = "*null";

    public static void doComscoreEnterForegroundWithHashedId(final Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the work goes to
        // AsyncTask's shared serial executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> labels = new HashMap<>();
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        
                    // Check if user has set Ad Tracking to limited or not
                    String id = null;
                    // Null info, or limit-ad-tracking turned on, leaves id null and selects the
                    // blank labels.
                    if(idInfo != null && !idInfo.isLimitAdTrackingEnabled()) {
                        id = idInfo.getId();
                    }
                    if (id == null) {    // tracking limited or no id info
                        labels.put("ns_ak", "none");
                        labels.put("ns_ap_i5", "");
                        labels.put("ns_ap_i7", "");
                        labels.put("ns_ap_i3", "");
                        labels.put("ns_ap_i8", "");
                        labels.put("ns_ap_i9", "");
                    } else {
                        // Each digest is taken of the ID as given and of its upper-case form. A
                        // digest is null if hashing fails.
                        labels.put("ns_ak", "limit");
                        labels.put("ns_ap_i5", ComScoreTracker.sha1(id));
                        labels.put("ns_ap_i7", ComScoreTracker.sha1(id.toUpperCase()));
                        labels.put("ns_ap_i3", ComScoreTracker.md5(id));
                        labels.put("ns_ap_i8", ComScoreTracker.md5(id.toUpperCase()));
                        // Here the ID is wrapped in a fixed prefix and suffix before hashing.
                        labels.put("ns_ap_i9", ComScoreTracker.md5("JetportGotAMaskOfThe" + id + "S.D_K-"));
                    }
                } catch (IOException|GooglePlayServicesRepairableException|GooglePlayServicesNotAvailableException e) {
                    // Only the three listed exceptions fall back to blank labels. Any other
                    // exception ends the task.
                    labels.clear();
                    labels.put("ns_ak", "none");
                    labels.put("ns_ap_i5", "");
                    labels.put("ns_ap_i7", "");
                    labels.put("ns_ap_i3", "");
                    labels.put("ns_ap_i8", "");
                    labels.put("ns_ap_i9", "");
                }
            }
        });
    }

    // SHA-1 of the UTF-8 bytes as a hex string
    private static String sha1(String string) {
        try {
            String decoded;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            // Signum 1 keeps the number non-negative. toString(16) gives lower-case hex without
            // leading zeros, so a digest whose first byte is zero yields fewer than 40 digits.
            decoded = new BigInteger(1, digest.digest()).toString(16);
            return decoded;
        } catch (NoSuchAlgorithmException|UnsupportedEncodingException ignore) {
            // If we fail to create the sha-1 value, there's nothing we can do about it.
        }
        // Reached only if SHA-1 or UTF-8 is unavailable. The caller then stores null.
        return null;
    }

    // MD5 of the UTF-8 bytes as a hex string
    private static String md5(String s) {
        try {
            String decoded;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            // Same conversion as sha1, giving at most 32 hex digits.
            decoded = new BigInteger(1, digest.digest()).toString(16);
            return decoded;
        } catch (NoSuchAlgorithmException|UnsupportedEncodingException ignore) {
            // If we fail to create the md5 value, there's nothing we can do about it.
        }
        return null;
    }

    public static HashMap<String, String> getComScoreContentHashmap (
            Context context, String section, String credit, Calendar dateCreated,
            boolean uppercase_c4, String c3_name, String st_pr_name) {

        HashMap<String, String> labels = new HashMap<>();
        labels.put("c3", c3_name);
        String c4 = NULL;
        if (uppercase_c4) {
            // c4 holds the section only when uppercase_c4 is set; otherwise it is the marker even
            // if a section exists. "sports" becomes "SPORTS", and Locale.US keeps the casing
            // independent of the device language.
            c4 = section != null ? section.toUpperCase(Locale.US) : NULL;
        }
        labels.put("c4", c4);
        labels.put("ns_st_cl", "0");
        labels.put("ns_st_st", st_pr_name);
        labels.put("ns_st_pr", st_pr_name);
        // The context is used only to read this title string.
        labels.put("ns_st_ep", context.getString(R.string.comscore_video_title));
        labels.put("ns_st_pu", credit != null ? credit : NULL);
        labels.put("ns_st_ge", "News");
        labels.put("ns_st_ce", "0");
        labels.put("ns_st_ia", "0");
        // %tF prints the calendar's date as four-digit year, month and day joined by dashes.
        labels.put("ns_st_ddt", dateCreated != null ? String.format("%tF", dateCreated) : NULL);
        labels.put("ns_st_ti", NULL);
        labels.put("ns_st_tdt", NULL);
        return labels;
    }

    public static HashMap<String, String> getComScoreContentHashmap(Context context, Video video,
                                                                    boolean uppercase_c4, String c3_name,
                                                                    String st_pr_name) {
        // A null video gives an empty map, not a map of markers.
        if (video == null) {
            return new HashMap<>();
        }
        String section = null;
        // A missing classification leaves section null, so c4 becomes the marker.
        if (video.getClassification() != null)
            section = video.getClassification().getSection();
        return getComScoreContentHashmap(context, section, video.getCredit(),
                video.getDateCreated(), uppercase_c4, c3_name, st_pr_name);
    }
}
