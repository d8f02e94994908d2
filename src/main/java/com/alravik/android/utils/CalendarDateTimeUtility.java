/*
 * Converts between date strings in several fixed text layouts and Date or Calendar values, and
 * renders dates for display. The central parser tries five anchored regular expressions in a fixed
 * order and reads year, month, day and time from the first that matches. It builds that instant in
 * the zone the format implies (an explicit offset, UTC, or the New York default) and returns it as
 * a Calendar in the device's default zone. Other methods format a Calendar as a compact timestamp
 * with a numeric offset, turn elapsed time into short labels such as "5m", or reformat one text
 * layout into another, logging and returning an empty string, null or "n/a" on parse failure.
 */
package com.alravik.android.utils;

import android.util.Log;

import com.alravik.android.exceptions.InvalidEntityException;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has functions that provide Date/Time functionality.
 */
public class CalendarDateTimeUtility {

    private static final String LOG_TAG = CalendarDateTimeUtility.class.getSimpleName();

    private static final String COMMON_DATE_STRING_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String GALLERY_TITLE_DATE_FORMAT = "MMM. dd, yyyy";
    private static final String ZULU_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final int MILLIS_IN_A_MINUTE = 60000;
    /**
     * Despite the name, this holds a time zone ID; it is the zone assumed when a format matched by
     * the patterns below carries no offset of its own.
     */
    private static final String DEFAULT_LOCALE = "America/New_York";
    private static final int MINUTES_IN_AN_HOUR = 60;
    /**
     * Millisecond lengths that getDateInUgcDisplayFormat compares against to choose the display
     * unit.
     */
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_MINUTE = 60000L;

    /**
     * Month/day/year with a 12-hour clock and AM or PM; the hour group also accepts 0.
     */
    public static final Pattern SNAPSHOTS_CALENDAR_TIME_PATTERN =
            Pattern.compile("(0?[1-9]|1[0-2])/(0?[1-9]|[12][0-9]|3[01])/([1-9][0-9]{3})" +
                    " (0?[0-9]|1[0-2]):([0-5][0-9]):([0-5][0-9]) (AM|PM)");

    /**
     * Date only, in month/day/year; the parser treats it as midnight in the default zone.
     */
    public static final Pattern COACHES_POLL_CALENDAR_TIME_PATTERN =
            Pattern.compile("(0?[1-9]|1[0-2])/(0?[1-9]|[12][0-9]|3[01])/([1-9][0-9]{3})");

    /**
     * Dash-separated date and 24-hour time with an optional trailing Z; group 7 is then either "Z"
     * or an empty string, never null.
     */
    public static final Pattern SCORES_AND_V3_CALENDAR_TIME_PATTERN =
            Pattern.compile("([1-9][0-9]{3})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])" +
                    "T([01][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])(Z?)");

    /**
     * Compact form without separators, with an optional four-digit signed offset in group 7 that
     * is passed to TimeZone as a GMT suffix.
     */
    public static final Pattern ARTICLES_CALENDAR_TIME_PATTERN =
            Pattern.compile("([1-9][0-9]{3})(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])" +
                    "T([01][0-9]|[2][0-3])([0-5][0-9]|0[0-9])([0-5][0-9]|0[0-9])([-|+][0-9]{4})?");

    /**
     * Dash-separated form with a fraction of a second in group 7, which the parser ignores, and an
     * optional hh:mm offset in group 8.
     */
    public static final Pattern FULL_ISO_8601_CALENDAR_TIME_PATTERN =
            Pattern.compile("([1-9][0-9]{3})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])" +
                    "T([01][0-9]|[2][0-3]):([0-5][0-9]|0[0-9]):([0-5][0-9]|0[0-9])\\.([0-9]*)([-|+][0-9]{2}:[0-9]{2})?");

    /**
     * Formats in the JVM default time zone; the US locale keeps the digits and layout independent
     * of the device language.
     */
    public static String getDateString(Date date) {
        return new SimpleDateFormat(COMMON_DATE_STRING_FORMAT, Locale.US).format(date);
    }

