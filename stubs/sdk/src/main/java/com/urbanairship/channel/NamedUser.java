// Stand-in for Airship's named user: the app's user id for this device, kept locally.
package com.urbanairship.channel;

public class NamedUser {
    private String id;

    public synchronized String getId() {
        return id;
    }

    public synchronized void setId(String id) {
        this.id = id;
    }
}
