/*
 * Converts weather data into display values and picks which weather locations to show. Icon
 * numbers become a WeatherDisplayData holding a description string, an icon, a background drawable
 * and one of the raw-resource video URIs declared below. Compass strings become degrees, and
 * Fahrenheit and inch strings become Celsius and centimeter strings. getCurrentLocation builds on
 * getCurrentLocations, which reads the saved location list from PreferencesManager or, on first
 * use, fills it from the application configuration and saves it. Every member is static and the
 * class holds only constants, so calls need no set order.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.exceptions.CompassOrientationStringFormatException;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.WeatherDisplayData;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.StoreData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeatherUtility {

    /**
     * Each video URI points into the raw resources of the com.alravik.android.news package.
     * compileWeatherDisplayData passes one of them to setCurrentConditionsVideoURI for each
     * matched icon number, and several numbers share one URI.
     */
    public static final String CLEAR_DAY_URI = "android.resource://com.alravik.android.news/raw/clear_day";
    public static final String CLEAR_NIGHT_URI = "android.resource://com.alravik.android.news/raw/clear_night";
    public static final String CLOUDY_DAY_URI = "android.resource://com.alravik.android.news/raw/cloudy_day";
    public static final String CLOUDY_NIGHT_URI = "android.resource://com.alravik.android.news/raw/cloudy_night";
    public static final String RAIN_URI = "android.resource://com.alravik.android.news/raw/rain";
    public static final String SNOW_URI = "android.resource://com.alravik.android.news/raw/snow";
    public static final String SNOW_NIGHT_URI = "android.resource://com.alravik.android.news/raw/snow_night";
    public static final String THUNDERSTORM_URI = "android.resource://com.alravik.android.news/raw/thunderstorm";
    public static final String WIND_URI = "android.resource://com.alravik.android.news/raw/wind";
    public static final String ICE_URI = "android.resource://com.alravik.android.news/raw/ice";
    /**
     * FDH_URI is chosen only for icon numbers 5 and 11, which also share the dsfs background.
     */
    public static final String FDH_URI = "android.resource://com.alravik.android.news/raw/fdh";


    /**
     * Maps a 16-point compass string to degrees clockwise from north, in 22.5-degree steps; for
     * example "ENE" is the third step, 3 × 22.5 = 67.5. Matching is exact and case-sensitive, so
     * "ne", " NE" or an empty string reach the exception. A null argument throws
     * NullPointerException at the first equals call instead.
     */
    public static float convertAccuWeatherCompassOrientationStringIntoDegrees(String compassOrientation) throws CompassOrientationStringFormatException {
        if (compassOrientation.equals("NNE")) {
            return 22.5f;
        } else if (compassOrientation.equals("NE")) {
            return 45f;
        } else if (compassOrientation.equals("ENE")) {
            return 67.5f;
        } else if (compassOrientation.equals("E")) {
            return 90f;
        } else if (compassOrientation.equals("ESE")) {
            return 112.5f;
        } else if (compassOrientation.equals("SE")) {
            return 135f;
        } else if (compassOrientation.equals("SSE")) {
            return 157.5f;
        } else if (compassOrientation.equals("S")) {
            return 180f;
        } else if (compassOrientation.equals("SSW")) {
            return 202.5f;
        } else if (compassOrientation.equals("SW")) {
            return 225f;
        } else if (compassOrientation.equals("WSW")) {
            return 247.5f;
        } else if (compassOrientation.equals("W")) {
            return 270f;
        } else if (compassOrientation.equals("WNW")) {
            return 292.5f;
        } else if (compassOrientation.equals("NW")) {
            return 315f;
        } else if (compassOrientation.equals("NNW")) {
            return 337.5f;
        } else if (compassOrientation.equals("N")) {
            return 0f;
        } else {
            // Any string not among the sixteen listed reaches this branch, whatever its length.
            throw new CompassOrientationStringFormatException("compassOrientation String must be a valid compassOrientation between 1 and 3 characters long");
        }
    }

    /**
     * Fills four fields on a new WeatherDisplayData: description string, icon drawable, video URI
     * and background drawable. Numbers 33 to 44 select night variants with CLEAR_NIGHT_URI,
     * CLOUDY_NIGHT_URI or SNOW_NIGHT_URI and night backgrounds, except 41 and 42, which reuse the
     * thunderstorm video and background. Numbers with no case, such as 0, 9, 10, 27, 28 or 45, hit
     * default. The object then comes back with none of these setters called, holding whatever
     * defaults WeatherDisplayData has.
     */
    public static WeatherDisplayData compileWeatherDisplayData(int weatherIconNumber) {

        WeatherDisplayData weatherDisplayData = new WeatherDisplayData();

        switch (weatherIconNumber) {
            case 1:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string.weather_description_sunny);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_sunny_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            case 2:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_m_sunny);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_msunny_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            // Cases 2 and 3 differ only in description; both reuse the msunny icon and the
            // clear-day video and background.
            case 3:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_p_sunny);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_msunny_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            case 4:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_i_clouds);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_ptcloud_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            case 5:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_h_sunshine);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_haze_m);
                weatherDisplayData.setCurrentConditionsVideoURI(FDH_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_dsfs);
                break;
            case 6:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_m_cloudy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcloudy_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_overcast);
                break;
            // 7 has no statements of its own and falls through to 8, so both produce the same
            // cloudy values.
            case 7:
            case 8:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_cloudy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_cloudy_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_overcast);
                break;
            case 11:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_fog);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_fog_m);
                weatherDisplayData.setCurrentConditionsVideoURI(FDH_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_dsfs);
                break;
            // 12, 13 and 14 fall through to share the showers description and icon, the rain video
            // and the rain background.
            case 12:
            case 13:
            case 14:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_showers);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_showers_m);
                weatherDisplayData.setCurrentConditionsVideoURI(RAIN_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_rain);
                break;
            case 15:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Thunderstorms);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_tstorm_m);
                weatherDisplayData.setCurrentConditionsVideoURI(THUNDERSTORM_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_thunderstorm);
                break;
            case 16:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_scatts);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scatts_m);
                weatherDisplayData.setCurrentConditionsVideoURI(THUNDERSTORM_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_thunderstorm);
                break;
            case 17:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_ps_scatts);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scatts_m);
                weatherDisplayData.setCurrentConditionsVideoURI(THUNDERSTORM_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_thunderstorm);
                break;
            case 18:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Rain);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_rain_m);
                weatherDisplayData.setCurrentConditionsVideoURI(RAIN_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_rain);
                break;
            case 19:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Flurries);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_flurries_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 20:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_flurries);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scatsno_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 21:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_snowshow);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_snowshow_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 22:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Snow);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_snow_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 23:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_snow);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_snow_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 24:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Ice);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_ice_m);
                weatherDisplayData.setCurrentConditionsVideoURI(ICE_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_ice);
                break;
            case 25:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Sleet);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_sleet_m);
                weatherDisplayData.setCurrentConditionsVideoURI(ICE_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_ice);
                break;
            case 26:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_f_rain);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_frzingrain_m);
                weatherDisplayData.setCurrentConditionsVideoURI(ICE_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_ice);
                break;
            case 29:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_rs_mix);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_snowrain_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_day);
                break;
            case 30:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Hot);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_hot_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            // Case 31 reuses the sunny icon and clear-day visuals of case 1; only its description
            // differs.
            case 31:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Cold);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_sunny_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_DAY_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_day);
                break;
            case 32:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Windy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_windy_m);
                weatherDisplayData.setCurrentConditionsVideoURI(WIND_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_windy);
                break;
            case 33:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Clear);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_clearnit_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLEAR_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_clear_night);
                break;
            case 34:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_m_clear);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcldnit_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_cloudy_night);
                break;
            case 35:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_p_cloudy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcldnit_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_cloudy_night);
                break;
            // Case 36 shares its description with case 4 but takes the night icon, video and
            // background.
            case 36:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_i_clouds);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcldnit_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_cloudy_night);
                break;
            case 37:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_Hazy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcloudynite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_cloudy_night);
                break;
            case 38:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_m_cloudy);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_mcloudynite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(CLOUDY_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_cloudy_night);
                break;
            case 39:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_pcw_showers);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_sctshownite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_night);
                break;
            case 40:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mcw_showers);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_sctshownite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_night);
                break;
            case 41:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_pc_scatts);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scttstormnite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(THUNDERSTORM_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_thunderstorm);
                break;
            case 42:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_scatts);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scttstormnite_m);
                weatherDisplayData.setCurrentConditionsVideoURI(THUNDERSTORM_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_thunderstorm);
                break;
            case 43:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_flurries);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_flurries_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_night);
                break;
            case 44:
                weatherDisplayData.setShortWeatherDescriptionResId(R.string. weather_description_mc_snow);
                weatherDisplayData.setIconResId(R.drawable.weather_icon_scatsno_m);
                weatherDisplayData.setCurrentConditionsVideoURI(SNOW_NIGHT_URI);
                weatherDisplayData.setBackgroundResId(R.drawable.weather_background_snow_night);
                break;
            // Unlisted numbers leave the object untouched rather than throwing.
            default:
                break;

        }

        return weatherDisplayData;

    }

    /**
     * Parses a whole-number Fahrenheit string, applies (F - 32) × 5 / 9 in float arithmetic and
     * rounds to the nearest integer; "72" gives 40 × 5 / 9 = 22.22, returned as "22".
     * Integer.parseInt throws NumberFormatException for decimals such as "72.5", for blank text
     * and for null, so callers must pass integer text.
     */
    public static String convertFahrenheitToCelsius(String fahrenheit) {
        return "" + Math.round((Integer.parseInt(fahrenheit) - 32) * 5f / 9f);
    }

    /**
     * Multiplies the parsed inches by 2.54 and formats with two decimals: "1.5" gives 3.81,
     * returned as "3.81", and "0.1" gives 0.254, returned as "0.25". String.format uses the
     * default locale, so some devices produce a comma separator such as "3,81". Double.parseDouble
     * throws NumberFormatException on non-numeric text.
     */
    public static String convertInchesToCentimeters(String inches) {
        return String.format("%.2f", (Double.parseDouble(inches) * 2.54));
    }

    /**
     * Applies the same rounding conversion as the String overload to each value and returns a new
     * array of equal length, so 32 and 212 become 0 and 100. An empty call returns an empty array.
     */
    public static int[] convertFahrenheitToCelcius(int...fahrenheits) {

        int[] celsius = new int[fahrenheits.length];

        for(int i=0; i<fahrenheits.length; i++) {

            // The int subtraction happens before the float multiply, so -40 gives -72 × 5 / 9 =
            // -40.0, and Math.round returns -40.
            celsius[i] = Math.round((fahrenheits[i] - 32) * 5f / 9f);
        }

        return celsius;
    }

    /**
     * Opens the AccuWeather app URL supplied by StoreData in whatever activity handles ACTION_VIEW
     * for it. The same context is used both to look up the URL and to start the activity.
     */
    public static void navigateToAccuweatherOnAppStore(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(StoreData.getStoreData(context).getAccuweatherAppUrl(context)));
        context.startActivity(intent);
    }

    /**
     * Returns the saved weather locations or, when none are saved, builds them from the
     * application configuration and saves them. The built list is written back through
     * PreferencesManager, so the configuration is read only while containsWeatherLocations reports
     * false. Both lookups use the application context rather than the caller's context.
     */
    public static List<Location> getCurrentLocations(Context context) {
        Context ctx = context.getApplicationContext();
        List<Location> locations = null;

        if (PreferencesManager.containsWeatherLocations(ctx)) {
            locations = PreferencesManager.getWeatherLocations(ctx);
        } else {
            com.alravik.android.news.entities.appconfig.ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(ctx);
            List<? extends com.alravik.android.news.entities.appconfig.Location> appConfigLocations = appConfig.getLocations();
            locations = new ArrayList<>();
            // A null or empty configured list falls back to a single fixed default location, so
            // this branch always returns at least one entry.
            if(appConfigLocations == null || appConfigLocations.isEmpty()) {
                Location defaultLocation = Location.createLocation("New York", "New York", "United States", "349727", false);
                locations.add(defaultLocation);
            }
            else {
                // Configured entries keep their order and are converted field by field, with the
                // numeric city ID turned into a string by String.valueOf.
                for (com.alravik.android.news.entities.appconfig.Location configLocation : appConfigLocations) {
                    locations.add(Location.createLocation(configLocation.getCity(), configLocation.getState(),
                            configLocation.getCountry(), String.valueOf(configLocation.getAccuweatherCityId()), false));
                }
            }
            // Saving here is what makes the next call read preferences instead of rebuilding the
            // list.
            PreferencesManager.setWeatherLocations(ctx, locations);
        }

        return locations;
    }

    /**
     * Picks one location to show: the last live location when location permission is granted and
     * one has been stored, otherwise the first entry of getCurrentLocations. It returns null only
     * when neither source yields a location, which needs the permission path to give null and the
     * saved list to be empty.
     */
    public static Location getCurrentLocation(Context context) {

        Location currentLocation = null;
        if (PermissionsUtility.hasLocationPermissions(context)) {
            currentLocation = PreferencesManager.getLastLiveWeatherLocation(context);
        }
        // Runs both when permission is missing and when the permission path found nothing stored.
        if (currentLocation == null) {
            List<Location> locations = WeatherUtility.getCurrentLocations(context);
            if (locations.size() > 0) {
                currentLocation = locations.get(0);
            }
        }

        return currentLocation;
    }


