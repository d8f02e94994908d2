// Stand-in for Airship's com.urbanairship.channel.AirshipChannel: device tags kept locally; no channel is registered.
package com.urbanairship.channel;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirshipChannel {
    private final Set<String> tags = new HashSet<>();
    private final CopyOnWriteArrayList<AirshipChannelListener> listeners = new CopyOnWriteArrayList<>();

    /** No registration with a back end happens here, so there is never a channel id. */
    public String getId() {
        return null;
    }

    public void addChannelListener(AirshipChannelListener listener) {
        listeners.add(listener);
    }

    /** A copy: changing it changes nothing until setTags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public synchronized void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    synchronized void applyTags(Set<String> add, Set<String> remove) {
        tags.removeAll(remove);
        tags.addAll(add);
    }
}
