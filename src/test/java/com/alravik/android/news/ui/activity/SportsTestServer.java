package com.alravik.android.news.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Messenger;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.stubs.server.ContentServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6's tests (weather, scores, coaches poll, crosswords): one stand-in back end on the sample site for the
 * whole test JVM, reached through the app's test interceptor seam (host and port rewritten, path kept).
 */
public final class SportsTestServer {
    private static ContentServer server;

    private SportsTestServer() {
    }

    /** Starts the server once and points the app's HTTP at it; call before the Application is made. */
    public static synchronized void use() throws Exception {
        if (server == null) {
            server = ContentServer.start(0, Paths.get("../stubs/data"));
        }
        Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                .newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build()).build());
        ContentRetriever.addTestInterceptor(toServer);
        ContentRetriever.addTestImageInterceptor(toServer);
        ContentRetriever.useTestInterceptors = true;
    }

    /**
     * The manifest's Application, made now. Firebase Sessions binds its lifecycle service; Robolectric would
     * connect it with no binder, and the SDK's send then fails on a background thread (Crashlytics exits the
     * JVM): the service gets a local messenger that takes the messages. Then the site's app config is loaded
     * from the stand-in, as the loading screen does before any of these screens opens.
     */
    public static Application app() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        AtomicReference<Object> loaded = new AtomicReference<>();
        ApplicationConfiguration.loadAppConfig(app, UrlProducer.produceDynamicConfigUrl(app),
                new ContentRetrievalListener<ApplicationConfiguration>() {
                    @Override
                    public void onResponse(ApplicationConfiguration config) {
                        loaded.set(config);
                    }

                    @Override
                    public void onError(Exception e) {
                        loaded.set(e);
                    }
                });
        if (!idleUntil(() -> loaded.get() != null, 10_000) || !(loaded.get() instanceof ApplicationConfiguration)) {
            throw new AssertionError("app config not loaded: " + loaded.get());
        }
        return app;
    }

    /** Runs the main looper in step with real time until the condition holds (background loads post back). */
    public static boolean idleUntil(BooleanSupplier condition, long limitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    /** The texts of the shown text views under the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
