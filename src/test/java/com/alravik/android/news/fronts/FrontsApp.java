package com.alravik.android.news.fronts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.ui.activity.ActivityLoading;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.stubs.server.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the fronts job: one stand-in back end (stubs/data) for the test JVM, the app's HTTP pointed
 * at it before the Application is made (tests use {@code @LazyApplication(ON)}), and the app started as a user
 * starts it, past loading (onboarding marked done) to the navigation screen. The content API client and its
 * site code are set once per sandbox (ContentRetriever, ContentApi), so the tests using this run in the native
 * graphics sandbox, apart from tests that point them elsewhere.
 */
public final class FrontsApp {
    private static final long STEP_MS = 25;
    private static ContentServer server;

    private FrontsApp() {
    }

    /** The app's HTTP goes to the one stand-in server; call before the Application is made. */
    public static synchronized ContentServer server() {
        // Under Robolectric, Firebase Sessions' service binding yields no binder and its background send throws;
        // the Crashlytics handler (installed with each app, wrapping the default one) then ends the JVM unless it
        // has a default handler to hand on to. Report such throws instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        if (server == null) {
            try {
                server = ContentServer.start(0, Paths.get("../stubs/data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            int port = server.getPort();
            Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
            ContentRetriever.addTestInterceptor(toServer);
            ContentRetriever.addTestImageInterceptor(toServer);
        }
        ContentRetriever.useTestInterceptors = true;
        return server;
    }

    /** Starts the launcher (loading) with onboarding done and returns the navigation screen it hands over to. */
    public static ActivityNavigation startNavigation() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        OnBoardingView.setOnBoardingAcknowledged(app);
        Activity loading = Robolectric.buildActivity(ActivityLoading.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivityLoading.class))
                .setup().get();
        Intent[] next = new Intent[1];
        runUntil(20_000, () -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
        if (next[0] == null) {
            throw new AssertionError("loading did not hand over");
        }
        ActivityNavigation nav = Robolectric.buildActivity(ActivityNavigation.class, next[0]).setup().get();
        return nav;
    }

    /**
     * Runs the main looper until done or the limit (real time): its clock runs at twice real time, so the app's
     * own waits (minimum splash time, loader timeouts) pass sooner while loads finish on other threads.
     */
    public static boolean runUntil(long limitMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + limitMs;
        while (!done.getAsBoolean()) {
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

    /** The texts shown under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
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
}
