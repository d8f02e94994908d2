// Stand-in for the in-read video SDK's NetworkCall: one request; it fails to connect (no ad back end here).
package tv.melsadex.network;

import java.net.ConnectException;

public class NetworkCall {
    private final NetworkRequest request;

    NetworkCall(NetworkRequest request) {
        this.request = request;
    }

    public NetworkResponse execute() throws ConnectException {
        throw new ConnectException("No ad back end here: " + request.url);
    }

    public void enqueue(NetworkCallback callback) {
        try {
            callback.onResponse(this, execute());
        } catch (ConnectException e) {
            callback.onFailure(this, e);
        }
    }
}
