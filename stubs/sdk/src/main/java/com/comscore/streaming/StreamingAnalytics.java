// Stand-in for the comScore analytics SDK's StreamingAnalytics (com.comscore.streaming): follows what a player plays and reports nothing.
package com.comscore.streaming;

public class StreamingAnalytics {
    private AssetMetadata metadata;
    private boolean playing;

    public StreamingAnalytics() {
    }

    public void setMetadata(AssetMetadata metadata) {
        this.metadata = metadata;
    }

    public void notifyPlay() {
        playing = true;
    }

    public void notifyPause() {
        playing = false;
    }
}
