// Stand-in for Flutter's FlutterLoader: where the app's Flutter assets would be.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    static final String DEFAULT_FLUTTER_ASSETS_DIR = "flutter_assets";

    public String findAppBundlePath() {
        return DEFAULT_FLUTTER_ASSETS_DIR;
    }
}
