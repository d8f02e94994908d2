package com.alravik.android.news.ui.view.nav;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.ConsentService;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.PreferenceElementsAdapter;
import com.alravik.android.news.adapter.PreferenceScreenAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.settings.Action;
import com.alravik.android.news.entities.settings.ActionItem;
import com.alravik.android.news.entities.settings.ActivityItem;
import com.alravik.android.news.entities.settings.CheckBoxPreference;
import com.alravik.android.news.entities.settings.EditTextPreference;
import com.alravik.android.news.entities.settings.ListPreference;
import com.alravik.android.news.entities.settings.PreferenceCollection;
import com.alravik.android.news.entities.settings.PreferenceElement;
import com.alravik.android.news.entities.settings.PreferenceScreen;
import com.alravik.android.news.entities.settings.SwitchPreference;
import com.alravik.android.news.entities.settings.TabbedPreferenceScreen;
import com.alravik.android.news.entities.settings.TimePreference;
import com.alravik.android.news.ui.activity.ActivityLawyerese;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.presenters.SettingsPresenter;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.StringTags;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.List;

/**
 * The settings screen: the top-level list, and one sub screen (or tabbed screen) opened from it.
 * The presenter builds the preference tree; this view shows it and carries out what the rows ask.
 */
public class SettingsView extends FrameLayout implements SettingsPresenter.SettingsClickListener {

    private SettingsPresenter presenter;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private List<PreferenceElement> rootItems;
    private List<PreferenceElement> tabs;
    private boolean showingSubScreen = false;

