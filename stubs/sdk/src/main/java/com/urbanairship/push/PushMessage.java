// Stand-in for Airship's com.urbanairship.push.PushMessage: a push payload, a map of string extras.
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushMessage {
    static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    static final String EXTRA_NOTIFICATION_TAG = "com.urbanairship.notification_tag";

    private final Map<String, String> data;

    private PushMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The payload must be a JSON object; each value is kept as its string form. */
    public static PushMessage fromJsonValue(JsonValue jsonValue) throws JsonException {
        JSONObject object;
        try {
            object = new JSONObject(jsonValue.toString());
        } catch (JSONException e) {
            throw new JsonException("Push message must be a JSON object: " + jsonValue, e);
        }
        Map<String, String> data = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            data.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return new PushMessage(data);
    }

    public JsonValue toJsonValue() {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            return JsonValue.parseString(object.toString());
        } catch (JsonException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAlert() {
        return data.get(EXTRA_ALERT);
    }

    public String getNotificationTag() {
        return data.get(EXTRA_NOTIFICATION_TAG);
    }

    public String getExtra(String key) {
        return data.get(key);
    }

    public String getExtra(String key, String defaultValue) {
        String value = data.get(key);
        return value == null ? defaultValue : value;
    }

    public Bundle getPushBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
