// Stand-in for the in-read video SDK's DebugServer: the proxy URL its requests go through, when one is set.
package tv.melsadex.sdk.android.engine;

public class DebugServer {
    public static String serverUrl;
}
