// Stand-in for Flutter's ExclusiveAppComponent: the one Android component an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
