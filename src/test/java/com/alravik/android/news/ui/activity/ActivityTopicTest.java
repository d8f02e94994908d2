package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.start.AppStartSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Topics: the topic page shows the topic's stories; its button follows the topic and unfollows it again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made once the app's HTTP points at the stand-in
@Config(qualifiers = "w411dp-h891dp")
public class ActivityTopicTest {

    @Before
    public void setUp() throws Exception {
        AppStartSite.startApp();
    }

    @Test
    public void followShowsStoriesAndUnfollowRemoves() throws Exception {
        ActivityTopic topic = Robolectric.buildActivity(ActivityTopic.class, ActivityTopic.getTopicTagIntent(
                RuntimeEnvironment.getApplication(), "tag-riverton-otters", "Riverton Otters")).setup().visible().get();
        View root = topic.getWindow().getDecorView();
        AppStartSite.await(() -> AppStartSite.texts(root).contains("Otters add two games to the holiday schedule"), 15_000);
        List<String> shown = AppStartSite.texts(root);
        assertTrue(shown.toString(), shown.contains("Otters win home opener in overtime"));
        assertFalse(shown.toString(), shown.contains("Mill Road bridge reopens ahead of schedule"));

        View follow = topic.findViewById(R.id.follow_topic_button);
        follow.performClick();
        AppStartSite.await(() -> false, 500);
        assertTrue(FollowedTopic.isTopicFollowed(topic, "tag-riverton-otters"));

        follow.performClick();
        AppStartSite.await(() -> false, 500);
        assertFalse(FollowedTopic.isTopicFollowed(topic, "tag-riverton-otters"));
    }
}
