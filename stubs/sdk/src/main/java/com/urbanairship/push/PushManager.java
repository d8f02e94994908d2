// Stand-in for Airship's com.urbanairship.push.PushManager: push settings kept locally; no push service.
package com.urbanairship.push;

import com.urbanairship.push.notifications.AirshipNotificationProvider;

import java.util.Date;

public class PushManager {
    private boolean userNotificationsEnabled;
    private boolean pushEnabled = true;
    private boolean quietTimeEnabled;
    private Date quietTimeStart;
    private Date quietTimeEnd;
    private AirshipNotificationProvider notificationProvider;

    public synchronized boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public synchronized void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public synchronized AirshipNotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public synchronized void setNotificationProvider(AirshipNotificationProvider provider) {
        notificationProvider = provider;
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized boolean isQuietTimeEnabled() {
        return quietTimeEnabled;
    }

    public synchronized void setQuietTimeEnabled(boolean enabled) {
        quietTimeEnabled = enabled;
    }

    /** Start and end of quiet time, or null when no interval was set. */
    public synchronized Date[] getQuietTimeInterval() {
        if (quietTimeStart == null || quietTimeEnd == null) {
            return null;
        }
        return new Date[] { new Date(quietTimeStart.getTime()), new Date(quietTimeEnd.getTime()) };
    }

    public synchronized void setQuietTimeInterval(Date startTime, Date endTime) {
        if (startTime == null || endTime == null) {
            return;
        }
        quietTimeStart = new Date(startTime.getTime());
        quietTimeEnd = new Date(endTime.getTime());
    }
}
