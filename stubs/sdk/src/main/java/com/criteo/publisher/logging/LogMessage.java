// Stand-in for a Criteo SDK internal: one log line and its level.
package com.criteo.publisher.logging;

public class LogMessage {
    final int level;
    final String message;

    public LogMessage(int level, String message) {
        this.level = level;
        this.message = message;
    }
}
