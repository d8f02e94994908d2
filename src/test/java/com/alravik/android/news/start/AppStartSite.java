package com.alravik.android.news.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.utils.InitializersKt;
import com.alravik.android.stubs.server.ContentServer;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The job tests' host: one stand-in server with the sample site (stubs/data) for the test JVM, the app's HTTP
 * pointed at it through ContentRetriever's test seam before the Application is made (tests use
 * {@code @LazyApplication(ON)}), the network or the app-config path failed or answered with a given body when a test
 * says so, and the app started as a user starts it.
 */
public final class AppStartSite {
    /** The path of the app config (res/values dynamic_config_url). */
    public static final String CONFIG_PATH = "/config/dynamic.json";
    /** When set, requests for the app config fail as with no connection. */
    public static volatile boolean configUnreachable;
    /** When set, the app config is answered with this body instead of the data file. */
    public static volatile String configBody;
    /** While false, every request of the app fails as if the network were gone. */
    public static volatile boolean online = true;

    private static final long STEP_MS = 25;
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
                if (!online) {
                    throw new UnknownHostException("offline");
                }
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
     * The manifest's Application, made now on the stand-in server, once its background start
     * (preferences opened, HTTP clients built on the app's one task thread) is done.
     */
    public static Application app() {
        connect();
        Application app = RuntimeEnvironment.getApplication();
        try {
            InitializersKt.addBackgroundTask(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError("the app's background start failed", e);
        }
        return app;
    }

    /** Clears what an earlier test of this sandbox left: the shared config in memory, the switches. */
    public static void reset(Application app) {
        configUnreachable = false;
        configBody = null;
        online = true;
        ApplicationConfiguration.setAppConfig(app, null);
    }

    /** The Application with the site's app config loaded the way the loading screen loads it, for screens opened directly. */
    public static Application appWithConfig() {
        Application app = app();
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
        if (!await(() -> loaded.get() != null, 20_000) || !(loaded.get() instanceof ApplicationConfiguration)) {
            throw new AssertionError("app config not loaded: " + loaded.get());
        }
        return app;
    }

    /** The launcher activity of the manifest's MAIN/LAUNCHER filter, built and shown. */
    public static Activity launch(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return open(main.setClassName(app, launcher));
    }

    /**
     * Starts the app as a user does, up to the loading screen handing on (the remote config and the navigation are
     * loaded then, the content API set up with its site), for screens opened after it; returns the loading screen.
     */
    public static Activity startApp() {
        Activity loading = launch(app());
        if (!await(() -> shadowOf(loading).peekNextStartedActivity() != null, 30_000)) {
            throw new AssertionError("loading did not hand over");
        }
        return loading;
    }

    /** Starts the launcher with onboarding done and returns the navigation screen it hands over to. */
    public static ActivityNavigation startNavigation() {
        OnBoardingView.setOnBoardingAcknowledged(app());
        return (ActivityNavigation) open(shadowOf(startApp()).getNextStartedActivity());
    }

    /** Runs the main looper until the app starts an activity of {@code type}, and shows it; null if it doesn't. */
    public static Activity follow(Class<? extends Activity> type, long limitMs) {
        Intent[] next = new Intent[1];
        return await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()), limitMs)
                ? open(next[0]) : null;
    }

    /**
     * Runs the main looper until {@code done} holds (true) or the time is up (false). Its clock runs at twice real
     * time, so the app's own waits (minimum splash time, loader timeouts) pass sooner while loads finish on other threads.
     */
    public static boolean await(BooleanSupplier done, long limitMs) {
        for (long end = System.currentTimeMillis() + limitMs; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * STEP_MS));
        }
        return true;
    }

    /** The texts of the shown text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The texts shown in an activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown text view under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text (its nearest clickable view) as a user would; false when it is not shown. */
    public static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * Where the Robolectric host differs from a device: the manifest declares no Firebase sessions service (its
     * AAR manifest is not merged), so binding to it fails as on a device instead of connecting a null binder.
     */
    private static void hostAsDevice(Application app) {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"));
    }

    /**
     * Where the Robolectric host differs from a device: it creates no content provider of the manifest before the
     * Application, so Firebase's init provider (merged from its AAR on a device) has not run when MyApplication's start
     * tasks ask Crashlytics, and the rest of that task (Realm, the reading history) would be skipped. This does what
     * that provider does first; the sessions service is unbindable as in {@link #hostAsDevice}. Set for every test in
     * robolectric.properties.
     */
    @Implements(className = "com.alravik.android.news.ui.activity.MyApplication", isInAndroidSdk = false)
    public static class ProvidersFirst extends ShadowApplication {
        @RealObject
        private Application app;

        @Implementation
        protected void onCreate() {
            hostAsDevice(app);
            FirebaseApp.initializeApp(app);
            reflector(MyApplicationOnCreate.class, app).onCreate();
        }
    }

    @ForType(className = "com.alravik.android.news.ui.activity.MyApplication")
    public interface MyApplicationOnCreate {
        @Direct
        void onCreate();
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
