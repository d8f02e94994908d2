package com.alravik.android.news.ui.view.UserEd;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.AddPublicationsAdapter;
import com.alravik.android.news.decorator.AddPublicationsDividerItemDecorator;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The "add publications" page of the publications screen: every local publication, grouped by
 * state and filtered by the search field; a tap adds the publication to the reader's list, or
 * removes it when it is already there. Changes are saved at once.
 */
public class AddPublicationsView extends FrameLayout implements PublicationsViewModel.ModelChangedListener {

    private static final String SEARCH_QUERY_STATE = "AddPublicationsView.SEARCH_QUERY";

    private final PublicationsViewModel model;
    private final AddPublicationsAdapter adapter;
    private final EditText searchField;

    public AddPublicationsView(Context context, PublicationsViewModel model) {
        super(context);
        this.model = model;
        inflate(context, R.layout.add_publications_view, this);
        searchField = findViewById(R.id.add_publications_search);
        RecyclerView recyclerView = findViewById(R.id.add_publications_list);

        adapter = new AddPublicationsAdapter(context, filteredProperties(""), model);
        adapter.setPublicationClickListener(new AddPublicationsAdapter.PublicationClickListener() {
            @Override
            public void onPublicationClicked(String publicationCode) {
                togglePublication(publicationCode);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new AddPublicationsDividerItemDecorator(context));
        recyclerView.setAdapter(adapter);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.setData(filteredProperties(s.toString()));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The publications whose name, city or state holds the query, ignoring case.
     */
    private Set<LocalProperty> filteredProperties(String query) {
        String needle = query.trim().toLowerCase(Locale.US);
        Set<LocalProperty> result = new HashSet<>();
        for (LocalProperty property : LocalPropertiesConfiguration.getLocalPropsConfig(getContext()).getLocalProperties()) {
            if (needle.isEmpty()
                    || contains(property.getPublicationName(), needle)
                    || contains(property.getCity(), needle)
                    || contains(property.getStateFullName(), needle)) {
                result.add(property);
            }
        }
        return result;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.US).contains(needle);
    }

    private void togglePublication(String publicationCode) {
        LocalProperty property = LocalPropertiesConfiguration.getLocalPropsConfig(getContext())
                .getLocalPropertyBySiteCode(publicationCode);
        if (model.containsId(publicationCode)) {
            model.removePropertyCode(publicationCode);
            if (property != null) {
                AnalyticsUtility.trackLocalPublicationRemoved(getContext(), property.getPublicationName());
            }
        } else if (model.addPropertyId(publicationCode) && property != null) {
            AnalyticsUtility.trackLocalPublicationSelected(getContext(), property.getPublicationName());
        }
        model.updatePreferences(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        model.addModelChangedListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        model.removeModelChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEntryAdded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEntryMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onEntryRemoved(int position) {
        adapter.notifyDataSetChanged();
    }

    public Bundle onSaveViewState() {
        Bundle state = new Bundle();
        state.putString(SEARCH_QUERY_STATE, searchField.getText().toString());
        return state;
    }

    public void onRestoreViewState(Bundle state) {
        if (state != null && state.containsKey(SEARCH_QUERY_STATE)) {
            searchField.setText(state.getString(SEARCH_QUERY_STATE));
        }
    }
}
