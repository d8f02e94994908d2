// Stand-in for the in-read video SDK's NetworkResponse: status, headers and body of an HTTP answer.
package tv.melsadex.network;

import java.util.Map;

public class NetworkResponse {
    private final int code;
    private final Map<String, String> headers;
    private final Body body;

    public NetworkResponse(int code, Map<String, String> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = new Body(body);
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }

        public void close() {
        }
    }
}
