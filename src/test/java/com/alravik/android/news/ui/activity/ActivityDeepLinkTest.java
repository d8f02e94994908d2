package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;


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

        // App links: applink:// stands for the site's http link.
        Intent appLink = open(app, base.replace("http://", "applink://") + "/story/100102", ActivityStandaloneNews.class);
        assertEquals("100102", appLink.getStringExtra(StringTags.ARTICLE_ID));

        // The custom scheme (DEEP_LINK_SCHEME) reaches the same screen.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("tennessean://auth/callback")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ActivityDeepLink.class.getName(), app.getPackageManager().queryIntentActivities(callback, 0).get(0).activityInfo.name);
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
