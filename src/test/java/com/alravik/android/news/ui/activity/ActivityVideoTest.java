package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/** A front's video on the sample site: after the preroll's time runs out, the best rendition plays. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityVideoTest {

    /** An asset of the sample site, as the app's content API gives it to a front. */
    static Content asset(String id) throws InterruptedException {
        Content[] loaded = {null};
        ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(RuntimeEnvironment.getApplication()), id, ContentApiKt.getDefaultSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH,
                300000L, true, true, true, new ContentRetrievalListener<Content>() {
                    @Override
                    public void onResponse(Content content) {
                        loaded[0] = content;
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError("asset " + id + " not loaded", e);
                    }
                });
        AppStartSite.await(() -> loaded[0] != null, 20_000);
        return loaded[0];
    }

    @Test
    public void theChosenRenditionPlaysAfterThePreroll() throws Exception {
        Context app = AppStartSite.appWithConfig();
        Video video = (Video) asset("100401");
        ActivityVideo screen = Robolectric.buildActivity(ActivityVideo.class,
                ActivityVideo.getExternalIntentForFront(app, video, "news", 3, "The Riverton Ledger", "news", "standalone"))
                .setup().get();
        PlayerView view = screen.findViewById(R.id.player_view);
        AppStartSite.await(() -> view.getPlayer() != null, 20_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the preroll's timeout (ImaPlayer, 8 s)

        Player player = view.getPlayer();
        MediaItem playing = player.getCurrentMediaItem();
        assertTrue(playing.playbackProperties.uri.toString().endsWith("/media/100401-720.mp4"));
        assertTrue(player.getPlayWhenReady());
    }
}
