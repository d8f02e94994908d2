// Stand-in for the in-read video SDK's AdMob event forwarder: maps the SDK's failure reasons to AdMob error codes.
package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.AdFailedReason;

public class MelsadexEventForwarder {
    /** AdMob's AdRequest.ERROR_CODE_INTERNAL_ERROR and ERROR_CODE_NO_FILL. */
    static final int ERROR_CODE_INTERNAL_ERROR = 0;
    static final int ERROR_CODE_NO_FILL = 3;

    /** AdMob's error code for a failure reason of the SDK. */
    public static int getAdMobErrorCode(AdFailedReason adFailedReason) {
        if (adFailedReason != null && adFailedReason.getCode() == AdFailedReason.NO_FILL) {
            return ERROR_CODE_NO_FILL;
        }
        return ERROR_CODE_INTERNAL_ERROR;
    }
}
