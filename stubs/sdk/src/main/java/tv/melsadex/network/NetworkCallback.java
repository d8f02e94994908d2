// Stand-in for the in-read video SDK's NetworkCallback: the outcome of an enqueued call.
package tv.melsadex.network;

public interface NetworkCallback {
    void onFailure(NetworkCall call, Exception e);

    void onResponse(NetworkCall call, NetworkResponse response);
}
