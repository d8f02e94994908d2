package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Reading an article: the reader as a front opens it, on the sample site. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityStandaloneNewsTest {

    @Test
    public void textArticleShowsHeadlineAndBody() throws Exception {
        Application app = ArticleJobSupport.startApp();
        ActivityStandaloneNews reader = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(app, "100101", "news", "news")).setup().get();

        boolean shown = ArticleJobSupport.idleUntil(() -> ArticleJobSupport.shownText(reader).contains("two weeks earlier than planned"));
        String text = ArticleJobSupport.shownText(reader);
        assertTrue(text, shown);
        assertTrue(text, text.contains("Mill Road bridge reopens ahead of schedule"));
    }
}
