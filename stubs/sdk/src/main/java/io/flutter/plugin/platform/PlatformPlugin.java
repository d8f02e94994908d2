// Stand-in for Flutter's PlatformPlugin: applies Dart's system UI requests (none arrive without an engine).
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    private Activity activity;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
    }

    public void updateSystemUiOverlays() {
    }

    public void destroy() {
        activity = null;
    }
}