/**
 * Returns the precipitation unit for a temperature preference. FAHRENHEIT pairs with inches, and
 * every other value, null included, gives "cm", the unit convertInchesToCentimeters produces.
 */
public static String getPrecipitationSuffix(Weather.TempPreference tempPref) {
    return tempPref == Weather.TempPreference.FAHRENHEIT ? "in" : "cm";
}

    /**
     * Parses a date string with one SimpleDateFormat pattern and formats it with another; for
     * example "14:05" with input "HH:mm" and output "h:mm a" becomes "2:05 PM" in an English
     * locale. Both formatters use the default locale and time zone, so no zone shift occurs
     * between parse and format. On ParseException the stack trace is printed and the original
     * string is returned unchanged. An invalid pattern throws IllegalArgumentException from the
     * constructor, which is not caught.
     */
    public static String reFormatDate(String date, String inputFormat, String outputFormat) {
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputFormat);
        SimpleDateFormat  sdfOutput = new SimpleDateFormat(outputFormat);
        try {
            // SimpleDateFormat is lenient by default and parse reads from the start of the string.
            // Trailing text is therefore ignored, and out-of-range fields roll over instead of
            // failing.
            date = sdfOutput.format(sdfInput.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reports whether a location list differs from the previous one by comparing only AccuWeather
     * location IDs, position by position; other fields are ignored. A null old list counts as
     * changed, and order matters: [A, B] against [B, A] returns true.
     */
    public static boolean isLocationListChanged(List<Location> oldList, List<Location> newList) {
        // The size check runs before the loop, so get(i) on newList stays within bounds.
        if (oldList == null || oldList.size() != newList.size()) {
            return true;
        }
        for (int i = 0; i < oldList.size(); i++) {
            Location left = oldList.get(i);
            Location right = newList.get(i);
            if (!left.getAccuWeatherLocationId().equals(right.getAccuWeatherLocationId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the degree sign, Unicode U+00B0, as a one-character string.
     */
    public static String getDegreeChar() {
        return "\u00B0";
    }

    /**
     * Returns half of the amount by which the view is wider than its container, which is the
     * overflow on each side when the view is centered. A container of 300 and a view of 400 give
     * (400 - 300) / 2 = 50. When the view fits, including equal widths, the result is 0.
     */
    public static float getSidePadding(float containerWidth, float viewWidth) {
        if (viewWidth > containerWidth) {
            return (viewWidth - containerWidth) / 2;
        }
        return 0;
    }

}
