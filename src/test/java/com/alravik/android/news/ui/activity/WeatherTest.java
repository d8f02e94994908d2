package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.utils.StringTags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** Weather: location search by text, the picked location saved, then its conditions and 10-day forecast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp")
public class WeatherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStartSite.appWithConfig();
    }

    @Test
    public void searchAddsLocationAndShowsItsWeather() throws Exception {
        // The search the locations screen starts goes, as the system sends it, to the searchable activity.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, "maple, TN");
        search.setClassName(app, app.getPackageManager().queryIntentActivities(search, 0).get(0).activityInfo.name);
        assertEquals(ActivityWeatherSearch.class.getName(), search.getComponent().getClassName());
        ActivityWeatherSearch searchScreen = Robolectric.buildActivity(ActivityWeatherSearch.class, search).setup().get();
        ListView results = searchScreen.findViewById(android.R.id.list);
        assertTrue("no search results", AppStartSite.await(() -> results.getCount() > 0, 10_000));
        assertEquals(1, results.getCount());
        assertEquals("348002", ((Location) results.getItemAtPosition(0)).getAccuWeatherLocationId());

        results.performItemClick(null, 0, 0);
        Intent picked = shadowOf(searchScreen).getNextStartedActivity();
        assertEquals(ActivityWeatherLocations.class.getName(), picked.getComponent().getClassName());
        Robolectric.buildActivity(ActivityWeatherLocations.class, picked).setup();
        assertEquals("348002", PreferencesManager.getWeatherLocations(app).get(0).getAccuWeatherLocationId());

        Intent weather = new Intent(app, ActivityWeather.class).putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "weather");
        ActivityWeather screen = Robolectric.buildActivity(ActivityWeather.class, weather).setup().get();
        assertTrue("weather not shown: " + AppStartSite.texts(screen), AppStartSite.await(
                () -> AppStartSite.texts(screen).stream().anyMatch(t -> t.contains("Maple Hollow")), 10_000));
        TextView day = screen.findViewById(R.id.weather_ten_days_item_day); // a 10-day row is 72dp wide
        assertTrue("no room for the 10-day day name " + day.getText(), day.getWidth() > 0 && day.getLineCount() == 1);
    }

    @Test
    public void theTemperatureButtonOverTheForecastSwitchesTheUnit() {
        Intent weather = new Intent(app, ActivityWeather.class).putExtra(StringTags.SECTION, "more").putExtra(StringTags.MODULE, "weather");
        ActivityWeather screen = Robolectric.buildActivity(ActivityWeather.class, weather).setup().get();
        Menu menu = ((Toolbar) screen.findViewById(R.id.weather_toolbar_underlay)).getMenu();
        String before = menu.findItem(R.id.weather_toolbar_underlay_menu_item_temperature).getTitle().toString();
        menu.performIdentifierAction(R.id.weather_toolbar_underlay_menu_item_temperature, 0);
        assertNotEquals(before, menu.findItem(R.id.weather_toolbar_underlay_menu_item_temperature).getTitle().toString());
    }

    /** A blocked location permission offers the app's settings; after a rotation the offer still opens them. */
    @Test
    public void theGoToSettingsOfferStillOpensTheSettingsAfterARotation() {
        Intent live = new Intent(app, ActivityWeatherLocations.class)
                .putExtra(ActivityWeatherLocations.JUMP_TO_MODE_TAG, ActivityWeatherLocations.JUMP_TO_LIVE_LOCATION);
        ActivityController<ActivityWeatherLocations> controller = Robolectric.buildActivity(ActivityWeatherLocations.class, live).setup();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        controller.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED}); // denied for good: no rationale to show

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no settings offer after the rotation", offer != null && offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue("the settings were not opened", next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction()));
    }
}
