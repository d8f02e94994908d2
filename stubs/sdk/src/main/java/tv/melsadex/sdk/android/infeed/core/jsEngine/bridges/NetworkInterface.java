// Stand-in for the in-read video SDK's NetworkInterface: the HTTP bridge its JavaScript engine calls.
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges;

import java.io.UnsupportedEncodingException;

public interface NetworkInterface {
    void asyncHttpCall(String method, String url, String body, String headers, int timeout)
            throws UnsupportedEncodingException;

    String syncHttpCall(String method, String url, String body, String headers, int timeout)
            throws UnsupportedEncodingException;
}
