package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.nav.entities.Navigation;

import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.settingsjobs.SampleSite;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.utils.StringTags;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class ActivityDeepLinkTest {

    @Test
    public void siteLinksAndTheAppSchemeOpenTheirScreens() throws Exception {
        String base = SampleSite.start().getBaseUrl();
        Application app = SampleSite.app();

        Intent article = open(app, base + "/story/100101", ActivityStandaloneNews.class);
        assertEquals("100101", article.getStringExtra(StringTags.ARTICLE_ID));

        // A section's page, as the site's navigation (loaded as the app loads it) names it.
        Navigation[] nav = new Navigation[1];
        NewsContent.loadNav(app, new ContentRetrievalListener<Navigation>() {
            @Override public void onResponse(Navigation response) { nav[0] = response; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        }, R.raw.nav_config);
        for (long end = System.currentTimeMillis() + 10_000; nav[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String sports = nav[0].getModuleByName("sports").getUrl();
        Intent section = open(app, sports, ActivityNavigation.class);
        assertEquals(sports, section.getStringExtra(StringTags.DEEP_LINK));

        // App links: applink:// stands for the site's http link.
        Intent appLink = open(app, base.replace("http://", "applink://") + "/story/100102", ActivityStandaloneNews.class);
        assertEquals("100102", appLink.getStringExtra(StringTags.ARTICLE_ID));

        // The custom scheme (DEEP_LINK_SCHEME) carries sign-in callbacks: handled in place, no other screen opens.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("tennessean://auth/callback")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ActivityDeepLink.class.getName(), app.getPackageManager().queryIntentActivities(callback, 0).get(0).activityInfo.name);
        Activity handled = Robolectric.buildActivity(ActivityDeepLink.class, callback.setClass(app, ActivityDeepLink.class)).setup().get();
        assertTrue(handled.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The link goes through the manifest's VIEW filters to ActivityDeepLink, which opens the screen. */
    private static Intent open(Application app, String url, Class<? extends Activity> expected) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(view, 0);
        assertFalse("no handler for " + url, handlers.isEmpty());
        assertEquals(ActivityDeepLink.class.getName(), handlers.get(0).activityInfo.name);
        app.startActivity(view.setClassName(app, handlers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        List<Intent> opened = Screens.followTo(app, expected.getName(), 20_000);
        List<String> names = Screens.names(opened);
        assertEquals(url + ": " + names, expected.getName(), names.get(names.size() - 1));
        return opened.get(opened.size() - 1);
    }
}
