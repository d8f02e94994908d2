/*
 * Creates and runs a Flutter engine for one module inside an activity, wiring the engine to that
 * activity's lifecycle, to system UI and to a method channel the module supplies. Construction
 * attaches everything, and lifecycle callbacks forward resume, pause and stop to the engine.
 * detach undoes these attachments and clears the module's view reference.
 */
package com.alravik.android.news.ui.flutterModules

import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alravik.android.news.ui.activity.MyApplication
import io.flutter.FlutterInjector
import io.flutter.embedding.android.ExclusiveAppComponent
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformPlugin

class EngineBindings(
    val component: ExclusiveAppComponent<Activity>,
    var module: FlutterModule): LifecycleObserver {

    val engine: FlutterEngine
    private var platformPlugin: PlatformPlugin?
    val channel: MethodChannel

    init {
        // Requires the application to be MyApplication and the component's activity to be a
        // ComponentActivity; either cast throws otherwise.
        val app = component.appComponent.applicationContext as MyApplication
        val appBundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath()
        val entryPoint = DartExecutor.DartEntrypoint(appBundlePath, module.dartEntryPoint)
        engine = app.engines.createAndRunEngine(component.appComponent, entryPoint)
        platformPlugin = PlatformPlugin(component.appComponent, engine.platformChannel)
        engine.activityControlSurface.attachToActivity(
            component,
            (component.appComponent as ComponentActivity).lifecycle
        )
        // Monitor lifecycle to forward resume, pause and stop to the engine.
        (component.appComponent as ComponentActivity).lifecycle.addObserver(this)

        // Posting to a Handler on the current thread's looper defers attaching the view until the
        // current message finishes, so the attach runs after construction completes.
        Handler().post {
            module.view?.attachToFlutterEngine(engine)
        }

        channel = module.buildMethodChannel(engine, app)
    }

    fun detach() {
        // Clears the channel handler first, so no further Dart calls reach the module while the
        // rest is torn down.
        channel.setMethodCallHandler(null)
        (component.appComponent as ComponentActivity).lifecycle.removeObserver(this)
        engine.activityControlSurface.detachFromActivity()
        platformPlugin?.destroy()
        platformPlugin = null
        engine.lifecycleChannel.appIsDetached()
        module.view?.detachFromFlutterEngine()
        module.view = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resumeActivity() {
        engine.lifecycleChannel.appIsResumed()
        // Resuming also reapplies the system UI overlay settings held by the platform plugin.
        platformPlugin?.updateSystemUiOverlays()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pauseActivity() {
        // Flutter's state names differ from the activity's: pause maps to inactive and stop maps
        // to paused.
        engine.lifecycleChannel.appIsInactive()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stopActivity() {
        engine.lifecycleChannel.appIsPaused()
    }

    interface FlutterModule {
        val dartEntryPoint: String
        var view: FlutterView?
        fun buildMethodChannel(engine: FlutterEngine, context: Context): MethodChannel
        fun update(context: Context)
    }
}
