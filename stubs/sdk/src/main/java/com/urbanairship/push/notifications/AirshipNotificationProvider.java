// Stand-in for Airship's AirshipNotificationProvider: the app's hook that turns a push into a notification.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.PushMessage;

public abstract class AirshipNotificationProvider {
    protected final AirshipConfigOptions configOptions;

    public AirshipNotificationProvider(Context context, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    public abstract NotificationArguments onCreateNotificationArguments(Context context, PushMessage message);

    public abstract NotificationResult onCreateNotification(Context context, NotificationArguments arguments);

    public void onNotificationCreated(Context context, Notification notification, NotificationArguments arguments) {
    }
}
