// Stand-in for Airship's com.urbanairship.json.JsonValue: one parsed JSON value (org.json underneath).
package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonValue {
    private final Object value; // JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL

    private JsonValue(Object value) {
        this.value = value == null ? JSONObject.NULL : value;
    }

    public static JsonValue parseString(String jsonString) throws JsonException {
        if (jsonString == null || jsonString.isEmpty()) {
            return new JsonValue(null);
        }
        try {
            return new JsonValue(new JSONTokener(jsonString).nextValue());
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return value.toString();
    }
}