    public SettingsView(Context context) {
        super(context);
        init();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.settings_view, this);
        recyclerView = findViewById(R.id.settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tabLayout = findViewById(R.id.settings_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Must be called before the presenter is given this view, since the presenter pushes its data
     * at once.
     */
    public void setPresenter(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    // region screens

    public void setData(List<PreferenceElement> items) {
        rootItems = items;
        if (!showingSubScreen) {
            showRoot();
        }
    }

    private void showRoot() {
        showingSubScreen = false;
        tabs = null;
        tabLayout.setVisibility(View.GONE);
        recyclerView.setAdapter(new PreferenceScreenAdapter(rootItems, presenter));
    }

    public void setSelectedScreen(List<PreferenceElement> items) {
        showingSubScreen = true;
        tabs = null;
        tabLayout.setVisibility(View.GONE);
        recyclerView.setAdapter(new PreferenceElementsAdapter(items, presenter));
    }

    public void setSelectedTabbedScreen(List<PreferenceElement> tabItems) {
        showingSubScreen = true;
        tabs = tabItems;
        tabLayout.removeAllTabs();
        for (PreferenceElement tab : tabItems) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.getTitle()), false);
        }
        tabLayout.setVisibility(View.VISIBLE);
        if (!tabItems.isEmpty()) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
        }
    }

    private void showTab(int position) {
        if (tabs != null && position >= 0 && position < tabs.size()
                && tabs.get(position) instanceof PreferenceCollection) {
            List<PreferenceElement> items = ((PreferenceCollection) tabs.get(position)).getFlatPreferences();
            recyclerView.setAdapter(new PreferenceElementsAdapter(items, presenter));
        }
    }

    public void notifyDataSetChanged() {
        // A switch set while its row is bound reports at once: refresh after that layout.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(this::notifyDataSetChanged);
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Back from a sub screen returns to the top-level list.
     *
     * @return true when back was used here
     */
    public boolean onBackPressed() {
        if (showingSubScreen && rootItems != null) {
            showRoot();
            return true;
        }
        return false;
    }

    // endregion

    // region SettingsClickListener

    @Override
    public void onPreferenceItemClick(int position, PreferenceElement preference) {
        if (preference instanceof TabbedPreferenceScreen) {
            setSelectedTabbedScreen(((TabbedPreferenceScreen) preference).getFlatPreferences());
        } else if (preference instanceof PreferenceScreen) {
            setSelectedScreen(presenter.getPreferenceList(position, preference));
        } else if (preference instanceof Action) {
            presenter.resolveAction((Action) preference);
        }
    }

    @Override
    public void onCheckBoxPreferenceClicked(CheckBoxPreference checkBoxPreference) {
        presenter.resolveCheckBoxPreference(checkBoxPreference);
    }

    @Override
    public void onSwitchPreferenceClicked(SwitchPreference switchPreference) {
        presenter.resolveSwitchPreference(switchPreference);
    }

    @Override
    public void onListPreferenceClicked(ListPreference listPreference, int position) {
        presenter.resolveListItem(listPreference, position);
    }

    @Override
    public void onEditTextPreferenceClicked(PreferenceElement preference, int position) {
        presenter.resolveEditItem(preference, position);
    }

    @Override
    public void onActionItemClicked(ActionItem preference) {
        presenter.resolveActionItem(preference);
    }

    @Override
    public void onActivityItemClicked(PreferenceElement preference) {
        presenter.resolveActivityItem(preference);
    }

    @Override
    public void onLawyereseItemClicked(PreferenceElement preference) {
        presenter.resolveLawyereseItem(preference);
    }

    @Override
    public void onTimePreferenceClicked(PreferenceElement preference) {
        if (presenter.isTimePreferenceEnabled(preference)) {
            presenter.resolveTimePreference(preference);
        }
    }

    // endregion

    // region dialogs

    public void showSingleSelectorDialog(final ListPreference preference, int position) {
        List<String> entries = preference.getEntries();
        List<String> values = preference.getEntryValues();
        if (entries == null) {
            return;
        }
        int checked = values != null ? values.indexOf(preference.getValue()) : -1;
        new AlertDialog.Builder(getContext())
                .setTitle(preference.getTitle())
                .setSingleChoiceItems(entries.toArray(new String[0]), checked, (dialog, which) -> {
                    presenter.onListPreferenceChanged(preference, which);
                    notifyDataSetChanged();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showTimePickerDialog(PreferenceElement preference) {
        final TimePreference timePreference = (TimePreference) preference;
        Calendar time = timePreference.getValue();
        new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            timePreference.setValue(getContext(), hour, minute);
            presenter.onTimePreferenceChanged(timePreference);
            notifyDataSetChanged();
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
    }

    public void showEditItemDialog(final PreferenceElement preference, int position) {
        final EditText input = new EditText(getContext());
        if (preference instanceof EditTextPreference) {
            input.setText(((EditTextPreference) preference).getValue());
        }
        new AlertDialog.Builder(getContext())
                .setTitle(preference.getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    presenter.onEditItemSelection(input.getText().toString().trim(), preference);
                    notifyDataSetChanged();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showSubscribeDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.subs_default_header)
                .setPositiveButton(R.string.subs_default_button, (dialog, which) -> {
                    Activity activity = getActivity();
                    if (activity != null) {
                        SubscriptionManager.subscribe(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showNightModeConfirmDialog() {
        Activity activity = getActivity();
        if (activity instanceof ActivityNavigation) {
            ((ActivityNavigation) activity).showNightModeConfirmDialog();
        }
    }

    // endregion

    // region actions

    public void startActivityItem(PreferenceElement element) {
        if (element instanceof ActivityItem && ((ActivityItem) element).getActivityClass() != null) {
            getContext().startActivity(new Intent(getContext(), ((ActivityItem) element).getActivityClass()));
        }
    }

    public void onLawyereseButtonClick(String title, String url) {
        Intent intent = new Intent(getContext(), ActivityLawyerese.class);
        intent.putExtra(StringTags.TITLE, title);
        intent.putExtra(ActivityLawyerese.URL_TAG, url);
        getContext().startActivity(intent);
    }

    public void startAccountManagementLogin() {
        SubscriptionManager.launchLogin(getContext());
    }

    public void startAccountManagementCreateAccount() {
        SubscriptionManager.launchCreateAccount(getContext());
    }

    public void startAccountManagementSubscribe(boolean isShowLogin) {
        if (isShowLogin) {
            SubscriptionManager.launchLogin(getContext());
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                SubscriptionManager.subscribe(activity);
            }
        }
    }

    public void startAdFreeSubscribe() {
        String sku = SubscriptionManager.getGeneralSku("ad_free");
        Activity activity = getActivity();
        if (sku != null && activity != null) {
            SubscriptionManager.subscribeSingle(activity, sku);
        }
    }

    public void launchPlayStoreListing() {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=" + getContext().getPackageName())));
    }

    public void showSavedArticlesView() {
        Activity activity = getActivity();
        if (activity instanceof ActivityNavigation) {
            ((ActivityNavigation) activity).navigateToSavedArticles();
        }
    }

    public void startEmailSupport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                ApplicationConfiguration.getAppConfig(getContext()).getPublicationName() + " Android app");
        getContext().startActivity(Intent.createChooser(intent, null));
    }

    public void startTwitterSupport(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/" + ApplicationConfiguration.getAppConfig(context).getTwitterHandle()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startReviewApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app handles the market link.
        }
    }

    public void startClearCache(Context context) {
        ContentRetriever.clearDiskCache();
        Toast.makeText(context, "Cache cleared", Toast.LENGTH_SHORT).show();
    }

    public void resetMeterCount() {
        PreferencesManager.resetMonthlyPaywallMeter(getContext());
        Toast.makeText(getContext(), "Meter count reset", Toast.LENGTH_SHORT).show();
    }

    public void clearViewedArticles() {
        PreferencesManager.clearViewedMeteredContentIds(getContext());
        Toast.makeText(getContext(), "Viewed articles cleared", Toast.LENGTH_SHORT).show();
    }

    public void launchAccessibleSettings() {
        getContext().startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public void startDoNotSell() {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ConsentService.Companion.showPreferences((AppCompatActivity) activity);
        }
    }

    public void recreateActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.recreate();
        }
    }

    public void launchActivityStandaloneNews(String assetId) {
        Intent intent = new Intent(getContext(), ActivityStandaloneNews.class);
        intent.putExtra(StringTags.ARTICLE_ID, assetId);
        getContext().startActivity(intent);
    }

    public void launchFrontSectionById(String sectionName) {
        Activity activity = getActivity();
        if (activity instanceof ActivityNavigation) {
            ((ActivityNavigation) activity).navigateToSectionFrontById(sectionName);
        }
    }

    // endregion

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
