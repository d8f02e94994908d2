/*
 * Shows the saved weather locations in a drag-to-reorder list, along with a live-location row at
 * the top and an inline error when nothing is available. Every edit is saved through
 * PreferencesManager: a deletion confirmed with a long press, a drag, a search result passed back
 * in an intent extra, or the city found for the device's current fix. A current-location add first
 * asks for location permission when needed, then gets a fix from LocationUtility and looks up the
 * matching place with UsatContent.loadWeatherSearchResults. onCreateView must run before onStart
 * and onResume, because they use the views it sets up. onResume also relies on the adapter that
 * onStart creates.
 */
package com.alravik.android.news.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.commonsware.cwac.tlv.TouchListView;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.location.LocationUtility;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityWeatherLocations;
import com.alravik.android.news.ui.view.InlineErrorView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.WeatherLocationUpdateUtility;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Manages and displays all saved weather locations.
 * Additional weather locations can be added through search or from the current location.
 * Too many weather locations cannot be added.
 * Locations can be deleted with a long press and rearranged by dragging.
 */




public class FragmentWeatherLocations extends ListFragment {

    private static final String LOG_TAG = "FragmentWeatherLocations";
    /**
     * Checked only by roomForAnotherWeatherLocation before the menu add actions: with 9 saved
     * locations one more is allowed, and with 10 the too-many-locations error is shown.
     */
    private static final int MAX_NUM_OF_WEATHER_LOCATIONS = 10;
    /**
     * Prefixed with the class's canonical name so this saved-state key stays distinct from other
     * bundle keys.
     */
    private static final String WAS_SEARCHING_FOR_CURRENT_LOCATION_FLAG = FragmentWeatherLocations.class.getCanonicalName() + "WAS_SEARCHING_FOR_CURRENT_LOCATION_FLAG";

    /**
     * Both flags are set in onCreate from the device's features. When both are false, the
     * add-current menu item and the inline error's add-current button are left out.
     */
    private boolean hasCoarseLocation;
    private boolean hasFineLocation;


    private TouchListView tlv;
    private IconicAdapter adapter = null;

    /**
     * The adapter is built over this same list, so adapter.remove and adapter.insert change it
     * directly, and direct adds show up once notifyDataSetChanged runs; this list is also what
     * gets persisted.
     */
    private ArrayList<Location> locations = new ArrayList<>();
    /**
     * Holds the last long-pressed row; it stays -1 until a long press, and the delete dialog's OK
     * removes a row only when this is non-negative.
     */
    private int pressedItem = -1;

    // Listener for weather search results looked up by coordinates
    private ContentRetrievalListener<Location[]> locationsListener;
    /**
     * Handle for the running coordinate lookup; it is canceled before a new lookup starts and
     * whenever searching stops.
     */
    private CancelableRequest activeLocationsRequest;

    /**
     * Set from outside before onStart through the jumpTo...WhenReady methods, then reset to false
     * in onStart so each request runs once.
     */
    private boolean jumpToAddCurrentLocationOnStart = false;
    private boolean jumpToLiveLocationOnStart = false;

    private boolean isCurrentlySearchingForCurrentLocation = false;
    /**
     * Restored from saved state in onCreate; onStart then restarts the current-location search.
     */
    private boolean wasSearchingForCurrentLocationInPreviousOrientation = false;
    /**
     * Set in onStop when a search was cut short, so onSaveInstanceState records it for the next
     * instance.
     */
    private boolean wasSearchingForCurrentLocationInCurrentOrientation = false;
    private InlineErrorView inlineErrorView;


    // Live location views
    private View liveLocationView;
    /**
     * Captured from the inflated label so it can be restored after the accent color was applied to
     * the inactive live row.
     */
    private int defaultTextColor;
    /**
     * Separates a permission grant that came from tapping the live row from one that came from
     * adding the current location; onLocationPermissionGranted reads and clears it.
     */
    private boolean liveLocationRequested;
    /**
     * Stays null until updateLiveLocationView finds permission granted but no stored live
     * location.
     */
    private LocationUtility locationUtility;

    private AlertDialog dialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");

        PackageManager packageManager = getActivity().getPackageManager();

