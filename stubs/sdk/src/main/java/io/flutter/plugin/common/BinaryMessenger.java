// Stand-in for Flutter's BinaryMessenger: routes method calls between Android handlers and the Dart side, by channel name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Without an engine, messages are objects rather than encoded bytes. Calls to Dart go nowhere;
 * calls from Dart are made through handleMessageFromDart (by a test or a host standing in for it).
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a call from the Dart side to the channel's handler; with none, it is not implemented. */
    public void handleMessageFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
