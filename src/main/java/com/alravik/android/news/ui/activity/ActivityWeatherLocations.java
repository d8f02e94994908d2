/*
 * Hosts FragmentWeatherLocations for managing weather locations. The intent's jump mode tells it
 * to open search right away, start adding the current location, or start the live-location flow.
 * The mode is applied once in onCreate and then reset. Searches run only while the fragment has
 * room for another location. A granted coarse-location permission is forwarded to the fragment,
 * and a blocked one offers a dialog that opens the app's system settings page.
 */
package com.alravik.android.news.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.fragment.FragmentWeatherLocations;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.FragmentAlertDialog;

public class ActivityWeatherLocations extends BaseActivity
{
    /**
     * Used both as the intent extra key and as the saved-state key. Its values are the four modes
     * below, 0 to 3.
     */
    public static final String JUMP_TO_MODE_TAG = ActivityWeatherLocations.class.getSimpleName() + "_JUMP_TO_MODE_TAG";
    public static final int JUMP_TO_NOTHING = 0;
    public static final int JUMP_TO_SEARCH = 1;
    public static final int JUMP_TO_ADD_CURRENT_LOCATION = 2;
    public static final int JUMP_TO_LIVE_LOCATION = 3;

    private FragmentWeatherLocations locationsFragment;

    private int jumpMode = JUMP_TO_NOTHING;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_locations);
        Intent intent = getIntent();
        // A missing extra means no jump.
        jumpMode = intent.getIntExtra(JUMP_TO_MODE_TAG, JUMP_TO_NOTHING);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setLogo(R.drawable.logo_weather);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, "WEATHER")));

        // Saved state overrides the intent. Because jumpMode is reset to JUMP_TO_NOTHING at the
        // end of onCreate and nothing later changes it, a recreated activity reads JUMP_TO_NOTHING
        // and does not repeat the jump.
        if (savedInstanceState != null)
        {
            jumpMode = savedInstanceState.getInt(JUMP_TO_MODE_TAG);
        }

        // The fragment comes from the layout and must exist before the jump calls below use it.
        locationsFragment = (FragmentWeatherLocations)getSupportFragmentManager().findFragmentById(R.id.fragmentWeatherLocations);
        if (jumpMode == JUMP_TO_SEARCH)
        {
            onSearchRequested();

        }
        else if (jumpMode == JUMP_TO_ADD_CURRENT_LOCATION)
        {
            locationsFragment.jumpToAddCurrentLocationWhenReady(true);
        }
        else if (jumpMode == JUMP_TO_LIVE_LOCATION)
        {
            locationsFragment.jumpToLiveLocationWhenReady(true);
        }
        // Cleared after the jump so that saved state stores no pending jump.
        jumpMode = JUMP_TO_NOTHING;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        trackOmniture();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Only replaces the stored intent. The jump mode is read only in onCreate, so a new intent
        // triggers no jump.
        setIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(JUMP_TO_MODE_TAG, jumpMode);
    }

    //----OMNITURE------------------------------------------------------------
    private void trackOmniture()
    {
        AnalyticsUtility.trackWeather("locations", getApplicationContext());
    }

    //----LOCATIONS

    @Override
    public ActivityUpBehavior getActivityNavType()
    {
        return ActivityUpBehavior.BACK;

    }
    public void displayTooManyLocationsError()
    {
        showErrorDialogWithMessage(R.string.error_message_too_many_locations);
    }

    @Override
    public boolean onSearchRequested()
    {
        // Searches only while the fragment reports room for another location, and otherwise shows
        // the too-many-locations error. The method always returns false, whichever branch runs.
        if (locationsFragment.roomForAnotherWeatherLocation())
        {
            doSearch();
        }
        else
        {
            displayTooManyLocationsError();
        }
        return false;
    }

    public boolean doSearch()
    {
        // Calls the platform search directly, skipping the room check in onSearchRequested.
        return super.onSearchRequested();
    }

    //----LOCATION PERMISSIONS

    @Override
    protected void onPermissionResult(String permission, PermissionsUtility.PermissionState state)
    {
        super.onPermissionResult(permission, state);

        // Only coarse location is handled. ALLOWED is forwarded to the fragment, BLOCKED offers
        // the settings dialog, and any other state does nothing here.
        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            if (state == PermissionsUtility.PermissionState.ALLOWED)
            {
                locationsFragment.onLocationPermissionGranted();
            }
            else if (state == PermissionsUtility.PermissionState.BLOCKED)
            {
                suggestSettings();
            }
        }
    }

    private static final String LOCATION_DIALOG_FRAGMENT_TAG = ActivityWeatherLocations.class.getCanonicalName() + "_LOCATION_DIALOG_FRAGMENT_TAG";

    private void suggestSettings()
    {
        // The dialog has a titled message and a go-to-settings positive button. No negative button
        // text is given.
        FragmentAlertDialog.newInstance(getString(R.string.location_permission_reverse_no_title), true, getString(R.string.location_permission_reverse_no), true, getString(R.string.go_to_settings_button),
                false, null, new LocationDialogListener()).show(getFragmentManager(), LOCATION_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Static and without fields, so it keeps no reference to this activity. It receives the
     * activity on each click.
     */
    private static class LocationDialogListener implements FragmentAlertDialog.OnButtonClickListener
    {
        @Override
        public void onPositiveClicked(Activity activity)
        {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a package URI from this app's package name, so the system opens this app's
            // own details page.
            Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
            settingsIntent.setData(uri);
            activity.startActivity(settingsIntent);
        }

        @Override
        public void onNegativeClicked(Activity activity)
        {
        }
    }
}
