package com.alravik.android.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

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
}
