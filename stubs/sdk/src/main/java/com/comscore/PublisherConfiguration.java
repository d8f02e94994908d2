// Stand-in for the comScore analytics SDK's PublisherConfiguration (com.comscore): one publisher id and its persistent labels.
package com.comscore;

import java.util.HashMap;
import java.util.Map;

public final class PublisherConfiguration {
    final String publisherId;
    private final Map<String, String> persistentLabels;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        persistentLabels = new HashMap<>(builder.persistentLabels);
    }

    public synchronized void setPersistentLabel(String name, String value) {
        persistentLabels.put(name, value);
    }

    public static final class Builder {
        private String publisherId;
        private Map<String, String> persistentLabels = new HashMap<>();

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder persistentLabels(Map<String, String> persistentLabels) {
            this.persistentLabels = new HashMap<>(persistentLabels);
            return this;
        }

        /** Validated-campaign-essentials measurement: nothing is measured here. */
        public Builder vce(boolean enabled) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
