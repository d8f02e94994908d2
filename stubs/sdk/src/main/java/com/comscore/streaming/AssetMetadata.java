// Stand-in for the comScore analytics SDK's AssetMetadata (com.comscore.streaming): what a stream plays, content or ad.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public abstract class AssetMetadata {
    final int mediaType;
    final Map<String, String> customLabels;

    AssetMetadata(int mediaType, Map<String, String> customLabels) {
        this.mediaType = mediaType;
        this.customLabels = new HashMap<>(customLabels);
    }
}
