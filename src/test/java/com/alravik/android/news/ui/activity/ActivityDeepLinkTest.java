package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.settingsjobs.SampleSite;
import com.alravik.android.news.settingsjobs.Screens;
import com.alravik.android.utils.StringTags;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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

        // A section's page, as the app's navigation names it on the site.
        String sports = NewsContent.getNavigation(app, R.raw.nav_config, null).getModuleByName("sports").getUrl();
        Intent section = open(app, sports, ActivityNavigation.class);
        assertEquals(sports, section.getStringExtra(StringTags.DEEP_LINK));

        open(app, "tennessean://story/100102", ActivityStandaloneNews.class);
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
