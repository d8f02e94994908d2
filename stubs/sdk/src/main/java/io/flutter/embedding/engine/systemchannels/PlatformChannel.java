// Stand-in for Flutter's PlatformChannel: the engine's platform messages (none without Dart).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class PlatformChannel {
    public PlatformChannel(DartExecutor dartExecutor) {
    }
}
