// Stand-in for Airship's com.urbanairship.push.NotificationProxyActivity: runs the wrapped notification intent.
package com.urbanairship.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.util.Log;

/**
 * A notification tap or dismissal arrives here with the app's own PendingIntent as an extra; it is
 * sent on (nothing is reported to Airship) and the activity closes.
 */
public class NotificationProxyActivity extends Activity {
    static final String EXTRA_CONTENT_INTENT = "com.urbanairship.push.EXTRA_NOTIFICATION_CONTENT_INTENT";
    static final String EXTRA_DELETE_INTENT = "com.urbanairship.push.EXTRA_NOTIFICATION_DELETE_INTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            PendingIntent pending = getIntent().getParcelableExtra(EXTRA_CONTENT_INTENT);
            if (pending == null) {
                pending = getIntent().getParcelableExtra(EXTRA_DELETE_INTENT);
            }
            if (pending != null) {
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.w("NotificationProxy", "Notification intent was cancelled", e);
                }
            }
        }
        finish();
    }
}