    /**
     * Returns an English day name; a null calendar means the current date.
     */
    public static String getDayOfWeek(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        String[] daysOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
        // indexes the array.
        return daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Converts a date string in the format yyyy-MM-dd HH:mm to a milliseconds time stamp,
     * using the default time zone
     *
     * @param dateString date to convert
     * @return milliseconds from epoch
     * @throws ParseException if the string cannot be parsed
     */
    public static long dateStringToEpoch(String dateString) throws ParseException {
        // The string is read in the default time zone, so the same text yields different epochs on
        // devices set to different zones.
        SimpleDateFormat formatter = new SimpleDateFormat(COMMON_DATE_STRING_FORMAT, Locale.US);
        Date date = formatter.parse(dateString);
        return date.getTime();
    }

    /**
     * Utility method that converts a date/time in one of the supported formats
     * to a java Calendar object.
     *
     * @param dateTime The date time in one of the supported formats
     * @return The Calendar object or null if the passed in date time string could not be converted
     */
    public static Calendar convertDatabaseFormatDateTimeToCalendar(String dateTime) {
        if (dateTime == null) {
            return null;
        }

        // Each field starts at -1 so the check after the chain can tell whether any pattern
        // matched.
        int month = -1;
        int day = -1;
        int year = -1;
        int hour = -1;
        int minutes = -1;
        int seconds = -1;
        TimeZone zone = null;

        // Patterns are tried in this order and matches() requires the whole string to fit, so the
        // first full match decides the format.
        Matcher articleMatch = ARTICLES_CALENDAR_TIME_PATTERN.matcher(dateTime);

        if (articleMatch.matches()) {
            // Articles format
            year = Integer.parseInt(articleMatch.group(1));
            month = Integer.parseInt(articleMatch.group(2));
            day = Integer.parseInt(articleMatch.group(3));
            hour = Integer.parseInt(articleMatch.group(4));
            minutes = Integer.parseInt(articleMatch.group(5));
            seconds = Integer.parseInt(articleMatch.group(6));

            // An offset such as -0500 becomes the zone ID GMT-0500; without one the New York zone
            // is assumed.
            zone = (articleMatch.group(7) != null)
                    ? TimeZone.getTimeZone("GMT" + articleMatch.group(7))
                    : TimeZone.getTimeZone(DEFAULT_LOCALE);
        } else {
            Matcher scoreAndV3Match = SCORES_AND_V3_CALENDAR_TIME_PATTERN.matcher(dateTime);

            if (scoreAndV3Match.matches()) {
                // Scores format
                year = Integer.parseInt(scoreAndV3Match.group(1));
                month = Integer.parseInt(scoreAndV3Match.group(2));
                day = Integer.parseInt(scoreAndV3Match.group(3));
                hour = Integer.parseInt(scoreAndV3Match.group(4));
                minutes = Integer.parseInt(scoreAndV3Match.group(5));
                seconds = Integer.parseInt(scoreAndV3Match.group(6));

                // Because the Z? group always takes part in a match, group 7 is empty rather than
                // null when Z is absent, so equals never receives null here.
                zone = (scoreAndV3Match.group(7).equals("Z")) ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(DEFAULT_LOCALE);
            } else {
                Matcher snapshotsMatch = SNAPSHOTS_CALENDAR_TIME_PATTERN.matcher(dateTime);

                if (snapshotsMatch.matches()) {
                    // Snapshots format
                    month = Integer.parseInt(snapshotsMatch.group(1));
                    day = Integer.parseInt(snapshotsMatch.group(2));
                    year = Integer.parseInt(snapshotsMatch.group(3));
                    // Converts to a 24-hour hour: 12 AM gives 12 % 12 + 0 = 0, 12 PM gives 0 + 12
                    // = 12, and 7 PM gives 7 + 12 = 19.
                    hour = Integer.parseInt(snapshotsMatch.group(4)) % 12
                            + ("PM".equals(snapshotsMatch.group(7)) ? 12 : 0);
                    minutes = Integer.parseInt(snapshotsMatch.group(5));
                    seconds = Integer.parseInt(snapshotsMatch.group(6));

                    zone = TimeZone.getTimeZone(DEFAULT_LOCALE);
                } else {
                    Matcher coachesPollMatch = COACHES_POLL_CALENDAR_TIME_PATTERN.matcher(dateTime);

                    if (coachesPollMatch.matches()) {
                        // Coaches poll format
                        month = Integer.parseInt(coachesPollMatch.group(1));
                        day = Integer.parseInt(coachesPollMatch.group(2));
                        year = Integer.parseInt(coachesPollMatch.group(3));
                        // This format has no time of day, so the result is midnight in the default
                        // zone.
                        hour = 0;
                        minutes = 0;
                        seconds = 0;

                        zone = TimeZone.getTimeZone(DEFAULT_LOCALE);
                    } else {
                        Matcher iso8601Match = FULL_ISO_8601_CALENDAR_TIME_PATTERN.matcher(dateTime);

                        if (iso8601Match.matches()) {
                            // Full ISO 8601 format
                            year = Integer.parseInt(iso8601Match.group(1));
                            month = Integer.parseInt(iso8601Match.group(2));
                            day = Integer.parseInt(iso8601Match.group(3));
                            hour = Integer.parseInt(iso8601Match.group(4));
                            minutes = Integer.parseInt(iso8601Match.group(5));
                            seconds = Integer.parseInt(iso8601Match.group(6));

                            // Group 7 holds the fraction of a second and is skipped; an offset
                            // such as +05:30 becomes the zone ID GMT+05:30.
                            zone = (iso8601Match.group(8) != null)
                                    ? TimeZone.getTimeZone("GMT" + iso8601Match.group(8))
                                    : TimeZone.getTimeZone(DEFAULT_LOCALE);
                        }
                    }
                }
            }
        }

        Calendar calendar = null;

        // When no pattern matched, every field is still -1 and control falls to the last-resort
        // parser below.
        if (year != -1  && month != -1 &&
            day != -1 && hour != -1 &&
            minutes != -1 && day != -1) {

            // Create calendar value as time/date described in the format with millis set to zero
            calendar = Calendar.getInstance(zone);
            // Calendar months are zero-based, hence month - 1.
            calendar.set(year, month - 1, day, hour, minutes, seconds);
            // getInstance starts from the current time, so without this the milliseconds of the
            // moment of the call would stay in the result.
            calendar.clear(Calendar.MILLISECOND);

            // Let's make this as one calendar to work with on our code, well just use today's time zone that way
            // we leave out any logic regarding time zones from here on out
            Calendar tempCalendar = Calendar.getInstance();
            // Copying the instant into a default-zone Calendar keeps the same moment while making
            // field reads such as HOUR_OF_DAY use the device's zone.
            tempCalendar.setTimeInMillis(calendar.getTimeInMillis());
            calendar = tempCalendar;

        } else {
            // Use old method as a last resort
            SimpleDateFormat format = new SimpleDateFormat(ZULU_DATETIME_FORMAT, Locale.getDefault());
            // The quoted Z in the pattern is only a literal, so setting GMT here is what makes the
            // parsed time UTC.
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // On this path the returned Calendar is in the New York zone, unlike the
                // default-zone Calendar produced above.
                calendar = Calendar.getInstance(TimeZone.getTimeZone(DEFAULT_LOCALE));
                calendar.setTime(format.parse(dateTime));
            } catch (ParseException e) {
                // Null tells callers that no supported format matched.
                calendar = null;
            }
        }

        return calendar;
    }

