/*
 * Formats and parses dates, building a new SimpleDateFormat in the default locale on every call.
 */
package com.alravik.android.content.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    public static String format(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * date is the fallback: a parse failure keeps it, and "" comes back only when parsing fails
     * and the fallback is null.
     */
    public static String tryParseDate(String desiredOutputFormat, String desiredInputFormat, String dateString, Date date) {
        try {
            date = parseDate(desiredInputFormat, dateString);
        } catch (ParseException e) {
            // Keep the given date when parsing fails.
        }
        if(date == null) {
            return "";
        }
        return format(desiredOutputFormat, date);
    }

    public static Date parseDate(String format, String date) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }
}
