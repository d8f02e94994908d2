package com.alravik.android.news.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.utils.InitializersKt;
import com.alravik.android.stubs.server.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app-start job's test host: one stand-in server with the sample site (stubs/data) for this test sandbox, the
 * app's HTTP pointed at it through ContentRetriever's test seam, and the app-config path made unreachable or
 * answered with a given body when a test says so. Test classes that use it run with
 * {@code @Config(shadows = AppStartSite.MainThreadCallbacks.class)}.
 */
public final class AppStartSite {
    /** The path of the app config (res/values dynamic_config_url). */
    public static final String CONFIG_PATH = "/config/dynamic.json";
    /** When set, requests for the app config fail as with no connection. */
    public static volatile boolean configUnreachable;
    /** When set, the app config is answered with this body instead of the data file. */
    public static volatile String configBody;

    private static ContentServer server;

    private AppStartSite() {
    }

    /** Starts the server once and points the app's HTTP at it; call before the Application is created. */
    public static synchronized ContentServer connect() {
        if (server == null) {
            try {
                server = ContentServer.start(0, Paths.get("../stubs/data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Interceptor toServer = chain -> {
                boolean config = chain.request().url().encodedPath().equals(CONFIG_PATH);
                if (config && configUnreachable) {
                    throw new IOException("app config unreachable");
                }
                if (config && configBody != null) {
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), configBody)).build();
                }
                return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(server.getPort()).build()).build());
            };
            ContentRetriever.addTestInterceptor(toServer);
            ContentRetriever.addTestImageInterceptor(toServer);
            ContentRetriever.useTestInterceptors = true;
        }
        return server;
    }

    /**
     * Lets the Application's background start (preferences opened, HTTP clients built on the app's one task thread)
     * finish, and clears what an earlier test of this sandbox left: the shared config in memory, the config switches.
     */
    public static void reset(Application app) throws Exception {
        InitializersKt.addBackgroundTask(() -> { }).get();
        configUnreachable = false;
        configBody = null;
        ApplicationConfiguration.setAppConfig(app, null);
    }

    /** The launcher activity of the manifest's MAIN/LAUNCHER filter, built and shown. */
    public static Activity launch(Application app) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return open(main.setClassName(app, launcher));
    }

    /** Runs the main looper in step with real time until the app starts an activity of {@code type}; null if it doesn't. */
    public static Activity follow(Class<? extends Activity> type, long limitMs) throws Exception {
        for (long end = System.currentTimeMillis() + limitMs; System.currentTimeMillis() < end; ) {
            step();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return open(next);
            }
        }
        return null;
    }

    /** Runs the main looper until {@code done} holds (true) or the time is up (false). */
    public static boolean await(BooleanSupplier done, long limitMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + limitMs; System.currentTimeMillis() < end; step()) {
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return done.getAsBoolean();
    }

    /** The texts of the shown TextViews under {@code view}. */
    public static List<String> visibleTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void step() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Where the Robolectric host differs from a device: the manifest declares no Firebase sessions service (its
     * AAR manifest is not merged), so binding to it fails as on a device instead of connecting a null binder.
     */
    public static void hostAsDevice(Application app) {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"));
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main thread) only on a Dalvik VM; under Robolectric
     * it takes the plain JVM one and calls back on OkHttp's threads. This gives it the Android platform's main
     * thread callbacks, which the app's listeners (LiveData, MultiLoader, views) rely on.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class MainThreadCallbacks {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            Handler main = new Handler(Looper.getMainLooper());
            return main::post;
        }
    }
}
