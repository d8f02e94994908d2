// Stand-in for Flutter's DartExecutor: the engine's messenger; no Dart code runs.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private DartEntrypoint entrypoint;

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /** Records the entry point; there is no Dart VM to run it. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            throw new IllegalStateException("This DartExecutor has already run an entrypoint.");
        }
        entrypoint = dartEntrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
