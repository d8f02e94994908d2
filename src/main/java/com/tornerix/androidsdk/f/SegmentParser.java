/*
 * Pulls the segments array out of the response's body object, falling back to an empty array when
 * body or segments is absent or when reading them throws.
 */
package com.tornerix.androidsdk.f;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to extract segments
 */
public class SegmentParser {
    private static final String TAG = "a";

    public static JSONArray getSegments(JSONObject response) {
        // Starts empty so every path, including a caught exception, returns a non-null array.
        JSONArray segments = new JSONArray();
        try {
            if (response.has("body")) {
                JSONObject body = response.getJSONObject("body");
                if (body.has("segments")) {
                    segments = body.getJSONArray("segments");
                }
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Datavale segments parse segments error.");
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex);
        }

        return segments;

    }
}
