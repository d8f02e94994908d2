package com.alravik.android.news.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.stubs.server.ContentServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import org.robolectric.Robolectric;

/**
 * The media screens' tests reach the stand-in back end (sample site in stubs/data) as the start does: one server
 * for the whole test JVM (its port kept in a system property, so every Robolectric sandbox finds it), and the app's
 * HTTP seam pointed at it. Call {@link #pointApp()} before the Application is created (tests use LazyApplication),
 * then {@link #loadAppConfig} for the site's app config, as the loading screen would have loaded it.
 * The sample site is served from a copy whose app config also carries the gallery ad spacing
 * (fullscreenGalleryFirstAdAfterSlideNumber, fullscreenGalleryAdFrequency) that stubs/data/config/dynamic.json lacks.
 */
final class MediaJobServer {
    private static final String PORT = "jobmedia.server.port";

    private MediaJobServer() {
    }

    private static Path siteData() throws IOException {
        Path from = Paths.get("../stubs/data"), to = Paths.get("target/jobmedia-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path config = to.resolve("config/dynamic.json");
        ObjectMapper json = new ObjectMapper();
        ObjectNode root = (ObjectNode) json.readTree(config.toFile());
        ObjectNode ads = (ObjectNode) root.findParent("deviceBuckets");
        if (!ads.has("fullscreenGalleryAdFrequency")) {
            ads.put("fullscreenGalleryFirstAdAfterSlideNumber", 2).put("fullscreenGalleryAdFrequency", 4);
        }
        json.writeValue(config.toFile(), root);
        return to;
    }

    static synchronized int pointApp() {
        if (System.getProperty(PORT) == null) {
            try {
                ContentServer server = ContentServer.start(0, siteData());
                System.setProperty(PORT, String.valueOf(server.getPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        int port = Integer.parseInt(System.getProperty(PORT));
        // The content API keeps the URL pattern of its first setting in the JVM (another test's may come first):
        // its GraphQL path goes to the stand-in's whatever host that pattern named.
        Interceptor toServer = chain -> {
            HttpUrl url = chain.request().url();
            String path = url.encodedPath().matches("/(origin-staging-)?graphql/?") ? "/content" + url.encodedPath() : url.encodedPath();
            return chain.proceed(chain.request().newBuilder().url(url.newBuilder()
                    .scheme("http").host("127.0.0.1").port(port).encodedPath(path).build()).build());
        };
        ContentRetriever.addTestInterceptor(toServer);
        ContentRetriever.addTestImageInterceptor(toServer);
        ContentRetriever.useTestInterceptors = true;
        return port;
    }

    /** The site's app config, loaded the way the loading screen loads it. */
    static void loadAppConfig(Context context) throws Exception {
        // The config's tasks start Firebase, whose sessions SDK binds its own service; without a binder from it (no
        // service is bound by itself under Robolectric) the SDK's thread fails and Crashlytics ends the process.
        Application app = (Application) context.getApplicationContext();
        Class<? extends Service> sessions = Class.forName("com.google.firebase.sessions.SessionLifecycleService").asSubclass(Service.class);
        Intent bind = new Intent(app, sessions);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, sessions),
                Robolectric.buildService(sessions, bind).create().get().onBind(bind));
        boolean[] done = {false};
        ApplicationConfiguration.loadAppConfig(context, UrlProducer.produceDynamicConfigUrl(context),
                new ContentRetrievalListener<ApplicationConfiguration>() {
                    @Override
                    public void onResponse(ApplicationConfiguration config) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError("app config not loaded", e);
                    }
                });
        settle(() -> done[0]);
    }

    /** Runs the main looper in step with real time (the server answers on other threads) until done, 20 s at most. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
