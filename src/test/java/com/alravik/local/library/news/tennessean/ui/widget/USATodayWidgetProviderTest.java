package com.alravik.local.library.news.tennessean.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.activity.FrontActivityAccess;
import com.alravik.android.utils.StringTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The home-screen story widget on the sample site, placed before the app is first opened (bundled navigation) and after (site navigation). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class USATodayWidgetProviderTest {
    private static final String FIRST_ITEM = "Council approves budget for new crosswalks"; // asset 100103, first story of the home front's Items and of the news front

    @Test
    public void aWidgetSetToNewsShowsTheHomeFrontsStoriesAndATapOpensTheStory() {
        newsWidgetShowsItsFrontAndOpensTheStory(AppStartSite.app(), "1 of 6"); // News -> Top Stories (home front)
    }

    @Test
    public void anUpdateOfTheWidgetLeavesItsStoryShown() {
        Application app = AppStartSite.app();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(USATodayWidgetProvider.class, R.layout.widget_loading);
        Robolectric.buildActivity(USATWidgetConfigActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, USATWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        ListView sections = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.widgetSectionsListView);
        sections.performItemClick(sections, 0, sections.getAdapter().getItemId(0)); // News

        // An update, as the configuration screen asks for, draws the story at once and leaves it there while the preload runs.
        new USATodayWidgetProvider().onUpdate(app, widgets, new int[] {id});
        TextView headline = shadowOf(widgets).getViewFor(id).findViewById(R.id.article_headline);
        assertNotNull("the story, not the loading view", headline);
        assertEquals(FIRST_ITEM, headline.getText().toString());
    }

    @Test
    public void afterTheAppHasLoadedTheSiteNavigationTheWidgetStillOffersNews() {
        AppStartSite.startApp(); // the site's nav.json now replaces the bundled one
        Application app = AppStartSite.app();
        shadowOf(app).clearNextStartedActivities();
        newsWidgetShowsItsFrontAndOpensTheStory(app, "1 of 2"); // News -> its news front (two stories)
    }

    @Test
    public void theSectionChoiceIsStillShownAfterTheConfigurationScreenWasCovered() {
        Application app = AppStartSite.app();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(USATodayWidgetProvider.class, R.layout.widget_loading);
        ActivityController<USATWidgetConfigActivity> screen = Robolectric.buildActivity(USATWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, USATWidgetConfigActivity.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();

        screen.pause().stop().restart().start().resume(); // another screen covered it, or the screen was off, and the user came back
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the section choice, not a blank screen", choice.isShowing());
        ListView sections = choice.findViewById(R.id.widgetSectionsListView);
        sections.performItemClick(sections, 0, sections.getAdapter().getItemId(0)); // News
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    private void newsWidgetShowsItsFrontAndOpensTheStory(Application app, String counter) {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(USATodayWidgetProvider.class, R.layout.widget_loading);

        // The host opens the widget's configuration (widget_info); the user picks the News section.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, USATWidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Robolectric.buildActivity(USATWidgetConfigActivity.class, configure).setup();
        ListView sections = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.widgetSectionsListView);
        assertEquals("News", sections.getAdapter().getItem(0));
        sections.performItemClick(sections, 0, sections.getAdapter().getItemId(0));

        View[] shown = new View[1];
        assertTrue("a story on the widget", AppStartSite.await(() -> (shown[0] = shadowOf(widgets).getViewFor(id)) != null
                && shown[0].findViewById(R.id.article_headline) != null, 10_000));
        assertEquals(FIRST_ITEM, ((TextView) shown[0].findViewById(R.id.article_headline)).getText().toString());
        assertEquals(counter, ((TextView) shown[0].findViewById(R.id.widget_article_counter)).getText().toString());

        // A tap on the story goes through FrontActivityAccess to the story screen.
        shown[0].findViewById(R.id.widget_text_info).performClick();
        Intent access = shadowOf(app).getNextStartedActivity();
        FrontActivityAccess accessScreen = Robolectric.buildActivity(FrontActivityAccess.class, access).create().get();
        Intent story = shadowOf(accessScreen).getNextStartedActivity();
        assertEquals(ActivityStandaloneNews.class.getName(), story.getComponent().getClassName());
        assertEquals("100103", story.getStringExtra(StringTags.ARTICLE_ID));
        assertTrue(story.getBooleanExtra(StringTags.FROM_WIDGET_STORY, false));
    }
}
