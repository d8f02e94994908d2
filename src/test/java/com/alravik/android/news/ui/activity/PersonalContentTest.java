package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.UrlProducer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The reader's own content: offline download from settings, My Topics and its manage screen, a chosen local publication. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class PersonalContentTest {
    /** The screens a test opened: ended after it, so the app's process-wide LiveData no longer reaches them in the next test. */
    private final List<Activity> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (Activity activity : opened) {
            if (!activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
    }

    private <T extends Activity> T open(T activity) {
        opened.add(activity);
        return activity;
    }

    @Test
    public void offlineReadingFromSettingsKeepsTheSectionFronts() {
        ActivityNavigation nav = open(AppStartSite.startNavigation());
        View root = nav.getWindow().getDecorView();
        assertFalse("sports front not kept before the download", kept(nav, "sports"));

        nav.navigateToSettings();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, "General") != null, 5_000));
        assertTrue(AppStartSite.tap(root, "General"));
        assertTrue(AppStartSite.await(() -> AppStartSite.tap(root, "Offline reading"), 5_000));
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityDownloadAllArticles.class.getName(), started.getComponent().getClassName());

        ActivityDownloadAllArticles download = open(Robolectric.buildActivity(ActivityDownloadAllArticles.class, started).setup().visible().get());
        download.findViewById(R.id.buttonDownloadAllArticles).performClick();
        TextView lastUpdated = download.findViewById(R.id.downloadAllLastUpdated);
        assertTrue(AppStartSite.await(() -> lastUpdated.getText().toString().startsWith("Last updated"), 20_000));
        assertTrue("sports front kept for offline reading", kept(nav, "sports"));
    }

    @Test
    public void aSuggestedTopicFollowedShowsInMyTopicsAndManageUnfollowsIt() {
        ActivityNavigation nav = open(AppStartSite.startNavigation());
        View root = nav.getWindow().getDecorView();
        ((BottomNavigationView) nav.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.alerts_tab);
        assertTrue(AppStartSite.await(() -> AppStartSite.tap(root, "Suggested topics"), 5_000));
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivitySuggestedTopics.class.getName(), started.getComponent().getClassName());

        leave(nav);
        ActivitySuggestedTopics suggested = open(Robolectric.buildActivity(ActivitySuggestedTopics.class, started).setup().visible().get());
        View suggestedRoot = suggested.getWindow().getDecorView();
        assertTrue(AppStartSite.texts(suggestedRoot).toString(),
                AppStartSite.await(() -> AppStartSite.find(suggestedRoot, "Riverton Otters") != null, 5_000));
        row(AppStartSite.find(suggestedRoot, "Riverton Otters"), R.id.suggested_topic_follow_button).performClick();
        AppStartSite.await(() -> false, 300);
        assertTrue(FollowedTopic.isTopicFollowed(nav, "tag-riverton-otters"));
        returnTo(nav);

        assertTrue(AppStartSite.texts(root).toString(),
                AppStartSite.await(() -> AppStartSite.find(root, "Otters add two games to the holiday schedule") != null, 15_000));

        assertTrue(shadowOf(nav).clickMenuItem(R.id.alerts_manage));
        started = shadowOf(nav).getNextStartedActivity();
        ManageFollowTopicsActivity manage = open(Robolectric.buildActivity(ManageFollowTopicsActivity.class, started).setup().visible().get());
        View manageRoot = manage.getWindow().getDecorView();
        TextView topic = AppStartSite.find(manageRoot, "Riverton Otters");
        assertNotNull(AppStartSite.texts(manageRoot).toString(), topic);
        row(topic, R.id.remove_topic).performClick();
        AppStartSite.await(() -> false, 500);
        assertFalse(FollowedTopic.isTopicFollowed(nav, "tag-riverton-otters"));
        assertNull(AppStartSite.find(manageRoot, "Riverton Otters"));
    }

    @Test
    public void theChosenLocalPublicationsFrontShows() {
        ActivityNavigation nav = open(AppStartSite.startNavigation());
        View root = nav.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.find(root, "Mill Road bridge reopens ahead of schedule") != null, 10_000));
        ((BottomNavigationView) nav.findViewById(R.id.navigation_bar)).setSelectedItemId(R.id.sections_tab);
        assertTrue(AppStartSite.texts(root).toString(), AppStartSite.await(() -> AppStartSite.tap(root, "LOCAL"), 5_000));
        assertTrue(AppStartSite.await(() -> nav.findViewById(R.id.choose_publication) != null
                && nav.findViewById(R.id.choose_publication).isShown(), 5_000));
        nav.findViewById(R.id.choose_publication).performClick();
        Intent started = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityPublicationSelection.class.getName(), started.getComponent().getClassName());

        leave(nav);
        ActivityPublicationSelection choose = open(Robolectric.buildActivity(ActivityPublicationSelection.class, started).setup().visible().get());
        View chooseRoot = choose.getWindow().getDecorView();
        assertTrue(AppStartSite.await(() -> AppStartSite.tap(chooseRoot, "Maple Hollow Herald"), 5_000));
        AppStartSite.await(() -> false, 300);
        returnTo(nav);

        assertTrue(AppStartSite.texts(root).toString(),
                AppStartSite.await(() -> AppStartSite.find(root, "Saturday at the farmers market") != null, 15_000));
        assertNull(AppStartSite.find(root, "Mill Road bridge reopens ahead of schedule"));
    }

    /** The screen is covered by another one the app started: paused and stopped, as ActivityController does it. */
    private static void leave(Activity screen) {
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "stop"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Back to the screen: restarted and resumed (fragments too), as ActivityController does it. */
    private static void returnTo(Activity screen) {
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performRestart",
                ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view with this id in the list row that shows the text. */
    private static View row(View text, int id) {
        for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        throw new AssertionError("no view " + id + " by " + text);
    }

    /** Whether the front is in the app's cache: read with the cache-only policy, no network asked. */
    private static boolean kept(ActivityNavigation nav, String section) {
        Boolean[] found = new Boolean[1];
        ContentApiKt.loadRawFront(ApiEnvironmentManager.isProduction(nav), UrlProducer.getModuleId(nav,
                nav.getMainNavStructure().getModuleByName(section)), new ContentRetrievalListener<Map<?, ?>>() {
            @Override
            public void onResponse(Map<?, ?> response) {
                found[0] = true;
            }

            @Override
            public void onError(Exception error) {
                found[0] = false;
            }
        }, ContentRetriever.CachePolicy.STALE_READ);
        AppStartSite.await(() -> found[0] != null, 5_000);
        return Boolean.TRUE.equals(found[0]);
    }
}
