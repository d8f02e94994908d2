// Stand-in for Airship's NotificationResult: the notification a provider made.
package com.urbanairship.push.notifications;

import android.app.Notification;

public class NotificationResult {
    private final Notification notification;

    private NotificationResult(Notification notification) {
        this.notification = notification;
    }

    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    /** A result that posts nothing. */
    public static NotificationResult cancel() {
        return new NotificationResult(null);
    }
}
