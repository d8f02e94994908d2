package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.audioplayer.AudioPlayerUtil;
import com.alravik.android.content.news.articles.impl.OembedImpl;
import com.alravik.android.news.R;
import com.alravik.android.news.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.view.RelatedContentView;
import com.alravik.android.news.ui.view.natives.OembedView;
import com.alravik.android.utils.StringTags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

/** The extras under and around a story in the reader: related stories, comments, listen and dig deeper (sample site). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleExtrasTest {
    private static final String STORY = "County cross-country meet draws record field"; // 100104, a card of the home front
    private static final List<String> TEXT_STORIES = List.of("Mill Road bridge reopens ahead of schedule",
            "Otters win home opener in overtime", "Council approves budget for new crosswalks",
            "Farmers market moves indoors for the winter", "Otters add two games to the holiday schedule");

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** A story opened from the front lists the front's other stories, opens comments for its URL and plays its clip. */
    @Test
    public void frontStoryShowsRelatedStoriesCommentsAndListen() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        RecyclerView[] front = new RecyclerView[1];
        assertTrue("home front", AppStartSite.await(() -> (front[0] = (RecyclerView) find(root,
                v -> v instanceof RecyclerView && AppStartSite.find(v, "Mill Road bridge reopens ahead of schedule") != null)) != null, 10_000));
        assertNotNull(scrollTo(front[0], v -> v == AppStartSite.find(front[0], STORY)));
        assertTrue(AppStartSite.tap(front[0], STORY));
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityArticle.class.getName(), open.getComponent().getClassName());
        ActivityStandaloneNews reader = Robolectric.buildActivity(ActivityArticle.class, open).setup().get();
        RecyclerView body = articleBody(reader);

        // A related text story (the front's galleries and videos open their own screens).
        View related = scrollTo(body, v -> v instanceof RelatedContentView && AppStartSite.texts(v).stream().anyMatch(TEXT_STORIES::contains));
        assertNotNull("related stories", related);
        related.performClick();
        Intent relatedIntent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityStandaloneNews.class.getName(), relatedIntent.getComponent().getClassName());
        assertEquals("related", relatedIntent.getStringExtra(ActivityStandaloneNews.SECTION_NAME));
        assertNotEquals("100104", relatedIntent.getStringExtra(StringTags.ARTICLE_ID));

        View comments = scrollTo(body, v -> v.getId() == R.id.btn_comments);
        assertNotNull("comments button", comments);
        comments.performClick();
        Intent toComments = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
        CommentActivity commentScreen = Robolectric.buildActivity(CommentActivity.class, toComments).setup().get();
        String commentsUrl = shadowOf((WebView) commentScreen.findViewById(R.id.webview_coral_commenting)).getLastLoadedUrl();
        assertTrue(commentsUrl, commentsUrl.startsWith(AppStartSite.connect().getBaseUrl() + "/pages/comments.html?storyUrl="));
        assertTrue(commentsUrl, commentsUrl.contains("storyUrl=" + Uri.encode(AppStartSite.connect().getBaseUrl() + "/story/100104")));

        assertTrue("listen button", AppStartSite.await(() -> shadowOf(reader).getOptionsMenu().findItem(R.id.button_articleListen).isVisible(), 5_000));
        System.setProperty("robolectric.bindRealServices", "true");
        assertTrue(shadowOf(reader).clickMenuItem(R.id.button_articleListen));
        assertTrue("audio service", AppStartSite.await(AudioPlayerUtil.INSTANCE::hasStarted, 5_000));
        assertEquals(AppStartSite.connect().getBaseUrl() + "/media/audio/100104.mp3",
                AudioPlayerUtil.INSTANCE.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("100104", AudioPlayerUtil.INSTANCE.getContent().getId());
    }

    /** With the more-like-this module on, a story that has no primary topic still opens. */
    @Test
    public void aStoryWithoutATopicOpensWithMoreLikeThisOn() throws Exception {
        AppStartSite.configBody = new String(new URL(AppStartSite.connect().getBaseUrl() + AppStartSite.CONFIG_PATH)
                .openStream().readAllBytes(), StandardCharsets.UTF_8)
                .replace("\"generalConfig\": {", "\"generalConfig\": {\"premiumRecirculationModuleEnabled\": true,");
        try {
            PaywallTest.close(PaywallTest.open(AppStartSite.appWithConfig(), "100111", "A vote is set for the next council meeting."));
        } finally {
            AppStartSite.configBody = null;
        }
    }

    /** A story whose topic is matched to another local site shows that site's stories on the topic; one opens in the reader. */
    @Test
    public void digDeeperShowsTheMatchedSitesStories() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        ActivityStandaloneNews reader = Robolectric.buildActivity(ActivityStandaloneNews.class,
                ActivityStandaloneNews.getFrontClickLaunchIntent(nav, "100701", "news", "news")).setup().get();
        RecyclerView body = articleBody(reader);
        View digDeeper = scrollTo(body, v -> v instanceof DigDeeperModule);
        assertNotNull("dig deeper", digDeeper);
        assertTrue("dig deeper items", AppStartSite.await(() -> AppStartSite.find(digDeeper, "Maple Hollow growers bring squash to the harvest fair") != null, 10_000));
        assertTrue(AppStartSite.texts(digDeeper).contains("Hollow 4-H club readies calves for fair judging"));
        View item = AppStartSite.find(digDeeper, "Maple Hollow growers bring squash to the harvest fair");

        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals("100702", next.getStringExtra(StringTags.ARTICLE_ID));
    }

    /** An embedded post (Twitter's template or the plain one) is loaded into the story's web view inside its page. */
    @Test
    public void anEmbeddedPostIsLoadedIntoItsPage() {
        for (String provider : List.of("Twitter", "YouTube")) {
            OembedImpl post = new OembedImpl();
            post.setProvider(provider);
            post.setHtml("<blockquote>Bridge open</blockquote>");
            OembedView view = new OembedView(AppStartSite.appWithConfig());
            view.setData(post);
            String page = shadowOf((WebView) view.findViewById(R.id.webview_oembed)).getLastLoadDataWithBaseURL().data;
            assertTrue(provider + ": " + page, page.contains("<body>") && page.contains("<blockquote>Bridge open</blockquote>"));
        }
    }

    /** The recycler of the article page in view, once its story is shown. */
    private static RecyclerView articleBody(ActivityStandaloneNews reader) {
        RecyclerView[] body = new RecyclerView[1];
        assertTrue("story shown", AppStartSite.await(() -> reader.pagerAdapter != null
                && reader.pagerAdapter.getCurrentArticleView() != null
                && (body[0] = reader.pagerAdapter.getCurrentArticleView().findViewById(R.id.recycler_article)).getAdapter() != null, 15_000));
        return body[0];
    }

    /** Scrolls the story down item by item until a shown view matches; null when none does. */
    private static View scrollTo(RecyclerView body, Predicate<View> match) {
        for (int position = 0; position < body.getAdapter().getItemCount(); position++) {
            body.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View found = find(body, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
