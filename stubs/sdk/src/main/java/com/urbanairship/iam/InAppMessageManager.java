// Stand-in for Airship's in-app message manager: no messages arrive (no back end), listeners are kept.
package com.urbanairship.iam;

import java.util.concurrent.CopyOnWriteArrayList;

public class InAppMessageManager {
    private final CopyOnWriteArrayList<InAppMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(InAppMessageListener listener) {
        listeners.add(listener);
    }
}
