package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.imaPlayer.ImaPlayer;
import com.alravik.android.news.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;

/** A front's video playlist on the sample site: when a video ends, the next one of the list plays. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityVideoPlaylistTest {

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String playing(PlayerView view) {
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    @Test
    public void theNextVideoPlaysWhenOneEnds() throws Exception {
        Context app = AppStartSite.appWithConfig();
        VideoPlaylist playlist = (VideoPlaylist) ActivityVideoTest.asset("100501");
        ActivityVideoPlaylist screen = Robolectric.buildActivity(ActivityVideoPlaylist.class,
                ActivityVideoPlaylist.getExternalIntentForFront(app, playlist, "news", 4, "The Riverton Ledger", "news"))
                .setup().get();
        PlayerView view = screen.findViewById(R.id.player_view);
        AppStartSite.await(() -> view.getPlayer() != null, 20_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the preroll's timeout (ImaPlayer, 8 s)
        assertEquals("/media/100401-720.mp4", playing(view));

        // The player reports the end of the video (no media plays to its end under Robolectric).
        ImaPlayer player = (ImaPlayer) field(screen, ActivityVideoPlaylist.class, "videoPlayer");
        ((ImaPlayer.CompleteCallback) field(player, ImaPlayer.class, "completeCallback")).onComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the next one's preroll times out too

        assertEquals("/media/100402-720.mp4", playing(view));
        assertEquals("Highlights: Otters beat Lakeport in overtime",
                ((android.widget.TextView) screen.findViewById(R.id.video_title)).getText().toString());
        assertTrue(view.getPlayer().getPlayWhenReady());
    }
}
