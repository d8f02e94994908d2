/*
 * Backs a spinner with a list of strings copied at construction, showing each in bold in the
 * closed spinner and plainly in the drop-down, optionally in upper case. Data set observers are
 * ignored, so the list is not meant to change after creation. getItemPosition maps a string back
 * to its index so callers can pick the matching entry.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alravik.android.news.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureHeaderSpinnerAdapter implements SpinnerAdapter {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = FeatureHeaderSpinnerAdapter.class.getName();

    private static final int VIEW_TYPE_NORMAL = 0;

    @SuppressWarnings("unused")
    private static final int VIEW_TYPE_SELECTED = 1;

    /**
     * The adapter's own copy of the items; a null list passed to the constructor leaves it empty.
     */
    List<String> items = new ArrayList<String>();

    int selectedIndex = 0;

    LayoutInflater layoutInflater;

    boolean useUpperCase = false;

    private boolean isLightTheme = false;

    public FeatureHeaderSpinnerAdapter(Context context, List<String> items) {
        super();

        if (items != null) {
            this.items.addAll(items);
        }

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public FeatureHeaderSpinnerAdapter(Context context, List<String> items, boolean isLightTheme) {
        this(context, items);
        this.isLightTheme = isLightTheme;
    }

    public void setUseUpperCase(boolean useUpperCase) {
        this.useUpperCase = useUpperCase;
    }

    /**
     * Observers are not kept, so the spinner is never told about data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end, or for a null entry.
        return (position < this.items.size() && this.items.get(position) != null) ? this.items.get(position) : null;
    }

    /**
     * Case-insensitive linear search returning the first matching index, or -1 when none matches,
     * so "news" finds "News"; value must not be null because its toString is taken.
     */
    public int getItemPosition(Object value) {
        String textValue = value.toString();

        for (int x = 0; x < this.items.size(); x++) {
            if (this.items.get(x).equalsIgnoreCase(textValue)) {
                return x;
            }
        }

        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.simple_spinner_item, parent, false);
        }

        TextView view = (TextView) convertView;

        view.setTypeface(Typeface.DEFAULT_BOLD);

        String value = this.items.get(position);

        // toUpperCase without an argument uses the default locale.
        view.setText(this.useUpperCase ? value.toUpperCase() : value);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type the spinner may hand any recycled view back to getView, which is
        // fine because every item uses the same layout.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView view = (TextView) convertView;

        String value = this.items.get(position);

        view.setText(this.useUpperCase ? value.toUpperCase() : value);

        return convertView;
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;

    }

}
