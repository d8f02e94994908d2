// Stand-in for Flutter's FlutterView: an empty container (no engine renders into it here).
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine != null && this.flutterEngine != flutterEngine) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }
}
