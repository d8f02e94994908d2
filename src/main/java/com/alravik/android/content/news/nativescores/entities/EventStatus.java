/*
 * Maps each event status to the lowercase string used in feed data and parses such strings back;
 * text it does not recognize becomes Unknown.
 */
package com.alravik.android.content.news.nativescores.entities;

public enum EventStatus {
    Unknown("unknown"), PreGame("pre-event"), MidEvent("mid-event"), PostGame("post-event"), Postponed("postponed");

    private final String string;

    EventStatus(final String string) {
        this.string = string;
    }

    public String toString() {
        return this.string;
    }

    public static EventStatus getStatus(final String string) {
        if (string == null || string.length() == 0) {
            return Unknown;
        }
        for (EventStatus value: values()) {
            // Exact, case-sensitive match: "post-event" gives PostGame, "Post-Event" gives
            // Unknown.
            if (string.equals(value.toString())) {
                return value;
            }
        }
        return Unknown;
    }
}
