/*
 * Static helpers that parse numbers from any object's toString value and rewrite one path segment
 * in team logo URLs.
 */
package com.alravik.android.news.utils;

import com.alravik.android.exceptions.InvalidEntityException;

public class Converter {

    /**
     * Converter class should not be instantiated.
     */
    public Converter() {
        // The constructor is public but always throws, so the class cannot be instantiated.
        throw new AssertionError();
    }

    public static Double tryParseDouble(Object inputObject, boolean required) throws InvalidEntityException {
        // A null input that is not required yields 0.0, not null.
        Double outputObject = 0.0;
        if (inputObject == null) {
            if (required) {
                throw new InvalidEntityException("Input Null");
            }
        } else {
            // Text that is not numeric throws NumberFormatException, not InvalidEntityException.
            outputObject = Double.parseDouble(inputObject.toString());
        }
        return outputObject;
    }

    public static Integer tryParseInt(Object inputObject, boolean required) throws InvalidEntityException {
        Integer outputObject = 0;
        if (inputObject == null) {
            if (required) {
                throw new InvalidEntityException("");
            }
        } else {
            outputObject = Integer.parseInt(inputObject.toString());
        }
        return outputObject;
    }

    public static String teamLogo(String teamURL, String teamID) {
        if (teamURL == null || teamURL.length() == 0) {
            return "";
        }

        String path = "/" + teamID + "/";

        // Only the last "/22/" is replaced, and the 4 skipped characters are that segment.
        // Example: "a/22/logo.png" with id "7" gives "a/7/logo.png".
        int index = teamURL.lastIndexOf("/22/");
        if (index > -1) {
            teamURL = teamURL.substring(0, index) + path + teamURL.substring(index + 4);
        }
        return teamURL;
    }
}
