// Stand-in for Airship's NotificationArguments: the message, channel and id of a notification to show.
package com.urbanairship.push.notifications;

import com.urbanairship.push.PushMessage;

public class NotificationArguments {
    private final PushMessage message;
    private final String notificationChannelId;
    private final String notificationTag;
    private final int notificationId;

    private NotificationArguments(Builder builder) {
        message = builder.message;
        notificationChannelId = builder.notificationChannelId;
        notificationTag = builder.notificationTag;
        notificationId = builder.notificationId;
    }

    public static Builder newBuilder(PushMessage message) {
        return new Builder(message);
    }

    public PushMessage getMessage() {
        return message;
    }

    public static class Builder {
        private final PushMessage message;
        private String notificationChannelId;
        private String notificationTag;
        private int notificationId;

        private Builder(PushMessage message) {
            this.message = message;
        }

        public Builder setNotificationChannelId(String channelId) {
            notificationChannelId = channelId;
            return this;
        }

        public Builder setNotificationId(String tag, int id) {
            notificationTag = tag;
            notificationId = id;
            return this;
        }

        public NotificationArguments build() {
            return new NotificationArguments(this);
        }
    }
}
