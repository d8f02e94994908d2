// Stand-in for the comScore analytics SDK's Configuration (com.comscore): the publishers added and the application name.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {
    private final List<PublisherConfiguration> publishers = new ArrayList<>();
    private String applicationName;

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration publisherConfiguration) {
        publishers.add(publisherConfiguration);
    }

    /** The publisher added with this id, or null when none was added. */
    public synchronized PublisherConfiguration getPublisherConfiguration(String publisherId) {
        for (PublisherConfiguration publisher : publishers) {
            if (publisher.publisherId != null && publisher.publisherId.equals(publisherId)) {
                return publisher;
            }
        }
        return null;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
}
