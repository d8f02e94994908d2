// Stand-in for Flutter's LifecycleChannel: keeps the app state the Dart side would be told.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class LifecycleChannel {
    private String lastState;

    public LifecycleChannel(DartExecutor dartExecutor) {
    }

    public void appIsInactive() {
        lastState = "AppLifecycleState.inactive";
    }

    public void appIsResumed() {
        lastState = "AppLifecycleState.resumed";
    }

    public void appIsPaused() {
        lastState = "AppLifecycleState.paused";
    }

    public void appIsDetached() {
        lastState = "AppLifecycleState.detached";
    }
}
