package com.alravik.android.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.alravik.android.audioplayer.app.ExoPlayerAudioService;
import com.alravik.android.audioplayer.models.ContentAudio;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;

/** Listening to an article: its clip is looked up on the audio service, then played by the foreground player service. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0, Paths.get("../stubs/data"));
        ContentRetriever.addTestInterceptor(chain -> {
            HttpUrl local = chain.request().url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        });
        ContentRetriever.useTestInterceptors = true;
        app = RuntimeEnvironment.getApplication();
        ContentRetriever.initRetrofit(app);
        ContentRetriever.getRetrofitInitializer().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Content content(String id, Content.ContentType type) {
        return (Content) Proxy.newProxyInstance(Content.class.getClassLoader(), new Class<?>[]{Content.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getContentType": return type;
                        case "hashCode": return id.hashCode();
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
    }

    private static ContentAudio fetch(Content content) throws InterruptedException {
        AtomicReference<ContentAudio> result = new AtomicReference<>();
        boolean[] done = {false};
        AudioPlayerUtil.INSTANCE.getAudio(content, audio -> {
            result.set(audio);
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the audio service", done[0]);
        return result.get();
    }

    @Test
    public void playsTheArticlesClipInTheForegroundService() throws Exception {
        Content article = content("100102", Content.ContentType.TEXT);
        ContentAudio audio = fetch(article);
        assertNotNull(audio);
        assertEquals("Otters win home opener in overtime", audio.getTitle());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/media/audio/100102.mp3", audio.getAudioUrl());

        // The system creates the bound service from the intent AudioPlayerUtil binds with.
        Intent intent = new Intent(app, ExoPlayerAudioService.class).putExtra(AudioPlayerUtil.AUDIO_INTENT_KEY, audio);
        ExoPlayerAudioService service = Robolectric.buildService(ExoPlayerAudioService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExoPlayerAudioService.class), binder);

        AudioPlayerUtil.INSTANCE.play(app, audio, article);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AudioPlayerUtil.INSTANCE.hasStarted());
        assertEquals(audio.getAudioUrl(),
                AudioPlayerUtil.INSTANCE.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(AudioPlayerUtil.INSTANCE.getPlayer().getPlayWhenReady());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("not a foreground service", notification);
        assertEquals(audio.getTitle(), shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void tappingListenAgainPausesTheClipWhileItLoads() throws Exception {
        Content article = content("100101", Content.ContentType.TEXT);
        ContentAudio audio = fetch(article);
        Intent intent = new Intent(app, ExoPlayerAudioService.class).putExtra(AudioPlayerUtil.AUDIO_INTENT_KEY, audio);
        ExoPlayerAudioService service = Robolectric.buildService(ExoPlayerAudioService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExoPlayerAudioService.class), service.onBind(intent));
        AudioPlayerUtil.INSTANCE.play(app, audio, article);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayerUtil.INSTANCE.getPlayer().getPlayWhenReady());

        // Nothing is heard yet (the clip is still loading); the second tap pauses it.
        AudioPlayerUtil.INSTANCE.play(app, audio, article);
        assertFalse(AudioPlayerUtil.INSTANCE.getPlayer().getPlayWhenReady());
    }

    @Test
    public void onlyTextArticlesHaveAClip() throws Exception {
        assertNull(fetch(content("100102", Content.ContentType.VIDEO)));
        assertNull(fetch(content("999999", Content.ContentType.TEXT)));
    }
}
