package com.alravik.android.news.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.stubs.server.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import org.robolectric.RuntimeEnvironment;

/**
 * The article job's tests reach the stand-in back end the way the start does: one server on the sample site
 * for the whole test JVM, the app's HTTP pointed at it before the (lazy) Application is made.
 */
final class ArticleJobSupport {
    private static ContentServer server;
    private static boolean configLoaded;

    private ArticleJobSupport() {
    }

    static synchronized Application startApp() throws Exception {
        if (server == null) {
            Path data = Files.isDirectory(Paths.get("../stubs/data")) ? Paths.get("../stubs/data") : Paths.get("stubs/data");
            server = ContentServer.start(0, data);
        }
        int port = server.getPort();
        Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                .newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        ContentRetriever.addTestInterceptor(toServer);
        ContentRetriever.addTestImageInterceptor(toServer);
        ContentRetriever.useTestInterceptors = true;
        // Android's runtime has a default handler that Crashlytics hands on to; without one it exits the JVM
        // (the Firebase sessions service can't be bound here and fails on a background thread).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        Application app = RuntimeEnvironment.getApplication();
        if (configLoaded) {
            return app;
        }
        // The remote app config, as the loading screen loads it (these tests open their screens directly);
        // it stays the app's config for the rest of the JVM.
        AtomicBoolean loaded = new AtomicBoolean();
        ApplicationConfiguration.loadAppConfig(app, UrlProducer.produceDynamicConfigUrl(app),
                new ContentRetrievalListener<ApplicationConfiguration>() {
                    @Override
                    public void onResponse(ApplicationConfiguration config) {
                        loaded.set(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError("app config", e);
                    }
                });
        if (!idleUntil(loaded::get)) {
            throw new AssertionError("app config not loaded");
        }
        configLoaded = true;
        return app;
    }

    static String baseUrl() {
        return server.getBaseUrl();
    }

    /** Runs the main looper in step with real time (background loads post back to it) until done or 60 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    static String shownText(Activity activity) {
        return String.join("\n", shownTexts(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    private static List<String> shownTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
