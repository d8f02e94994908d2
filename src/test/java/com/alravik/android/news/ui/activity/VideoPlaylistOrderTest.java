package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alravik.android.content.news.articles.entities.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** The playlist's order: which video follows which, and where an unknown id starts. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistOrderTest {

    private static Video video(String id) {
        return (Video) Proxy.newProxyInstance(Video.class.getClassLoader(), new Class<?>[]{Video.class},
                (proxy, method, args) -> method.getName().equals("getId") ? id
                        : method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? id.hashCode() : null);
    }

    @Test
    public void videosFollowInListOrderAndAnUnknownIdStartsAtTheFirst() {
        Video first = video("1"), second = video("2"), third = video("3");
        List<Video> list = Arrays.asList(first, second, third);

        assertSame(second, ActivityVideoPlaylist.getNextVideo(list, first));
        assertSame(third, ActivityVideoPlaylist.getNextVideo(list, second));
        assertTrue(ActivityVideoPlaylist.hasNextVideo(list, second));
        assertFalse(ActivityVideoPlaylist.hasNextVideo(list, third));

        assertSame(second, ActivityVideoPlaylist.getVideoFromId(list, "2"));
        assertSame("the playlist's own id starts at its first video", first, ActivityVideoPlaylist.getVideoFromId(list, "playlist-9"));
    }
}
