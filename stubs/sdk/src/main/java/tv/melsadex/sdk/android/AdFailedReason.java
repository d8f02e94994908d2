// Stand-in for the in-read video SDK's AdFailedReason: why no ad was loaded.
package tv.melsadex.sdk.android;

public class AdFailedReason {
    /** No ad could be had: there is no ad back end here. */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public AdFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