        // Check if the device can determine its current location
        hasCoarseLocation = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
        hasFineLocation = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // The bundle is null on first creation, so the flag keeps its default of false.
        if (savedInstanceState != null) {
            wasSearchingForCurrentLocationInPreviousOrientation = savedInstanceState.getBoolean(WAS_SEARCHING_FOR_CURRENT_LOCATION_FLAG, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is not attached to the container; the framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_weather_locations, container, false);

        liveLocationView = rootView.findViewById(R.id.live_location);

        TextView labelView = liveLocationView.findViewById(R.id.label);
        // Read before any setTextColor call, so it holds the layout's own color.
        defaultTextColor = labelView.getCurrentTextColor();

        this.inlineErrorView = rootView.findViewById(R.id.inlineErrorView);

        return rootView;

    }

    @Override
    public void onStart() {

        super.onStart();

        // Show delete dialog when user long presses an item
        AlertDialog.Builder deleteLocationBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_weather_remove_location_title)
                .setMessage(R.string.dialog_confirmation_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    if (pressedItem >= 0) {
                        removeItem(pressedItem);
                    }

                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {

                    dialog.dismiss();

                });

        // A new dialog is built on each start; the long-press lambda below captures this local
        // instance, not the dialog field.
        AlertDialog dialog = deleteLocationBuilder.create();

        tlv = (TouchListView) getListView();
        tlv.setOnItemLongClickListener((parent, view, position, id) -> {
            // Stored before the dialog shows, so the OK handler removes the row that was pressed.
            pressedItem = position;
            dialog.show();
            return true;
        });

        // Recreated on each start over the same locations list, so the rows it shows keep their
        // contents.
        adapter = new IconicAdapter();
        setListAdapter(adapter);

        tlv.setDropListener(onDrop);

        // Needs liveLocationView from onCreateView and may start a location update when permission
        // is granted.
        updateLiveLocationView();

