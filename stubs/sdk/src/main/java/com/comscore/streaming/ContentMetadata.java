// Stand-in for the comScore analytics SDK's ContentMetadata (com.comscore.streaming): the content part a stream plays.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public final class ContentMetadata extends AssetMetadata {
    private ContentMetadata(Builder builder) {
        super(builder.mediaType, builder.customLabels);
    }

    public static final class Builder {
        private int mediaType;
        private Map<String, String> customLabels = new HashMap<>();

        public Builder mediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder customLabels(Map<String, String> customLabels) {
            this.customLabels = new HashMap<>(customLabels);
            return this;
        }

        public ContentMetadata build() {
            return new ContentMetadata(this);
        }
    }
}
