package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.utils.StringTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Coaches poll: the league's teams, ranked by points. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class CoachesPollTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStartSite.appWithConfig();
    }

    @Test
    public void showsRankedTeams() throws Exception {
        Intent intent = new Intent(app, ActivityCoachesPoll.class).putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "coachespoll");
        ActivityCoachesPoll screen = Robolectric.buildActivity(ActivityCoachesPoll.class, intent).setup().get();
        assertTrue("poll not shown: " + AppStartSite.texts(screen), AppStartSite.await(
                () -> AppStartSite.texts(screen).contains("Riverton State"), 10_000));
        List<String> texts = AppStartSite.texts(screen);
        // Riverton State has the most points: ranked first, ahead of the previous No. 1.
        assertTrue(texts.indexOf("Riverton State") < texts.indexOf("Northgate"));
    }
}
