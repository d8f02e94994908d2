package com.alravik.android.news.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class that formats the time stamp and last updated strings
 * displayed in the reader pages and the front page.
 */
public class FormatParser {

    private static final String LOG_TAG = FormatParser.class.getSimpleName();
    /**
     * ONE_DAY is 86,400,000 ms (24 × 60 × 60 × 1000), and THIRTY_DAYS is 30 × 86,400,000 =
     * 2,592,000,000, which needs a long literal.
     */
    private static final long ONE_DAY = 86400000; // 24 hours in milliseconds
    private static final long THIRTY_DAYS = 2592000000L; // 30 days in milliseconds
    /**
     * This static field is shared by every call, so concurrent calls write the same field.
     */
    private static float time;
    private static final long ONE_HOUR = 3600000;
    private static final long ONE_MINUTE = 60000;
    private static final int MILLIS_IN_A_MINUTE = 1000 * 60;

    /**
     * Converts an epoch to back to a time stamp
     * in a simple format like "4:30 PM"
     *
     * @param epoch
     * @return
     * @see {@link java.util.Calendar#getTimeInMillis()}
     */
    public static String epochToTimeStamp(final long epoch) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch);
        // %l - %l means 12-hour hour of the day. For example, noon
        // would be 12 and 8PM would be 8.
        // %Tp means Time formatted for the 12-hour clock as "%tH:%tM:%tS
        // %Tp" i.e. "09:45:50 AM"
        return String.format("%1$tl:%1$tM %1$Tp", cal);
    }

    /**
     * Passing null makes the other overload use the current UTC time.
     */
    public static String databaseDateToLastUpdated(long datetime) {
        return databaseDateToLastUpdated(null, datetime);
    }

    /**
     * Converts a Unix epoch time (milliseconds)
     * into a relative "last updated" string
     *
     * @param datetime - the epoch time in milliseconds
     * @param now      is the current time in UTC
     * @return Returns one of these formats for last updates
     * Last updated Jul. 24, 2014
     * Last updated 2m ago
     * Last updated 6h ago
     * Last updated 7d ago
     * Last updated 1M ago
     */
    public static String databaseDateToLastUpdated(Calendar now, long datetime) {

        if (now == null) {
            now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        // Both values are epoch milliseconds, so the time zone of now does not change the delta.
        long delta = now.getTimeInMillis() - datetime;

        SimpleDateFormat formatter = new SimpleDateFormat("MMM. d, yyyy", Locale.US);

        // A timestamp in the future yields an empty string, not a negative age.
        if (delta < 0) {
            return "";
        } else if (delta < ONE_MINUTE) {
            // Under a minute, whole seconds are shown, truncated: 59,999 ms gives "59s ago".
            return String.format("%1ss ago", delta / 1000);
        } else if (delta >= ONE_MINUTE && delta < ONE_MINUTE + ONE_MINUTE / 2) {
            return "1m ago";
        } else if (delta >= ONE_MINUTE + ONE_MINUTE / 2 && delta < ONE_HOUR) {
            // Milliseconds to minutes
            time = delta / (float) ONE_MINUTE;
            // The value is rounded, so 90 s to 59.5 min gives "2m ago" up to "60m ago"; for
            // example, 150,000 ms gives 2.5, which rounds to 3.
            return String.format("%1$sm ago", Integer.valueOf(Math.round(time)));
        } else if (delta >= ONE_HOUR && delta < ONE_HOUR + (ONE_HOUR / 2)) {
            return "1h ago";
        } else if (delta >= ONE_HOUR + ONE_HOUR / 2 && delta < ONE_DAY) {
            // Milliseconds to hours
            time = delta / (float) (ONE_HOUR);
            // 1.5 h to under 24 h is rounded to whole hours, so 23.6 h gives "24h ago".
            return String.format("%1$sh ago", Integer.valueOf(Math.round(time)));
        } else if (delta >= ONE_DAY && delta < ONE_DAY + ONE_DAY / 2) {
            return "1d ago";
        } else if (delta >= ONE_DAY + ONE_DAY / 2 && delta < ONE_DAY * 25) {
            // Milliseconds to days
            time = delta / (float) (ONE_DAY);
            // 1.5 to 25 days is rounded to whole days, for example 3.6 days gives "4d ago".
            return String.format("%1$sd ago", Integer.valueOf(Math.round(time)));
        } else if (delta >= ONE_DAY * 25 && delta < THIRTY_DAYS) {
            // Milliseconds to days
            time = delta / (float) (ONE_DAY);
            return "1M ago";
        } else {
            // From 30 days on, the absolute date is shown, formatted in the device's default time
            // zone.
            return formatter.format(new Date(datetime));
        }
    }

    /**
     * Converts an epoch to back to a time stamp
     * in a simple format like "4:30 PM, June 8, 2015"
     *
     * @param epoch
     * @return example: 12:30 PM, February 18, 2017
     * @see {@link java.util.Calendar#getTimeInMillis()}
     */
    public static String epochToInArticleDate(final long epoch) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epoch);
        // Both the time and the date come from the one Calendar; "%<" reuses the previous
        // argument, and the US locale fixes the English month name and AM/PM.
        return String.format(Locale.US, "%tl:%<tM %<Tp, %tB %<te, %<tY", cal, cal);
    }

}
