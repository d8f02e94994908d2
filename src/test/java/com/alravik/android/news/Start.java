package com.alravik.android.news;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.stubs.server.ContentServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The program's start (README "Start"), not a test: the app as a user starts it, on the stand-in back end
 * serving the sample site (stubs/data). The Application and the launcher come from the manifest; the main
 * looper runs until the first screen after loading has settled; its visible texts are printed and a PNG of it
 * is written to target/start.png. Left out of `mvn test` by app/pom.xml; run it with
 * {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made only after the app's HTTP seam is set
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = AppStartSite.MainThreadCallbacks.class) // Retrofit calls back on the main thread, as on a device
public class Start {
    private static final long LIMIT_MS = 90_000, SETTLED_MS = 3_000, STEP_MS = 50;

    @Test
    public void start() throws Exception {
        try (ContentServer server = ContentServer.start(0, Paths.get("../stubs/data"))) {
            // Every request of the app's clients goes to the stand-in, path and query kept.
            Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build()).build());
            ContentRetriever.addTestInterceptor(toServer);
            ContentRetriever.addTestImageInterceptor(toServer);
            ContentRetriever.useTestInterceptors = true;

            Application app = RuntimeEnvironment.getApplication(); // the manifest's Application, created here
            if (Boolean.getBoolean("onboarded")) { // -Donboarded: onboarding was completed on an earlier run
                OnBoardingView.setOnBoardingAcknowledged(app);
            }
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            assertFalse("no MAIN/LAUNCHER activity in the manifest", launchers.isEmpty());
            String launcher = launchers.get(0).activityInfo.name;
            System.out.println("application " + app.getClass().getName() + ", launcher " + launcher + ", server " + server.getBaseUrl());
            Activity screen = open(main.setClassName(app, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // Run the main looper in step with real time (background loads post back to it), follow each
            // activity started, and stop once a screen other than the launcher keeps the same texts.
            String texts = "";
            long now = System.currentTimeMillis(), end = now + LIMIT_MS, settledFrom = now;
            while (now < end && (screen.getClass().getName().equals(launcher) || now - settledFrom < SETTLED_MS)) {
                Thread.sleep(STEP_MS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                now = System.currentTimeMillis();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    screen = open(next);
                    settledFrom = now;
                } else {
                    String shown = String.join("\n", visibleTexts(screen.getWindow().getDecorView(), new ArrayList<>()));
                    if (!shown.equals(texts)) {
                        texts = shown;
                        settledFrom = now;
                    }
                }
            }
            System.out.println("screen " + screen.getClass().getName() + (now >= end ? " (time limit reached)" : "") + ":\n" + texts);

            View root = screen.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> visibleTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
