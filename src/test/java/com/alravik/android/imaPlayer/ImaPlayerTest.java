package com.alravik.android.imaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Rendition;
import com.alravik.android.content.news.articles.entities.Video;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The video screens' player: the preroll of the ad tag first, then the rendition the selector picks. */
@RunWith(RobolectricTestRunner.class)
public class ImaPlayerTest {

    private static Rendition rendition(long rate) {
        return new Rendition() {
            @Override public String getUrl() { return "https://video.example/clip_" + rate + ".mp4"; }
            @Override public long getEncodingRate() { return rate; }
            @Override public boolean isAudioOnly() { return false; }
        };
    }

    private static Video video(Content.ContentType type, long... rates) {
        List<Rendition> renditions = new java.util.ArrayList<>();
        for (long rate : rates) renditions.add(rendition(rate));
        return (Video) Proxy.newProxyInstance(Video.class.getClassLoader(), new Class<?>[]{Video.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRenditions": return renditions;
                        case "getContentType": return type;
                        case "getId": return "300";
                        case "getDateCreated": return java.util.Calendar.getInstance();
                        case "hashCode": return 300;
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == long.class ? 0L
                                : method.getReturnType() == int.class ? 0
                                : method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    @Test
    public void renditionIsTheBestOneThePlayerCanTake() {
        List<Rendition> renditions = Arrays.asList(rendition(800000), rendition(2000000), rendition(1200000));
        assertEquals(2000000, RenditionSelectorKt.pickRenditionOnBitrate(renditions, false).getEncodingRate());
        // 360 video: the highest rate under the cap, else the lowest
        assertEquals(1200000, RenditionSelectorKt.pickRenditionOnBitrate(renditions, true).getEncodingRate());
        assertEquals(1300000, RenditionSelectorKt.pickRenditionOnBitrate(
                Arrays.asList(rendition(2000000), rendition(1300000)), true).getEncodingRate());
        assertEquals("https://video.example/clip_1200000.mp4",
                Utils.extractVideoUrl(video(Content.ContentType.VRVIDEO, 800000, 2000000, 1200000)));
    }

    private static ImaPlayer start(Activity activity, PlayerView view, String tag, Video video, boolean[] done) {
        ImaPlayer[] holder = new ImaPlayer[1];
        holder[0] = new ImaPlayer(activity, tag, video, "standalone", 1080, 1920, () -> {
            holder[0].currentPosition = 5000L;
            holder[0].init(activity, view, video, false, true);
            holder[0].setCompleteCallback(() -> done[0] = true);
        }, "1", "", false, "c3", "News", "https://www.example.com");
        return holder[0];
    }

    @Test
    public void withoutPrerollTheChosenRenditionPlaysFromThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView view = new PlayerView(activity);
        boolean[] done = {false};
        Video video = video(Content.ContentType.VIDEO, 800000, 2000000);
        ImaPlayer player = start(activity, view, "", video, done);
        assertNull("the caller is wired only after the constructor", view.getPlayer());

        shadowOf(Looper.getMainLooper()).idle();
        Player exo = view.getPlayer();
        MediaItem item = exo.getCurrentMediaItem();
        assertEquals("https://video.example/clip_2000000.mp4", item.playbackProperties.uri.toString());
        assertEquals(5000L, player.getCurrentPosition());
        assertTrue(exo.getPlayWhenReady());

        player.setPlayPause(false);
        assertFalse(exo.getPlayWhenReady());
        player.release();
    }

    @Test
    public void aPrerollThatNeverComesGivesWayToTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView view = new PlayerView(activity);
        boolean[] done = {false};
        ImaPlayer player = start(activity, view,
                "https://pubads.g.doubleclick.net/gampad/ads?iu=/7070/news&url=[referrer_url]&correlator=[timestamp]",
                video(Content.ContentType.VIDEO, 800000), done);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getPlayer().getCurrentMediaItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImaPlayer.AD_START_TIMEOUT_MS));
        assertEquals("https://video.example/clip_800000.mp4",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        player.release();
    }

    @Test
    public void aStandalonePrerollWithoutAdCompletesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        ImaPlayer[] holder = new ImaPlayer[1];
        holder[0] = new ImaPlayer(activity, "", null, "standalone", 1080, 1920, () -> {
            holder[0].setCompleteCallback(() -> done[0] = true);
            holder[0].init(activity, new PlayerView(activity), null, false, true);
        }, "-1", "slot", false, "c3", "News", "https://www.example.com");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        holder[0].release();
    }
}
