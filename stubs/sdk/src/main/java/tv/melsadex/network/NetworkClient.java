// Stand-in for the in-read video SDK's HTTP client: the ad back end can't be reached, so no call connects.
package tv.melsadex.network;

import java.util.concurrent.TimeUnit;

public class NetworkClient {
    private long timeoutMillis;

    public void setTimeout(long timeout, TimeUnit unit) {
        timeoutMillis = unit.toMillis(timeout);
    }

    public NetworkCall newCall(NetworkRequest request) {
        return new NetworkCall(request);
    }
}
