// Stand-in for Airship's com.urbanairship.channel.AirshipChannelListener.
package com.urbanairship.channel;

public interface AirshipChannelListener {
    void onChannelCreated(String channelId);

    void onChannelUpdated(String channelId);
}
