package com.tornerix.androidsdk.e;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for checking opt-out status from response.
 */

public class OptOutParser {
    private static final String TAG = "a";

    /**
     * Checks if opted out from response.
     *
     * @param response JSONObject containing response
     * @param kruxID   String kruxID to be checked
     * @return boolean whether optedOut for user
     */
    public static boolean isOptedOut(JSONObject response, String kruxID) {
        Map<String, String> statusMap = new HashMap<>();

        try {

            // A missing "body" makes getJSONObject throw JSONException, which is caught, so the
            // method returns false rather than failing.
            if (response.getJSONObject("body").has("status")) {
                JSONObject status = response.getJSONObject("body").getJSONObject("status");
                if (status != null && status.length() > 0) {
                    for (Iterator iterator = status.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String value = status.getString(key);
                        statusMap.put(key, value);
                    }
                    // The ID must match a status key exactly, while the value "OPTED_OUT" is
                    // compared case-insensitively; an absent ID means not opted out.
                    if (statusMap.containsKey(kruxID) && statusMap.get(kruxID)
                            .equalsIgnoreCase("OPTED_OUT")) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Datavale optout status parse error." + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        // Any other status value, or any parse failure, counts as not opted out.
        return false;
    }
}