        // Resume a pending search for the current location or a pending live location request
        if (jumpToAddCurrentLocationOnStart || wasSearchingForCurrentLocationInPreviousOrientation) {
            // Both flags are cleared before the search starts so a later onStart does not repeat
            // it.
            jumpToAddCurrentLocationOnStart = false;
            wasSearchingForCurrentLocationInPreviousOrientation = false;
            trySearchForCurrentLocationAndShowDialog();
        } else if (jumpToLiveLocationOnStart) {
            jumpToLiveLocationOnStart = false;
            requestLiveLocation();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels the lookup and dismisses its dialog while the fragment is hidden, then marks the
        // search so it is saved and resumed after recreation.
        if (isCurrentlySearchingForCurrentLocation) {
            stopSearchingForCurrentLocation(true);
            wasSearchingForCurrentLocationInCurrentOrientation = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A coordinate lookup still running would otherwise report to a detached fragment.
        stopSearchingForCurrentLocation(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // True when a search was cut short in onStop or is still running.
        savedInstanceState.putBoolean(WAS_SEARCHING_FOR_CURRENT_LOCATION_FLAG, wasSearchingForCurrentLocationInCurrentOrientation || isCurrentlySearchingForCurrentLocation);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The saved preferences are the source of the list; the in-memory list is rebuilt from
        // them on every resume.
        ArrayList<Location> weatherLocations = PreferencesManager.getWeatherLocations(getActivity().getApplicationContext());
        String desemiserialized = getActivity().getIntent().getStringExtra(StringTags.SEARCH_RESULTS);

        if (desemiserialized != null) {
            // The extra is removed so the same result is not merged again on the next resume.
            getActivity().getIntent().removeExtra(StringTags.SEARCH_RESULTS);
            Location desmLoc = PreferencesManager.desemiserializeWeatherLoc(desemiserialized);

            // Duplicates are found with Location.equals; a result that is already saved is dropped
            // without a message.
            if ((desmLoc != null) && (!weatherLocations.contains(desmLoc))) {
                weatherLocations.add(desmLoc);

                // Track loc added
                String name = "weatherlocation|added" + weatherLocations.size();
                AnalyticsUtility.trackAction(name, getActivity().getApplicationContext());

                PreferencesManager.setWeatherLocations(getActivity(), weatherLocations);
            }
        }

        // The contents are replaced in place because the adapter holds a reference to this list
        // object.
        locations.clear();

        for (Location location : weatherLocations) {
            locations.add(location);
        }
        adapter.notifyDataSetChanged();

        // The empty-state error shows only when there are no saved locations and live location is
        // inactive.
        tryTriggerNoLocationsError(locations.size() == 0 && !isLiveLocationActive());

    }

    /**
     * Removes the row through the adapter, which also removes it from locations, and then persists
     * the shorter list. The selected index is reset to 0 because rows after the removed one move
     * up one place.
     */
    public void removeItem(int position) {
        // Delete the location
        adapter.remove(adapter.getItem(position));

        // If live location is active, an empty list still shows no error.
        if ((adapter.getCount() == 0) && !isLiveLocationActive()) {
            tryTriggerNoLocationsError(true);
        }

        tlv.unExpandViews(true);
        PreferencesManager.setWeatherLocations(getActivity().getApplicationContext(), locations);
        PreferencesManager.setSelectedWeatherLocation(getContext(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_weather_locations, menu);

        // Hides the add-current action on devices with neither network nor GPS location.
        if (!hasCoarseLocation && !hasFineLocation) {
            menu.removeItem(R.id.button_add_current);
        }

    }

    public boolean roomForAnotherWeatherLocation() {
        return locations.size() < MAX_NUM_OF_WEATHER_LOCATIONS;
    }

    /**
     * Returns true only when an add action went ahead; when the limit is reached it shows the
     * host's error and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean roomForAnotherLocation = false;

        switch (id) {
            case R.id.button_search_locations:

                roomForAnotherLocation = roomForAnotherWeatherLocation();

                if (roomForAnotherLocation) {
                    // The cast in the else branch requires the host activity to be an
                    // ActivityWeatherLocations; any other host causes a ClassCastException.
                    getActivity().onSearchRequested();
                } else {
                    ((ActivityWeatherLocations) getActivity()).displayTooManyLocationsError();
                }

                break;

            case R.id.button_add_current:

                roomForAnotherLocation = roomForAnotherWeatherLocation();

                if (roomForAnotherLocation) {
                    trySearchForCurrentLocationAndShowDialog();
                } else {
                    ((ActivityWeatherLocations) getActivity()).displayTooManyLocationsError();
                }

                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return roomForAnotherLocation;

    }


    /**
     * Updates the current location if live location is active.
     * Otherwise, requests the location permission.
     */
    private void trySearchForCurrentLocationAndShowDialog() {

        // If permission is already granted, fetching starts at once. Otherwise permission is
        // requested, and because liveLocationRequested is false, onLocationPermissionGranted goes
        // on to getCurrentLocation.
        if (isLiveLocationActive()) {
            getCurrentLocation();
        } else {
            PermissionsUtility.requestLocationPermission(getActivity(), 3);
        }

    }

    /**
     * Updates the current location if a location utility has been set up, and adds the weather
     * location matching the device's last known fix.
     */
    public void getCurrentLocation() {

        // Stays null until updateLiveLocationView has created the utility, so calling this earlier
        // does not update the live location.
        if (locationUtility != null) {
            locationUtility.updateLocation();
        }
        // The fix this produces is passed to getCityNameFromLatLong, which looks up and adds the
        // matching city.
        LocationUtility.getInstance(getActivity(), (latLong, location) -> getCityNameFromLatLong(location)).updateLocation();

    }



    /**
     * Cancels any running coordinate lookup, optionally dismisses the dialog field, and clears the
     * searching flag; it is called from onStop, onDestroy and both listener callbacks.
     */
    private void stopSearchingForCurrentLocation(boolean dismissDialog) {
        if (activeLocationsRequest != null) {
            activeLocationsRequest.cancel();
        }

        if (dismissDialog && (dialog != null)) {
            dialog.dismiss();
        }

        isCurrentlySearchingForCurrentLocation = false;
    }

    /**
     * Builds a listener that adds the first matching place, cancels any earlier lookup, and starts
     * a new one keyed by the coordinates.
     */
    private void getCityNameFromLatLong(android.location.Location loc) {

        // Look up the location matching the given coordinates
        locationsListener = new ContentRetrievalListener<Location[]>() {

            // Add the first matching location unless it is already saved
            @Override
            public void onResponse(Location[] availablePlacesLoc) {

                // An empty result goes to onError with a plain Exception, which shows the
                // unknown-error message.
                if (availablePlacesLoc.length > 0) {

                    stopSearchingForCurrentLocation(true);

                    // A null first result ends the search without adding anything and without
                    // showing a message.
                    if (availablePlacesLoc[0] != null) {
                        boolean locationAlreadyExists = locations.contains(availablePlacesLoc[0]);

                        // Only add the location if it does not already exist
                        if (!locationAlreadyExists) {
                            locations.add(availablePlacesLoc[0]);
                            // Hides the empty-state error now that the list has an entry.
                            tryTriggerNoLocationsError(false);

                            // Track loc added
                            String name = "weatherlocation|added" + locations.size();

                            AnalyticsUtility.trackAction(name, getActivity().getApplicationContext());

                            PreferencesManager.setWeatherLocations(getActivity(), locations);
                            // Needed because the list was changed directly rather than through the
                            // adapter.
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.weather_location_already_exists, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    onError(new Exception());
                }
            }

            // Announce error fetching data
            @Override
            public void onError(Exception e) {

                stopSearchingForCurrentLocation(true);
                int title = R.string.dialog_weather_cannot_access_location_title;
                int message;

                // Only NoNetworkConnectionException gets the network message; every other failure,
                // including an empty result, gets the unknown message.
                if (e != null && e instanceof NoNetworkConnectionException) {
                    message = R.string.dialog_weather_cannot_access_location_message_network;
                } else {
                    message = R.string.dialog_weather_cannot_access_location_message_unknown;
                }

                AlertDialog.Builder cannotConnectBuilder = new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                cannotConnectBuilder.show();

            }

        };

        // Cancel any pending request
        if (activeLocationsRequest != null) {
            // The earlier lookup is canceled before its handle is replaced, so it can still be
            // canceled.
            activeLocationsRequest.cancel();
        }

        activeLocationsRequest =
                UsatContent.loadWeatherSearchResults(UrlProducer.produceWeatherSearchUrl(getActivity().getApplicationContext(), (float) loc.getLatitude() + "," + (float) loc.getLongitude()), locationsListener);

    }


    public void jumpToAddCurrentLocationWhenReady(boolean shouldJump) {
        // Consumed in onStart, which clears it after it starts the current-location search.
        jumpToAddCurrentLocationOnStart = shouldJump;
    }

    public void jumpToLiveLocationWhenReady(boolean shouldJump) {
        // Consumed in onStart, which clears it after it calls requestLiveLocation.
        this.jumpToLiveLocationOnStart = shouldJump;
    }

    /**
     * `to` is a position in the list after the item has been removed. For example, in A,B,C,D,
     * dragging from 0 to 2 removes A to leave B,C,D, then inserts it to give B,C,A,D.
     */
    private TouchListView.DropListener onDrop = (from, to) -> {
        // Reorder the items in the listview
        Location item = adapter.getItem(from);

        adapter.remove(item);
        adapter.insert(item, to);

        // A drop can arrive after the fragment is detached; in that case the reorder happens in
        // memory only and is not persisted.
        if (getActivity() != null) {

            // Save the new order of locations
            PreferencesManager.setWeatherLocations(getActivity().getApplicationContext(), locations);

            // Update the selected weather location to jump to the top selection on resume
            PreferencesManager.setSelectedWeatherLocation(getActivity().getApplicationContext(), 0);

        }

    };

    public void tryTriggerNoLocationsError(boolean shouldShow) {

        // Cleared first so no earlier message or buttons remain before it is set up again.
        inlineErrorView.reset();

        if (shouldShow) {

            inlineErrorView.setErrorMessage(R.string.error_message_weather_no_locations);

            // The search button lands at slot 1 when the current-location button takes slot 0, and
            // at slot 0 otherwise.
            int button = 0;

            // Configure any buttons
            if (hasCoarseLocation || hasFineLocation) {
                inlineErrorView.configureButton(button++, R.string.error_message_weather_add_current_location,
                        view -> trySearchForCurrentLocationAndShowDialog());
            }

            inlineErrorView.configureButton(button, R.string.error_message_weather_add_location_by_search,
                    view -> getActivity().onSearchRequested());

            inlineErrorView.setVisibility(View.VISIBLE);

        } else {
            inlineErrorView.setVisibility(View.GONE);
        }

    }

    /**
     * Live location has no separate toggle; it counts as active exactly when location permissions
     * are granted.
     */
    public boolean isLiveLocationActive() {
        return PermissionsUtility.hasLocationPermissions(getContext().getApplicationContext());
    }

    private void requestLiveLocation() {
        // Marks the coming permission grant as one that should refresh the live row rather than
        // add the current city.
        liveLocationRequested = true;
        PermissionsUtility.requestLocationPermission(getActivity(), 3);
    }

    /**
     * Called once permission is granted: if the request came from the live row, the row is
     * refreshed and selection goes to index 0; otherwise the current city is looked up and added.
     */
    public void onLocationPermissionGranted() {
        if (liveLocationRequested) {
            liveLocationRequested = false;
            updateLiveLocationView();
            PreferencesManager.setSelectedWeatherLocation(getContext(), 0);
        } else {
            getCurrentLocation();
        }
    }

    /**
     * With permission granted, the label shows the stored live location's name. If none is stored
     * yet, it shows default text and starts an update whose success calls this method again.
     * Without permission, the row uses the accent color and a tap requests permission.
     */
    private void updateLiveLocationView() {
        TextView labelView = liveLocationView.findViewById(R.id.label);
        ImageView iconView = liveLocationView.findViewById(R.id.icon);

        if (isLiveLocationActive()) {

            Location locationDetails = PreferencesManager.getLastLiveWeatherLocation(getContext());

            if (locationDetails != null) {
                labelView.setText(locationDetails.getFullName());
            } else {
                labelView.setText(R.string.weather_live_location_active_default);

                WeatherLocationUpdateUtility updateUtility =
                        new WeatherLocationUpdateUtility(getContext(), new WeatherLocationResponseListener(this));
                locationUtility = LocationUtility.getInstance(getActivity(), updateUtility);
                locationUtility.updateLocation();
            }

            // Restores the color captured in onCreateView, undoing the accent color set while
            // inactive.
            labelView.setTextColor(defaultTextColor);
            iconView.setImageResource(R.drawable.ic_near_me);
        } else {
            liveLocationView.setOnClickListener(new LiveLocationClickListener(getActivity()));
            labelView.setText(R.string.weather_live_location);
            labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_color));

            iconView.setImageResource(R.drawable.ic_near_me_accent_color);
        }
    }

    /**
     * Reuses a recycled row when one is given and sets its label to the full name of the location
     * at that position.
     */
    class IconicAdapter extends ArrayAdapter<Location> {

        IconicAdapter() {
            super(getActivity(), R.layout.touchlistview_row, locations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View row = convertView;

            if (row == null) {
                // Inflater that holds the view of the row
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.touchlistview_row, viewGroup, false);
            }

            TextView label = row.findViewById(R.id.label);
            // Reads the shared locations list, which is the same list the adapter holds.
            label.setText(locations.get(position).getFullName());

            return row;
        }

    }

    /**
     * Holds the activity weakly; a tap after the activity has been collected does nothing.
     */
    class LiveLocationClickListener implements View.OnClickListener {

        private WeakReference<Activity> ref;

        public LiveLocationClickListener(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {

            Activity activity = ref.get();

            if (activity != null) {
                requestLiveLocation();
            }

        }
    }

    /**
     * Static and holding the fragment weakly, so a pending location update does not keep the
     * fragment alive; only a successful update refreshes the live row.
     */
    static class WeatherLocationResponseListener implements WeatherLocationUpdateUtility.WeatherLocationResponseListener {

        private WeakReference<FragmentWeatherLocations> ref;

        public WeatherLocationResponseListener(FragmentWeatherLocations fragmentWeatherLocations) {
            ref = new WeakReference<>(fragmentWeatherLocations);
        }

        @Override
        public void onLocationUpdateResponse(boolean success) {

            if (success) {

                FragmentWeatherLocations fragment = ref.get();

                if (fragment != null) {
                    fragment.updateLiveLocationView();
                }

            }

        }
    }

}
