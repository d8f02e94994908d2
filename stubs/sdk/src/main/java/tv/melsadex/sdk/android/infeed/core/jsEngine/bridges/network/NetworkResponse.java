// Stand-in for the in-read video SDK's bridge NetworkResponse: the HTTP answer handed to its JavaScript, as JSON.
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class NetworkResponse {
    static final int NO_NETWORK = 0;
    static final int EMPTY = 204;
    static final int TIMEOUT = 408;

    private final int statusCode;
    private final String body;
    private final String error;
    private final Map<String, String> headers;

    public NetworkResponse(int statusCode, String body, String error, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = error;
        this.headers = headers;
    }

    public static NetworkResponse noNetwork() {
        return new NetworkResponse(NO_NETWORK, null, "No network", null);
    }

    public static NetworkResponse emptyResponse() {
        return new NetworkResponse(EMPTY, null, null, null);
    }

    public static NetworkResponse timeout() {
        return new NetworkResponse(TIMEOUT, null, "Timeout", null);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            json.put("body", body == null ? JSONObject.NULL : body);
            json.put("error", error == null ? JSONObject.NULL : error);
            json.put("headers", headers == null ? JSONObject.NULL : new JSONObject(headers));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
