/*
 * Lets the user pick publications in a PublicationsView, keeping the view's state in a nested
 * Bundle under one key across recreation. onCreate takes that state from the saved instance state
 * or, on a fresh launch, from the launching Intent's extras, and hooks the view's keyboard
 * callback to hideKeyboard. Any options-item selection, such as Up, records an Adjust completion
 * event when at least one publication is selected.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.UserEd.PublicationsView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;

public class ActivityPublicationSelection extends BaseActivity {
    private static final String PUBLICATIONS_VIEW_STATE_BUNDLE = "PUBLICATIONS_VIEW_STATE_BUNDLE";
    private PublicationsView publicationsView;
    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication_select);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitleDefault();

        // Saved state is preferred; on first launch the Intent extras may carry a preset view
        // state under the same key.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        Bundle viewStateBundle = null;

        if (bundle != null) {
            viewStateBundle = bundle.getBundle(PUBLICATIONS_VIEW_STATE_BUNDLE);
        }

        publicationsView = (PublicationsView) findViewById(R.id.publications_view);

        // Null on a fresh launch without a preset, leaving the view in its default state.
        if (viewStateBundle != null) {
            publicationsView.onRestoreViewState(viewStateBundle);
        }

        publicationsView.setInteractionListener(new PublicationsView.InteractionListener() {
            @Override
            public void onKeyboardNotNeeded() {
                hideKeyboard();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The completion event fires only with a non-empty selection; navigation is still left to
        // the base class.
        if (!PreferencesManager.getSelectedPublicationsList(this).isEmpty()) {
            AnalyticsUtility.trackAdjustEvent(this, R.string.adjustPersonalizationComplete);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Guards against saving before the view was looked up.
        if (publicationsView != null) {
            savedInstanceState.putBundle(PUBLICATIONS_VIEW_STATE_BUNDLE, publicationsView.onSaveViewState());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Applies the same saved bundle again after onStart, on top of what onCreate already
        // restored.
        if (publicationsView != null) {
            Bundle viewStateBundle = savedInstanceState.getBundle(PUBLICATIONS_VIEW_STATE_BUNDLE);
            publicationsView.onRestoreViewState(viewStateBundle);
        }
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }
    public static Intent getActivityPublicationSelectionIntent(final Context context) {
        return new Intent(context.getApplicationContext(), ActivityPublicationSelection.class);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to close the soft keyboard against, so
        // nothing is done.
        if(getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
