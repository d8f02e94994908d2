package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.Parser;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.impl.NavModuleImpl;
import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.view.FrontOembed;
import com.alravik.android.news.utils.MultiLoader;
import com.alravik.android.news.utils.NavModuleContentLoader;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.utils.StringTags;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The navigation screen as the app opens it after loading, on the sample site (stubs/data, site RVT). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as Start; also a sandbox of its own, apart from tests that set up the content API their own way
@Config(qualifiers = "w411dp-h891dp")
public class ActivityNavigationTest {
    private static final String HOME_LEAD = "Mill Road bridge reopens ahead of schedule"; // asset 100101
    private static final String HOME_HERO = "Council approves budget for new crosswalks"; // 100103, the hero card over the spikes
    private static final String HOME_ONLY = "Otters win home opener in overtime"; // on home, not on the news front
    private static final String NEWS_SECOND = "Council approves budget for new crosswalks"; // second on the news front
    private static final String BANNER = "Mill Road bridge reopens to traffic"; // content/breaking/RVT.json, bn-2001

    @Test
    public void homeFrontShowsTheHeadlinesAndATapOpensTheArticle() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        assertTrue("home front headlines", AppStartSite.await(() -> AppStartSite.find(root, HOME_LEAD) != null, 10_000));
        assertNotNull(AppStartSite.find(root, HOME_ONLY));
        assertEquals(11, nav.getMainNavStructure().getModuleByName("more").getChildren().size()); // the AR entry left out (no AR here)
        assertNotNull("hero headline", AppStartSite.find(root, HOME_HERO));

        assertTrue(AppStartSite.tap(root, HOME_LEAD));
        Intent article = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityStandaloneNews.class.getName(), article.getComponent().getClassName());
        assertEquals("100101", article.getStringExtra(StringTags.ARTICLE_ID));
    }

    @Test
    public void theSectionListOpensASectionFront() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, HOME_LEAD) != null, 10_000));

        ((BottomNavigationView) nav.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.sections_tab);
        assertTrue("section list", AppStartSite.await(() -> AppStartSite.find(root, "NEWS") != null, 5_000));
        assertTrue(AppStartSite.tap(root, "NEWS"));

        assertTrue("news front", AppStartSite.await(() -> AppStartSite.find(root, NEWS_SECOND) != null, 10_000));
        assertNull(AppStartSite.find(root, HOME_ONLY));
    }

    @Test
    public void theCaughtUpScreenShowsItsFrozenStories() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, HOME_LEAD) != null, 10_000));
        PreferencesManager.setCaughtUpFrozenAssetIds(nav, Collections.singletonList("100102"));

        nav.navigateToCaughtUp();
        assertTrue("caught-up screen", AppStartSite.await(() -> AppStartSite.find(root, HOME_LEAD) == null, 5_000));
        assertTrue("caught-up story", AppStartSite.await(() -> AppStartSite.find(root, HOME_ONLY) != null, 10_000));
    }

    @Test
    public void theBreakingNewsBannerShowsAndStaysClosedOnceClosed() {
        ActivityNavigation nav = AppStartSite.startNavigation();
        View root = nav.getWindow().getDecorView();
        assertTrue("banner", AppStartSite.await(() -> AppStartSite.find(root, BANNER) != null, 10_000));
        assertTrue(nav.findViewById(R.id.breaking_news_banner_new).isShown());

        nav.findViewById(R.id.breakingNewsCloseButton).performClick();
        assertEquals("bn-2001", PreferencesManager.getClosedBreakingNewsIds(nav).get(0));

        // A new navigation screen loads the banners again and leaves the closed one out.
        ActivityNavigation again = Robolectric.buildActivity(ActivityNavigation.class, nav.getIntent()).setup().get();
        View root2 = again.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root2, HOME_LEAD) != null, 10_000));
        AppStartSite.await(() -> false, 1_000);
        assertNull(AppStartSite.find(root2, BANNER));
    }

    @Test
    public void aQueryModuleLoadsItsPopularStoriesWhileNoLocalPaperIsChosen() throws Exception {
        ActivityNavigation nav = AppStartSite.startNavigation();
        // a nav module with a query and a content type instead of feed URL suffixes
        NavModule trending = Parser.getObjectMapper().readValue("{\"name\": \"trending\", \"attributes\": {\"type\": \"recommended\","
                + " \"display\": \"Trending\", \"node-active\": true, \"query\": \"trending\", \"contentType\": \"text\"}}", NavModuleImpl.class);

        NavModuleContentLoader loader = new NavModuleContentLoader.Builder(nav, trending).build();
        AtomicReference<Object> result = new AtomicReference<>();
        loader.load(ContentRetriever.CachePolicy.PREFER_FRESH, new MultiLoader.MultiLoaderListener() {
            @Override
            public void onResponse(MultiLoader multiLoader) {
                result.set(multiLoader);
            }

            @Override
            public void onError(MultiLoader multiLoader, Exception e) {
                result.set(e);
            }
        });
        assertTrue(AppStartSite.await(() -> result.get() != null, 10_000));
        assertEquals(loader, result.get());
        assertEquals(HOME_ONLY, loader.getMainFeed().getContents().get(0).getHeadline()); // 100102, most 30-day views
    }

    /** A front's web module (an HTML page of the site) sends its page's cookie on its own request, not on later ones. */
    @Test
    public void aFrontWebModuleKeepsItsCookieOffLaterRequests() throws Exception {
        String base = AppStartSite.connect().getBaseUrl();
        AppStartSite.configBody = new String(new URL(base + AppStartSite.CONFIG_PATH).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceFirst("\"moduleConfigs\": \\[", "\"moduleConfigs\": [{\"type\": \"oembed\", \"position\": 1, \"htmlUrl\": \"" + base + "/pages/about.html\"},");
        try {
            ActivityNavigation nav = AppStartSite.startNavigation();
            View[] module = new View[1];
            assertTrue("web module loaded", AppStartSite.await(() -> (module[0] = oembed(nav.getWindow().getDecorView())) != null
                    && shadowOf((WebView) module[0].findViewById(R.id.front_oembed_web_view)).getLastLoadDataWithBaseURL() != null, 10_000));
            // what each later request of a policy sends (the coaches poll, crosswords, weather and scores take these)
            for (ContentRetriever.CachePolicy policy : ContentRetriever.CachePolicy.values()) {
                assertFalse(policy.name(), policy.getRequestHeaders(0).containsKey("Cookie"));
            }
        } finally {
            AppStartSite.configBody = null;
        }
    }

    private static FrontOembed oembed(View view) {
        if (view instanceof FrontOembed) {
            return (FrontOembed) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FrontOembed found = oembed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
