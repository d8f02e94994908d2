/*
 * Adds the entries of a Bundle to a URL as query parameters using Android's Uri.Builder, and
 * returns an empty string if parsing or building throws.
 */
package com.tornerix.androidsdk.g;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Utility class for modifying URLs.
 */
public class UrlBuilder {
    private static final String TAG = "b";

    public static String appendParameters(String url, Bundle parameters) {
        try {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

            if (parameters != null && parameters.keySet().size() > 0) {
                for (String key : parameters.keySet()) {
                    Object value = parameters.get(key);
                    // Null values and values whose text is empty are skipped, so a bundle of
                    // {a="x", b=""} adds only a=x.
                    if ((value != null) && !value.toString().isEmpty()) {
                        uriBuilder.appendQueryParameter(key, value.toString());
                    }
                }
            }

            return uriBuilder.build().toString();
        } catch (Exception exn) {
            Log.e(TAG, "Exception when adding parameters to url " + url + ": " + exn);
            return "";
        }
    }
}
