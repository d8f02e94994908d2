// Stand-in for Flutter's BinaryMessenger: the engine's channel messenger, with no Dart side.
package io.flutter.plugin.common;

public class BinaryMessenger {

    /** No Dart code runs here, so no call reaches the handler. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    }
}
