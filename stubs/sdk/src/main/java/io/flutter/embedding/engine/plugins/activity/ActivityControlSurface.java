// Stand-in for Flutter's ActivityControlSurface: the activity an engine is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public class ActivityControlSurface {
    private ExclusiveAppComponent<Activity> exclusiveActivity;

    /** A newly attached activity takes the engine from the one before it. */
    public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle) {
        if (this.exclusiveActivity != null && this.exclusiveActivity != exclusiveActivity) {
            this.exclusiveActivity.detachFromFlutterEngine();
        }
        this.exclusiveActivity = exclusiveActivity;
    }

    public void detachFromActivity() {
        exclusiveActivity = null;
    }
}
