// Stand-in for Amazon Publisher Services' DTBAdSize: a slot's size, id and publisher settings.
package com.amazon.device.ads;

import org.json.JSONObject;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;
    private JSONObject pubSettings;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public void setPubSettings(JSONObject pubSettings) {
        this.pubSettings = pubSettings;
    }
}
