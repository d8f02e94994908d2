package com.alravik.android.news.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.R;
import com.alravik.android.news.start.AppStartSite;
import com.alravik.android.news.settingsjobs.SettingsRows;
import com.alravik.android.news.utils.PreferencesManager;
import com.urbanairship.UAirship;
import com.urbanairship.provider.UrbanAirshipProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawables loaded as on a device
@Config(qualifiers = "w411dp-h891dp")
public class SettingsFragmentTest {

    @Test
    public void listsTheConfiguredSectionsAndAToggleIsStored() {
        AppStartSite.appWithConfig();
        Robolectric.setupContentProvider(UrbanAirshipProvider.class); // the system creates it at app start: Airship takes off
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = SettingsRows.texts(host);
        for (String section : new String[] {"Notifications", "General", "Help", "About"}) {
            assertTrue(section + " in " + rows, rows.contains(section));
        }
        assertFalse("test options stay hidden without debug settings: " + rows, rows.contains("Test options"));

        SettingsRows.click(host, "General");
        assertFalse(PreferencesManager.getOfflineReadingOnLaunch(host));
        SettingsRows.click(host, "Download articles on launch");
        assertTrue(PreferencesManager.getOfflineReadingOnLaunch(host));
        assertTrue("back leaves the sub screen", settings.onBackPressed());
        assertTrue(SettingsRows.texts(host).contains("General"));

        SettingsRows.click(host, "Notifications");
        assertTrue("Breaking news is on by default", PreferencesSynchKeeper.getBooleanPreference(host, "breaking"));
        SwitchCompat alert = host.findViewById(R.id.preference_switch);
        assertTrue("the switch track is drawn as a nine-patch", alert.getTrackDrawable() instanceof NinePatchDrawable);
        SettingsRows.click(host, "Sports");
        assertTrue(PreferencesSynchKeeper.getBooleanPreference(host, "sports"));
        assertTrue(UAirship.shared().getChannel().getTags().contains("sports"));
    }
}
