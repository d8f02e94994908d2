package com.alravik.android.utils.parselyandroid;

import android.content.Context;

import java.util.Map;

/** Stand-in for the Parse.ly tracker: the calls ParselyUtility makes, which report nothing. */
public class ParselyTracker {

    private static ParselyTracker instance;

    private ParselyTracker() {
    }

    /** @return the tracker, or null before one was made with {@link #sharedInstance(String, Context)} */
    public static ParselyTracker sharedInstance() {
        return instance;
    }

    public static ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) {
            instance = new ParselyTracker();
        }
        return instance;
    }

    public void trackPageview(String url, String urlRef, ParselyMetadata metadata, Map<String, Object> extraData) {
    }

    public void startEngagement(String url, Map<String, Object> extraData) {
    }

    public void stopEngagement() {
    }

    public void trackPlay(String url, String urlRef, ParselyVideoMetadata videoMetadata, Map<String, Object> extraData) {
    }

    public void trackPause() {
    }

    public void flushEventQueue() {
    }
}
