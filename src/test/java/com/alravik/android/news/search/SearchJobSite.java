package com.alravik.android.news.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.stubs.server.ContentServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the search, saved-articles, topics and publications tests: one stand-in server on the sample site
 * for the whole test JVM, and the app's HTTP pointed at it (call {@link #route()} before the Application is made).
 */
public final class SearchJobSite {
    private static ContentServer server;
    /** While false, every request of the app fails as if the network were gone. */
    public static volatile boolean online = true;

    private SearchJobSite() {
    }

    public static synchronized ContentServer route() throws Exception {
        if (server == null) {
            server = ContentServer.start(0, Paths.get("../stubs/data"));
        }
        Interceptor toServer = chain -> {
            if (!online) {
                throw new java.net.UnknownHostException("offline");
            }
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(server.getPort()).build()).build());
        };
        ContentRetriever.addTestInterceptor(toServer);
        ContentRetriever.addTestImageInterceptor(toServer);
        ContentRetriever.useTestInterceptors = true;
        online = true;
        // The real Firebase sessions client fails on its background thread under Robolectric (no bound service),
        // and Crashlytics' handler would end the test JVM for it: such a crash is printed instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("uncaught in " + thread.getName() + ": " + e));
        return server;
    }

    /**
     * Starts the app (each test's Application) as a user does, up to the loading screen handing on (the remote config is loaded then, and
     * the content API set up with its site), with the app's HTTP on the stand-in; for screens opened after it.
     */
    public static void startApp() throws Exception {
        route();
        // The content API takes its site from the first config of the JVM: a test before may have set another one.
        java.lang.reflect.Field once = Class.forName("com.alravik.android.content.news.articles.ContentApiKt").getDeclaredField("isInitialized");
        once.setAccessible(true);
        once.setBoolean(null, false);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity loading = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class),
                main.setClassName(app, launcher)).setup().get();
        idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null, 30_000);
    }

    /** Runs the main looper in real time until the condition holds (background loads post back to it). */
    public static boolean idleUntil(BooleanSupplier done, long limitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        return texts(view, new ArrayList<>());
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