    public static String convertCalendarToArticlesAPIDataFormat(Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        // Uses the offset in effect at this instant, so daylight saving is reflected; for example
        // -18,000,000 ms gives -300 minutes.
        long timeZoneOffsetMinutes = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / MILLIS_IN_A_MINUTE;
        // Splits the offset: -330 minutes yields -5 hours and -30 minutes, since Java division and
        // remainder keep the sign of the dividend; numberFormatToString then strips both signs and
        // produces -0530.
        long timeZoneOffsetHours = timeZoneOffsetMinutes / MINUTES_IN_AN_HOUR;
        timeZoneOffsetMinutes = timeZoneOffsetMinutes % MINUTES_IN_AN_HOUR;
        // Produces yyyyMMddTHHmmss from the calendar's own fields and zone, the same layout
        // ARTICLES_CALENDAR_TIME_PATTERN reads.
        String baseDate = String.format(Locale.US, "%1$tY%1$tm%1$TdT%1$TH%1$TM%1$TS", calendar);
        String timeOffSet = numberFormatToString(timeZoneOffsetHours, timeZoneOffsetMinutes);
        return baseDate + timeOffSet;
    }

    public static String convertDateToGalleryTitleFormat(String sourceDate) {
        if (GeneralUtilities.isNull(sourceDate)) {
            return "";
        }

        // Expects a 24-hour month/day/year time; the output keeps only the abbreviated month with
        // a dot, the day and the year.
        SimpleDateFormat sourceFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

        try {
            // SimpleDateFormat.parse reads from the start of the string and ignores any text after
            // the seconds.
            Date date = sourceFormatter.parse(sourceDate);
            SimpleDateFormat targetFormatter = new SimpleDateFormat(GALLERY_TITLE_DATE_FORMAT, Locale.US);

            String output = targetFormatter.format(date);

            return output;
        } catch (ParseException e) {
            Log.w(LOG_TAG, "convertDateToGalleryTitleFormat received invalid input " + sourceDate);
            // Failure is signalled with an empty string, not null.
            return "";
        }
    }

    public static String convertFileMobileTimestampToUgcDisplayFormat(String timestampFromFilemobile, Date currentDate) {
        // Parsed in the default time zone; the result is the elapsed time up to currentDate as a
        // short label, or null on a parse failure or when the timestamp lies after currentDate.
        SimpleDateFormat sourceFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {
            Date date = sourceFormatter.parse(timestampFromFilemobile);

            return getDateInUgcDisplayFormat(date, currentDate);
        } catch (ParseException e) {
            Log.w(LOG_TAG, "convertFileMobileTimestampToUgcDisplayFormat received invalid input " + timestampFromFilemobile
                    + ". Exception is " + e.getMessage());
            return null;
        }
    }

