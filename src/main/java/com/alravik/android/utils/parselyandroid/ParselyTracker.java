package com.alravik.android.utils.parselyandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Parse.ly tracker: it builds the page view, engagement and video events the app
 * sends and queues them, but reports nothing; flushing empties the queue.
 */
public class ParselyTracker {

    private static ParselyTracker instance;

    private final String siteId;
    private final List<Map<String, Object>> eventQueue = new ArrayList<>();
    private String engagedUrl;
    private String playingUrl;

    private ParselyTracker(String siteId) {
        this.siteId = siteId;
    }

    /** @return the tracker, or null before one was made with {@link #sharedInstance(String, Context)} */
    public static ParselyTracker sharedInstance() {
        return instance;
    }

    public static ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) {
            instance = new ParselyTracker(siteId);
        }
        return instance;
    }

    public void trackPageview(String url, String urlRef, ParselyMetadata metadata, Map<String, Object> extraData) {
        enqueueEvent("pageview", url, urlRef, metadata, extraData);
    }

    public void startEngagement(String url, Map<String, Object> extraData) {
        stopEngagement();
        engagedUrl = url;
        enqueueEvent("heartbeat", url, null, null, extraData);
    }

    public void stopEngagement() {
        engagedUrl = null;
    }

    public void trackPlay(String url, String urlRef, ParselyVideoMetadata videoMetadata, Map<String, Object> extraData) {
        if (url != null && url.equals(playingUrl)) {
            return;
        }
        trackPause();
        playingUrl = url;
        enqueueEvent("videostart", url, urlRef, videoMetadata, extraData);
    }

    public void trackPause() {
        playingUrl = null;
    }

    public void flushEventQueue() {
        eventQueue.clear();
    }

    private void enqueueEvent(String action, String url, String urlRef, ParselyMetadata metadata, Map<String, Object> extraData) {
        Map<String, Object> event = new HashMap<>();
        event.put("idsite", siteId);
        event.put("action", action);
        event.put("url", url);
        event.put("urlref", urlRef);
        if (metadata != null) {
            event.put("metadata", metadata.toMap());
        }
        if (extraData != null) {
            event.put("data", extraData);
        }
        eventQueue.add(event);
    }
}
