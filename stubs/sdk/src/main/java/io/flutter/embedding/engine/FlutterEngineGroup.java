// Stand-in for Flutter's FlutterEngineGroup: makes engines (without a Dart VM) for entry points.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    private final List<FlutterEngine> activeEngines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        activeEngines.add(engine);
        return engine;
    }
}
