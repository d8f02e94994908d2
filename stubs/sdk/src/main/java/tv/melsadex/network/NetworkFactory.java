// Stand-in for the in-read video SDK's NetworkFactory: makes its HTTP client and request builders.
package tv.melsadex.network;

public class NetworkFactory {
    public NetworkClient createNetworkClient() {
        return new NetworkClient();
    }

    public NetworkRequest.Builder createNetworkRequestBuilder() {
        return new NetworkRequest.Builder();
    }
}
