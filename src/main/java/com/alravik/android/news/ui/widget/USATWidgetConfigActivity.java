/*
 * Runs a widget setup screen: it reads the widget id from the launching intent and closes at once
 * if the id is invalid or already has a saved section. Otherwise it shows a dialog with a list of
 * navigation modules that have top headlines and a spinner of update intervals. Tapping a section
 * saves the section name under the widget id and the interval under a prefixed key. It then
 * broadcasts an update to the subclass's provider and returns RESULT_OK. The canceled result is
 * set first, so any other way out leaves the widget uncreated.
 */
package com.alravik.android.news.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class USATWidgetConfigActivity extends Activity {

    private static final String LOG_TAG = USATWidgetConfigActivity.class.getSimpleName();

    private AlertDialog alertDialog;
    /**
     * Spinner labels; the interval stored for a label is the entry at the same index in values.
     */
    String[] items;
    /**
     * Parsed with Integer.parseInt when a section is tapped, so each entry must be an integer
     * string and this array must match items in order and length.
     */
    String[] values;

    /**
     * Receives the update broadcast once a section is picked; each concrete subclass supplies it.
     */
    protected abstract Class<?> getWidgetProviderClass();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        items = getResources().getStringArray(R.array.widget_update_times_strings);
        values = getResources().getStringArray(R.array.widget_update_times_values);
        final Intent launchIntent = getIntent();

        // Find the widget id from the intent.
        Bundle extras = launchIntent.getExtras();

        // Starting at 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras
        // is rejected by the check below.
        int mAppWidgetId = 0;
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        // the default/failed result is to abort/cancel setup; widget will not be created
        setResult(RESULT_CANCELED, launchIntent);

        SharedPreferences sharedPreferences = PreferencesSynchKeeper.getSharedPreferences(getApplicationContext());
        // An existing preference under the id string means this widget was already configured, so
        // the screen closes with the canceled result and offers no reconfiguration.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID  ||
                sharedPreferences.contains(String.valueOf(mAppWidgetId))) {
            finish();
            return;
        }

        Log.v(LOG_TAG, " appWidgetId = " + mAppWidgetId);
        // Keeps only modules with top headlines, because the provider cannot render a module
        // without them. The two lists stay index-aligned, so list row N maps to nameList entry N.
        List<NavModule> allModules = (List<NavModule>) NewsContent.getNavigation(getApplicationContext(), R.raw.nav_config, null).getAllModules();

        List<String> displayNameList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();

        for (NavModule module : allModules) {
            if (module.getTopHeadlines() != null){
                displayNameList.add(module.getDisplayName());
                nameList.add(module.getName());
            }
        }
        String[] displayNameArray = displayNameList.toArray(new String[0]);
        final String[] nameArray = nameList.toArray(new String[0]);

        View layout = getLayoutInflater().inflate(R.layout.widget_config_layout, null);

        ArrayList<String> updateIntervalStrings = new ArrayList<>(Arrays.asList(items));

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, updateIntervalStrings);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // the R.id.widgetUpdateSpinner here is from the layout/widget_config_layout.xml
        Spinner spinner = layout.findViewById(R.id.widgetUpdateSpinner);
        spinner.setAdapter(adapter);
        // Preselects the second interval, which requires the string arrays to have at least two
        // entries.
        spinner.setSelection(1);

        // This listener only recolors the shown text; the chosen position is read later, at click
        // time.
        spinner.setOnItemSelectedListener(new WidgetUpdateTimesItemSelectedListener());

        // the R.id.widgetSectionsListView here is from the layout/widget_config_layout.xml

        ListView lv = layout.findViewById(R.id.widgetSectionsListView);

        lv.setAdapter(new ArrayAdapter<>(this, R.layout.widget_config_layout_rowview, R.id.widget_config_textview, displayNameArray));
        // The listener gets the spinner itself rather than a value, so the interval used is
        // whatever is selected when the row is tapped.
        lv.setOnItemClickListener(new SectionOnItemClickListener(nameArray, values, spinner, mAppWidgetId));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        // Finishing here leaves the earlier RESULT_CANCELED in place, so dismissing the dialog
        // aborts widget creation.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                USATWidgetConfigActivity.this.finish();
            }
        });

        // Kept so onDestroy can dismiss the dialog when the activity finishes.
        alertDialog = builder.show();
    }

    /**
     * Saves the chosen section and update interval for the widget and finishes the configuration.
     */

    private class SectionOnItemClickListener implements AdapterView.OnItemClickListener {

        private String[] names;
        private String[] values;
        private Spinner updateSpinner;
        private int appWidgetId;

        public SectionOnItemClickListener(String[] names, String[] values, Spinner updateSpinner, int appWidgetId) {
            this.names = names;
            this.values = values;
            this.updateSpinner = updateSpinner;
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row position indexes names directly, relying on the module lists built in
            // onCreate being parallel.
            final String sectionName = names[position];
            // Example: with the spinner on position 1, values[1] is saved; a non-numeric entry
            // would make the parseInt below throw.
            String updateInterval = values[updateSpinner.getSelectedItemPosition()];
            Log.v(LOG_TAG,"you clicked section = " + sectionName +
                    " with an update interval of " + updateInterval + " milliseconds.");

            // The widget id string is the same key onCreate checks and the provider reads to find
            // the widget's section.
            PreferencesSynchKeeper.setStringPreference(getApplicationContext(),
                    String.valueOf(appWidgetId), sectionName);

            // The key is the prefix plus the id, for example widget 42 gives
            // "pref_updateInvervalForWidget42"; the provider reads the same key.
            PreferencesSynchKeeper.setIntPreference(getApplicationContext(),
                    USATodayWidgetProvider.updateIntervalForWidget + appWidgetId, Integer.parseInt(updateInterval));

            // make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The widget host expects the configured id back in the result intent.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            AnalyticsUtility.trackAction("androidwidget4x1|add", getApplicationContext());

            Context context = USATWidgetConfigActivity.this;
            // push widget update with the newly chosen section
            Intent intent = new Intent(USATWidgetConfigActivity.this, getWidgetProviderClass());
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Both extras are set; the provider's onUpdate works from the EXTRA_APPWIDGET_IDS
            // array.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            context.sendBroadcast(intent);

            // The only place RESULT_OK is set, replacing the canceled default so the widget is
            // kept.
            setResult(RESULT_OK, resultValue);
            USATWidgetConfigActivity.this.finish();

        }
    }

    /**
     * A helper class used to handle widget time selections
     */
    static class WidgetUpdateTimesItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Child 0 is the spinner's displayed view, recolored on each selection.
            TextView textView = (TextView) parent.getChildAt(0);
            textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_dark));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is null when onCreate finished early, before building it.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
