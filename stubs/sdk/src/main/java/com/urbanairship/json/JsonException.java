// Stand-in for Airship's com.urbanairship.json.JsonException: text that is not JSON.
package com.urbanairship.json;

public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
