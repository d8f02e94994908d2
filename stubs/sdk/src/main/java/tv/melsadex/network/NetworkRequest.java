// Stand-in for the in-read video SDK's NetworkRequest: method, URL, headers and form body of a request.
package tv.melsadex.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkRequest {
    final String method;
    final String url;
    final Map<String, String> headers;
    final Map<String, String> body;

    private NetworkRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        body = builder.body;
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Map<String, String> body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder header(String name, String value) {
            if (value == null) {
                headers.remove(name);
            } else {
                headers.put(name, value);
            }
            return this;
        }

        public Builder post(Map<String, String> body) {
            method = "POST";
            this.body = new LinkedHashMap<>(body);
            return this;
        }

        public Builder head() {
            method = "HEAD";
            body = null;
            return this;
        }

        public NetworkRequest build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new NetworkRequest(this);
        }
    }
}
