/*
 * Turns a 16-point compass abbreviation into a bearing in degrees, clockwise from north, and also
 * provides two lookups that map a small integer index to a fixed icon id or to a compass
 * abbreviation. The methods share no state. translateTestIndexToWindDirection only yields
 * abbreviations that the converter accepts, so its output can go straight into it: index 3 gives
 * "E", which converts to 90.
 */
package com.alravik.android.utils;

import com.alravik.android.exceptions.CompassOrientationStringFormatException;

public class WeatherUtility {

//  Really simple function (convert)AccuWeatherCompassOrientationStringIntoDegrees(compassOrientation)
//
//  Input is String compassOrientation (ie. "ENE", "E", "ESE", etc.)
//  Returns float degrees (where N is 0*, E is 90*, S is 180*, W is 270*)
//  Throws CompassOrientationStringFormatException for any other string

    public static float convertAccuWeatherCompassOrientationStringIntoDegrees(String compassOrientation) throws CompassOrientationStringFormatException {

        // The starting 0 is never returned on its own, because every path either assigns a value
        // or throws.
        float winddir = 0.0f;

        // Matching is exact and case-sensitive, so "ne" or " NE" falls through to the exception,
        // and a null argument throws NullPointerException on this first call. Each point is 22.5
        // degrees past the one before it: "ESE" is the fifth point after N, and 5 × 22.5 gives
        // 112.5.
        if (compassOrientation.equals("NNE")) {                         // NNE
            winddir = 22.50f;
        } else if (compassOrientation.equals("NE")) {                   // NE
            winddir = 45.00f;
        } else if (compassOrientation.equals("ENE")) {                  // ENE
            winddir = 67.50f;
        } else if (compassOrientation.equals("E")) {                    // E
            winddir = 90.00f;
        } else if (compassOrientation.equals("ESE")) {                  // ESE
            winddir = 112.50f;
        } else if (compassOrientation.equals("SE")) {                   // SE
            winddir = 135.00f;
        } else if (compassOrientation.equals("SSE")) {                  // SSE
            winddir = 157.50f;
        } else if (compassOrientation.equals("S")) {                    // S
            winddir = 180.00f;
        } else if (compassOrientation.equals("SSW")) {                  // SSW
            winddir = 202.50f;
        } else if (compassOrientation.equals("SW")) {                   // SW
            winddir = 225.00f;
        } else if (compassOrientation.equals("WSW")) {                  // WSW
            winddir = 247.50f;
        } else if (compassOrientation.equals("W")) {                    // W
            winddir = 270.00f;
        } else if (compassOrientation.equals("WNW")) {                  // WNW
            winddir = 292.50f;
        } else if (compassOrientation.equals("NW")) {                   // NW
            winddir = 315.00f;
        } else if (compassOrientation.equals("NNW")) {                  // NNW
            winddir = 337.50f;
        } else if (compassOrientation.equals("N")) {                    // N
            winddir = 0.00f;
        } else {                                            // unknown
            throw new CompassOrientationStringFormatException("compassOrientation String must be a valid compassOrientation between 1 and 3 characters long");
        }
        return (winddir);
    }


//  Really simple function (translate)TestIndexToAccuWeatherIconId()
//
//  Input is int testIndex (0-9)
//  Returns iconId (0-44)
//
//  translateTestIndexToWindDirection() works the same way, only it produces different outputs

    public static int translateTestIndexToAccuWeatherIconId(int testIndex) {

        // The starting 0 is always overwritten, because the default branch assigns 44.
        int iconId = 0;

        // Indexes 0 to 9 pick fixed ids from 1 to 34, and every other value, including negatives,
        // gives 44.
        switch (testIndex) {
            case 0:
                iconId = 1;
                break;
            case 1:
                iconId = 5;
                break;
            case 2:
                iconId = 6;
                break;
            case 3:
                iconId = 12;
                break;
            case 4:
                iconId = 15;
                break;
            case 5:
                iconId = 19;
                break;
            case 6:
                iconId = 24;
                break;
            case 7:
                iconId = 32;
                break;
            case 8:
                iconId = 33;
                break;
            case 9:
                iconId = 34;
                break;
            default:
                iconId = 44;
        }

        return (iconId);
    }

    /**
     * Index i from 0 to 9 gives the (i+1)th point clockwise from north, so it converts to (i+1) ×
     * 22.5 degrees: index 9 gives "SW", which is 225.
     */
    public static String translateTestIndexToWindDirection(int testIndex) {

        // "--" is never returned, because the default branch always replaces it.
        String windDir = "--";

        switch (testIndex) {
            case 0:
                windDir = "NNE";
                break;
            case 1:
                windDir = "NE";
                break;
            case 2:
                windDir = "ENE";
                break;
            case 3:
                windDir = "E";
                break;
            case 4:
                windDir = "ESE";
                break;
            case 5:
                windDir = "SE";
                break;
            case 6:
                windDir = "SSE";
                break;
            case 7:
                windDir = "S";
                break;
            case 8:
                windDir = "SSW";
                break;
            case 9:
                windDir = "SW";
                break;
            // Every index outside 0 to 9, including negatives, gives "WSW", which converts to
            // 247.5.
            default:
                windDir = "WSW";
        }

        return (windDir);
    }


}