    public static String formatTempoDisplayDate(String sourceDate, Date currentDate) {
        if (GeneralUtilities.isNull(sourceDate)) {
            return "";
        }

        SimpleDateFormat sourceFormatter = new SimpleDateFormat(ZULU_DATETIME_FORMAT, Locale.US);
        // The quoted Z is a literal, so the zone must be set to UTC here for the parsed instant to
        // be correct.
        sourceFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = sourceFormatter.parse(sourceDate);
            // The age is measured against the clock at the moment of the call.
            Date now = new Date();
            return getDateInUgcDisplayFormat(date, now);
        } catch (ParseException e) {
            Log.w(LOG_TAG, "convertDateToGalleryTitleFormat received invalid input " + sourceDate);
            return "";
        }

    }

    /**
     * Picks the largest unit that the difference strictly exceeds and truncates: 5,400,000 ms (90
     * minutes) gives "1h", and exactly 86,400,000 ms gives "24h" rather than "1d".
     */
    private static String getDateInUgcDisplayFormat(Date past, Date current) {
        long pastInMillis = past.getTime();
        long currentInMillis = current.getTime();
        long dateDif = currentInMillis - pastInMillis;

        // A past date later than current yields null instead of a negative label.
        if (dateDif < 0) {
            return null;
        } else if (dateDif > ONE_DAY) {
            return String.format("%1$sd", dateDif / ONE_DAY);
        } else if (dateDif > ONE_HOUR) {
            return String.format("%1$sh", dateDif / ONE_HOUR);
        } else if (dateDif > ONE_MINUTE) {
            return String.format("%1$sm", dateDif / ONE_MINUTE);
        } else {
            // Below one minute the label is in seconds, so a zero difference gives "0s".
            return String.format("%1$ss", dateDif / 1000);
        }
    }

    /**
     * Only the sign of hours decides the prefix; both parts are padded to two digits with their
     * own signs removed.
     */
    private static String numberFormatToString(long hours, long minutes) {
        boolean isNegative = false;

        if (hours < 0) {
            isNegative = true;
        }

        String base = fillWithZerosAndRemoveSiqn(hours) + fillWithZerosAndRemoveSiqn(minutes);

        if (isNegative) {
            return "-" + base;
        } else {
            return "+" + base;
        }
    }

    /**
     * Strips a minus sign and left-pads to two characters: -5 becomes "05", 30 stays "30".
     */
    private static String fillWithZerosAndRemoveSiqn(long number) {
        String result = Long.toString(number);
        result = result.replace("-", "");
        while (result.length() < 2) {
            result = "0" + result;
        }

        return result;
    }

    public static String convertWeatherAlertsToDisplayFromat(String temp) {
        try {
            // Input is a 12-hour month/day/year time with AM or PM, read in the default time zone.
            SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            String new_date;
            Date msg_date = input.parse(temp);
            // Output is the weekday abbreviation, a 12-hour time and the short name of the default
            // zone.
            SimpleDateFormat output = new SimpleDateFormat("EEE, hh:mma zzz", Locale.US);
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
            // Swaps in lowercase markers so the output shows, for example, 07:05pm.
            symbols.setAmPmStrings(new String[]{"am", "pm"});
            output.setDateFormatSymbols(symbols);
            new_date = output.format(msg_date);
            return new_date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException, so callers get "n/a" rather than null.
        return "n/a";
    }


    public static Calendar iso8601toCalendar(String dateStr) throws InvalidEntityException {
        Calendar cal = null;

        try {
            // Expects a signed hh:mm offset at index 19, straight after the seconds with no
            // fraction; a shorter string throws here and becomes InvalidEntityException.
            String timeZoneString = dateStr.substring(19, 25);

            // Drops a leading zero from the offset hours, so +05:00 becomes +5:00 and the zone ID
            // is GMT+5:00.
            if (timeZoneString.charAt(1) == '0') {
                timeZoneString = timeZoneString.charAt(0) + timeZoneString.substring(2, 6);
            }

            TimeZone zone = TimeZone.getTimeZone("GMT" + timeZoneString);

            // Removes the character at index 22, the colon inside the offset, so +05:00 becomes
            // +0500 for the Z pattern letter.
            String s = dateStr.substring(0, 22) + dateStr.substring(23);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            Date date = formatter.parse(s);
            cal = GregorianCalendar.getInstance(zone);
            cal.setTime(date);
        } catch (IndexOutOfBoundsException | ParseException e) {
            // Both a string too short for the substrings and one that fails to parse are reported
            // with this exception.
            throw new InvalidEntityException("Invalid date: " + dateStr);
        }

        return cal;
    }
}
