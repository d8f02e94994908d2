/*
 * Binds a list of settings elements to RecyclerView rows, choosing a layout and click behaviour
 * per element type and passing user actions to the SettingsPresenter. Because getItemViewType
 * returns the position, onCreateViewHolder reads the element at that position to pick a layout,
 * and every row has a view type of its own. Listeners attached at creation read the holder's
 * preferenceElement when clicked. onBindViewHolder stores that element in the holder and fills in
 * text, checked state and enabled state. Toggle rows save the new value through the element's
 * setValue before the presenter is notified.
 */
package com.alravik.android.news.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.settings.ActionItem;
import com.alravik.android.news.entities.settings.AlertsSwitchPreference;
import com.alravik.android.news.entities.settings.CheckBoxPreference;
import com.alravik.android.news.entities.settings.EditTextPreference;
import com.alravik.android.news.entities.settings.ListPreference;
import com.alravik.android.news.entities.settings.PrefId;
import com.alravik.android.news.entities.settings.PreferenceElement;
import com.alravik.android.news.entities.settings.SwitchPreference;
import com.alravik.android.news.ui.presenters.SettingsPresenter;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Utils;

import java.util.List;

/**
 * Adapter to handle interactions of the settings view;
 */
public class PreferenceElementsAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference and never copied, so changes made outside become visible
     * only when the adapter is told about them.
     */
    private List<PreferenceElement> items;
    /**
     * Receives every click, toggle and dialog request, and answers the enabled-state queries made
     * during binding.
     */
    private SettingsPresenter presenter;

    public PreferenceElementsAdapter(List<PreferenceElement> items, SettingsPresenter presenter) {
        this.items = items;
        this.presenter = presenter;
        // Stable ids come from getItemId, which uses the PrefId ordinal. Two elements sharing one
        // PrefId would therefore report the same id.
        setHasStableIds(true);
    }

    /**
     * A null list is treated as empty, so the adapter shows no rows instead of throwing.
     */
    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the ordinal of the element's PrefId as the row id. Reordering the PrefId enum
        // changes these ids.
        return items.get(position).getId().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        PreferenceElement element = items.get(position);

        // Each case inflates a layout and attaches listeners. PREFERENCE_CATEGORY gets no
        // listener, and types not listed fall through to the empty placeholder at the end.
        switch (element.getTypeId()) {
            case CHECK_BOX_PREFERENCE:
                final CheckBoxViewHolder checkBoxViewHolder = new CheckBoxViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_checkbox_view, parent, false));

                // Clicking the whole row drives the checkbox. The box itself is not given a
                // listener here.
                checkBoxViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CheckBoxPreference preferenceElement = (CheckBoxPreference) checkBoxViewHolder.preferenceElement;
                        // If the device is already in night UI mode and the night mode preference
                        // is on and checked, a click opens the presenter's dialog and leaves the
                        // value untouched. Any other state toggles the box.
                        if (Utils.getDeviceUiMode(parent.getContext().getApplicationContext()) == Configuration.UI_MODE_NIGHT_YES
                                && PrefId.NIGHT_MODE_PREFERENCE == preferenceElement.getId() && preferenceElement.getValue()
                                && checkBoxViewHolder.checkBoxPreference.isChecked()) {
                            presenter.showNightModeDialog();
                        } else {
                            // The box is toggled first so that isChecked() returns the new state,
                            // which is then saved and reported.
                            checkBoxViewHolder.checkBoxPreference.toggle();
                            preferenceElement.setValue(parent.getContext(), checkBoxViewHolder.checkBoxPreference.isChecked());
                            presenter.onCheckBoxPreferenceClicked(preferenceElement);
                        }
                    }
                });
                return checkBoxViewHolder;
            case SWITCH_PREFERENCE:

                final SwitchViewHolder switchViewHolder = new SwitchViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_switch_view, parent, false));

                // A row click only toggles the switch. Saving happens in the checked-change
                // listener, so a row tap and a direct tap on the switch take the same path.
                switchViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchViewHolder.switchPreference.toggle();
                    }
                });
                // Runs for every change of checked state, including a change caused by setChecked
                // during binding. The element's value is updated before the presenter is told.
                switchViewHolder.switchPreference.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    SwitchPreference preferenceElement = (SwitchPreference) switchViewHolder.preferenceElement;
                    preferenceElement.setValue(parent.getContext(), isChecked);
                    presenter.onSwitchPreferenceClicked(preferenceElement);
                });
                return switchViewHolder;

            case ALERT_SWITCH_PREFERENCE:

                final SwitchViewHolder alertSwitchViewHolder = new SwitchViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_alerts_switch_view, parent, false));

                alertSwitchViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertSwitchViewHolder.switchPreference.toggle();
                    }
                });

                // Same flow as the plain switch, with an analytics event added for the editorial
                // notification toggle.
                alertSwitchViewHolder.switchPreference.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    String state = isChecked ? "on":"off";
                    AlertsSwitchPreference preferenceElement = (AlertsSwitchPreference) alertSwitchViewHolder.preferenceElement;
                    // The analytics event is sent only when the stored preference differs from the
                    // new state. A change that merely restores the saved value, such as the one
                    // made when binding, is not logged.
                    if(PreferencesSynchKeeper.getBooleanPreference(parent.getContext(), preferenceElement.getKey()) != isChecked) {
                        AnalyticsUtility.gaNotificationEditorial(parent.getContext(), state, preferenceElement.getTitle());
                    }
                    preferenceElement.setValue(parent.getContext(), isChecked);
                    presenter.onSwitchPreferenceClicked(preferenceElement);
                });


                return alertSwitchViewHolder;
            case LIST_PREFERENCE:
                final TextViewHolder listViewHolder = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                listViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands over the row position along with the element, so the presenter can
                        // refer back to the row.
                        presenter.onListPreferenceClicked((ListPreference) listViewHolder.preferenceElement, position);
                    }
                });
                return listViewHolder;
            // Category headers use their own headline layout and have no click handler.
            case PREFERENCE_CATEGORY:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.notifications_headline, parent, false);
                return new HeadlineViewHolder(view);
            case EDIT_TEXT_PREFERENCE:
                final TextViewHolder editTextViewHolder = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                editTextViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onEditTextPreferenceClicked(editTextViewHolder.preferenceElement, position);
                    }
                });
                return editTextViewHolder;
            // Action, activity, legal-text and time rows share the text layout and differ only in
            // which presenter method the click calls.
            case ACTION_ITEM:
                final TextViewHolder actionItemView = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                actionItemView.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onActionItemClicked((ActionItem) actionItemView.preferenceElement);
                    }
                });
                return actionItemView;

            case ACTIVITY_ITEM:
                final TextViewHolder activityItemView = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                activityItemView.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onActivityItemClicked(activityItemView.preferenceElement);
                    }
                });
                return activityItemView;

            case LAWYERESE_ITEM:
                final TextViewHolder lawyereseItemView = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                lawyereseItemView.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onLawyereseItemClicked(lawyereseItemView.preferenceElement);
                    }
                });
                return lawyereseItemView;

            // The row's clickability is set later in onBindViewHolder, depending on
            // isTimePreferenceEnabled.
            case TIME_PREFERENCE:
                final TextViewHolder timePreferenceItemView = new TextViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.settings_item_text_view, parent, false));
                timePreferenceItemView.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onTimePreferenceClicked(timePreferenceItemView.preferenceElement);
                    }
                });
                return timePreferenceItemView;

        }
        // Any type not handled above gets a bare, empty View, so the row takes up no content and
        // ignores clicks.
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder type extends ViewHolder, so this cast holds even for the placeholder.
        // Storing the element here is what the creation-time listeners read.
        PreferenceElement element = items.get(position);
        ((ViewHolder)holder).preferenceElement = element;

        switch (element.getTypeId()) {
            case CHECK_BOX_PREFERENCE:
                CheckBoxViewHolder checkBoxPreference = ((CheckBoxViewHolder) holder);
                checkBoxPreference.title.setText(element.getTitle());

                // The subtitle is shown only for a non-empty summary. Otherwise its visibility
                // stays as defined in the layout.
                if (element.getSummary() != null && !element.getSummary().isEmpty()) {
                    checkBoxPreference.subTitle.setText(element.getSummary());
                    checkBoxPreference.subTitle.setVisibility(View.VISIBLE);
                }
                checkBoxPreference.checkBoxPreference.setChecked(((CheckBoxPreference)element).getValue());
                // Quiet time can only be changed while at least one notification is on. Otherwise
                // the box, the title and the row click are all disabled.
                if(element.getId() == PrefId.QUIET_TIME){
                    final boolean atLeastOneNotificationOn = presenter.isAtLeastOneNotificationOn();
                    checkBoxPreference.checkBoxPreference.setEnabled(atLeastOneNotificationOn);
                    checkBoxPreference.title.setEnabled(atLeastOneNotificationOn);
                    checkBoxPreference.layout.setClickable(atLeastOneNotificationOn);
                }
                break;

            case SWITCH_PREFERENCE:

            // Both switch types share this binding and are read through SwitchPreference.
            // setChecked here can fire the checked-change listener set up in onCreateViewHolder.
            case ALERT_SWITCH_PREFERENCE:
                SwitchViewHolder switchPreference = ((SwitchViewHolder) holder);
                switchPreference.title.setText(element.getTitle());
                switchPreference.subTitle.setText(element.getDescription());
                // An empty or null description hides the subtitle entirely, with GONE, so the
                // title is centred without a blank line below it.
                if (element.getDescription() == null || element.getDescription().isEmpty()) {
                    switchPreference.subTitle.setVisibility(View.GONE);
                }
                switchPreference.switchPreference.setChecked(((SwitchPreference)element).getValue());
                break;

            case LIST_PREFERENCE:
                TextViewHolder listPreference = ((TextViewHolder) holder);
                listPreference.title.setText(element.getTitle());
                listPreference.subTitle.setVisibility(View.VISIBLE);
                // The list's current value is shown as the subtitle, with its first letters
                // capitalised by Utils.
                listPreference.subTitle.setText(Utils.capitalizeFirstLetters(((ListPreference)element).getValue()));
                break;
            case PREFERENCE_CATEGORY:
                ((HeadlineViewHolder) holder).headline.setText(element.getTitle());
                break;
            case EDIT_TEXT_PREFERENCE:
                TextViewHolder editTextPref = ((TextViewHolder) holder);
                editTextPref.title.setText(element.getTitle());
                editTextPref.subTitle.setVisibility(View.VISIBLE);
                editTextPref.subTitle.setText(((EditTextPreference)element).getValue());
                break;
            case ACTION_ITEM:
                TextViewHolder actionPref = ((TextViewHolder) holder);
                actionPref.title.setText(element.getTitle());
                break;
            case ACTIVITY_ITEM:
                TextViewHolder activityPref = ((TextViewHolder) holder);
                activityPref.title.setText(element.getTitle());
                break;
            case LAWYERESE_ITEM:
                TextViewHolder lawyeresePref = ((TextViewHolder) holder);
                lawyeresePref.title.setText(element.getTitle());
                break;
            case TIME_PREFERENCE:
                // The instanceof check guards against a holder that is not a TextViewHolder, so a
                // wrong holder is skipped instead of throwing a ClassCastException.
                if (holder instanceof TextViewHolder) {
                    TextViewHolder textHolder = (TextViewHolder) holder;
                    // Time rows show the summary in the title field, not the title.
                    textHolder.title.setText(element.getSummary());

                    final boolean timePreferenceEnabled = presenter.isTimePreferenceEnabled(element);
                    textHolder.title.setEnabled(timePreferenceEnabled);
                    textHolder.layout.setClickable(timePreferenceEnabled);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a unique view type, so a holder is reused only
        // for its own row. This is also why onCreateViewHolder can treat viewType as an index into
        // items.
        return position;
    }

    /**
     * Base holder that carries the element bound to the row, which listeners read when clicked.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        PreferenceElement preferenceElement;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holder for rows that show a title with an optional subtitle, using the shared
     * settings_item_text_view layout.
     */
    private static class TextViewHolder extends ViewHolder {

        private TextView title;
        private TextView subTitle;
        private LinearLayout layout;

        TextViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.settings_preference_title);
            subTitle = (TextView)itemView.findViewById(R.id.settings_preference_sub_title);
            layout = itemView.findViewById(R.id.preference_layout);
        }
    }

    /**
     * Holder for both switch layouts. Both must contain the title, subtitle, switch and
     * preference_layout ids looked up here.
     */
    private static class SwitchViewHolder extends ViewHolder {

        private TextView title;
        private TextView subTitle;

        private SwitchCompat switchPreference;
        private LinearLayout layout;

        SwitchViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.settings_preference_title);
            subTitle = (TextView)itemView.findViewById(R.id.settings_preference_sub_title);
            switchPreference = itemView.findViewById(R.id.preference_switch);
            layout = itemView.findViewById(R.id.preference_layout);
        }
    }

    /**
     * Holder for category headers, which only set the headline text.
     */
    private static class HeadlineViewHolder extends ViewHolder {

        private TextView headline;

        HeadlineViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.headline);
        }
    }

    /**
     * Holder for checkbox rows. The layout field receives the row click that toggles
     * checkBoxPreference.
     */
    private static class CheckBoxViewHolder extends ViewHolder {

        private TextView title;
        private TextView subTitle;

        private CheckBox checkBoxPreference;
        private LinearLayout layout;

        CheckBoxViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.settings_preference_title);
            subTitle = (TextView)itemView.findViewById(R.id.settings_preference_sub_title);
            checkBoxPreference = itemView.findViewById(R.id.preference_check_box);
            layout = itemView.findViewById(R.id.preference_layout);
        }
    }
}
