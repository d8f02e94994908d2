// Stand-in for the in-read video SDK's ConsoleLog: writes to logcat.
package tv.melsadex.logger;

import android.util.Log;

public class ConsoleLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
