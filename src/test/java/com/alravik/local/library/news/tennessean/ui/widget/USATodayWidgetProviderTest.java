package com.alravik.local.library.news.tennessean.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.settingsjobs.SampleSite;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class USATodayWidgetProviderTest {

    @Test
    public void aConfiguredWidgetShowsTheFrontsHeadlines() throws Exception {
        SampleSite.start();
        Application app = SampleSite.app();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(USATodayWidgetProvider.class, R.layout.widget_loading);

        // The host opens the widget's configuration; the user picks the first section offered.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, USATWidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Robolectric.buildActivity(USATWidgetConfigActivity.class, configure).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView sections = dialog.findViewById(R.id.widgetSectionsListView);
        ListAdapter adapter = sections.getAdapter();
        sections.performItemClick(sections, 0, adapter.getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();

        // The provider shows its loading view, then redraws once its preloader has the front.
        View shown = shadowOf(widgets).getViewFor(id);
        for (long end = System.currentTimeMillis() + 20_000; shown.findViewById(R.id.article_headline) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(widgets).getViewFor(id);
        }
        String headline = ((TextView) shown.findViewById(R.id.article_headline)).getText().toString();
        assertTrue(headline, headline.length() > 0);
        String counter = ((TextView) shown.findViewById(R.id.widget_article_counter)).getText().toString();
        assertTrue(counter, counter.startsWith("1 of "));
        // The headline is one of the home front's stories on the sample site.
        String front = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("../stubs/data/content/fronts/RVT/home.json")), StandardCharsets.UTF_8);
        assertTrue(headline, front.contains(headline) || frontAssetsMention(front, headline));
    }

    private static boolean frontAssetsMention(String front, String headline) throws Exception {
        java.util.regex.Matcher ids = java.util.regex.Pattern.compile("\"(\\d{6})\"").matcher(front);
        while (ids.find()) {
            java.nio.file.Path asset = java.nio.file.Paths.get("../stubs/data/content/assets/" + ids.group(1) + ".json");
            if (java.nio.file.Files.exists(asset) && new String(java.nio.file.Files.readAllBytes(asset), StandardCharsets.UTF_8).contains(headline)) {
                return true;
            }
        }
        return false;
    }
}
