// Stand-in for the data-platform SDK's RequestClient: no request leaves the device.
package com.tornerix.androidsdk.aggregator;

import com.tornerix.androidsdk.g.HttpResult;

import java.net.URL;

public class RequestClient {
    private static final RequestClient INSTANCE = new RequestClient();

    public static RequestClient getInstance() {
        return INSTANCE;
    }

    /** Answers without sending: status "-1" (not a success code), with the reason as message. */
    public HttpResult executeRequest(URL url) {
        return new HttpResult("-1", "not sent: there is no data-platform back end here (" + url.getHost() + ")");
    }
}
