package com.alravik.android.news.settingsjobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.stubs.server.ContentServer;

import java.nio.file.Paths;

import okhttp3.Interceptor;
import org.robolectric.RuntimeEnvironment;

/**
 * One stand-in server on the sample site (stubs/data) for the whole test JVM, as Start starts it: every request of
 * the app's clients goes there, path and query kept. Call before the Application is created (@LazyApplication):
 * the app builds its HTTP clients then.
 */
public final class SampleSite {
    private static ContentServer server;

    private SampleSite() {
    }

    public static synchronized ContentServer start() {
        if (server == null) {
            try {
                server = ContentServer.start(0, Paths.get("../stubs/data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set again on every call: another test of the JVM may have pointed the app's HTTP elsewhere since.
        int port = server.getPort();
        Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                .newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
        ContentRetriever.addTestInterceptor(toServer);
        ContentRetriever.addTestImageInterceptor(toServer);
        ContentRetriever.useTestInterceptors = true;
        return server;
    }

    /**
     * The manifest's Application, created now, on the stand-in server, its content API set up as the app start does. Robolectric binds no service, so the Firebase
     * sessions client (started by the Application) would message a null binder and Crashlytics' handler would end
     * the JVM: its lifecycle service is given a messenger that takes the messages, as the system's bound service would.
     */
    public static Application app() {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // The content API as the app's config tasks set it (another test of this JVM may have set its own).
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(app);
        ContentApiKt.initContentApiService(app, config.getContentApiUrlPattern(), app.getString(R.string.content_api_key), config.getSiteCode());
        // When the bind result comes too late all the same, the sessions client's failure on its Firebase thread is
        // logged rather than handed to Crashlytics' handler (which ends the JVM); other threads keep the handler.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (thread.getName().startsWith("Firebase Background Thread") || crashHandler == null) {
                error.printStackTrace();
            } else {
                crashHandler.uncaughtException(thread, error);
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        return app;
    }

    /** Loads the site's navigation as ActivityLoading does (its URL, then the load), so later reads get it. */
    public static void loadNavigation(Application app) throws InterruptedException {
        NewsContent.setNavConfigUrl(UrlProducer.produceNavigationConfigUrl(app));
        boolean[] done = new boolean[1];
        NewsContent.loadNav(app, new ContentRetrievalListener<Navigation>() {
            @Override public void onResponse(Navigation response) { done[0] = true; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        }, R.raw.nav_config);
        for (long end = System.currentTimeMillis() + 10_000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
