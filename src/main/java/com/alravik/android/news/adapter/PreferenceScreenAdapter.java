/*
 * Shows a list of preference rows, each inflated from one text layout with an optional icon,
 * subtitle and colors, and turns taps into either a presenter call or an information dialog.
 * onCreateViewHolder builds each holder and attaches its click handler. That handler reads the
 * element at the holder's current adapter position and dispatches on its type id. onBindViewHolder
 * resolves the element's icon and color names into resource ids of the app package. The context
 * field is written by each TextViewHolder constructor, so binding and clicks depend on a holder
 * having been created first.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.settings.DialogItem;
import com.alravik.android.news.entities.settings.PrefType;
import com.alravik.android.news.entities.settings.PreferenceElement;
import com.alravik.android.news.ui.presenters.SettingsPresenter;

import java.util.List;

public class PreferenceScreenAdapter extends RecyclerView.Adapter {

    /**
     * Backing list as passed to the constructor; an element's index in it is the position handed
     * to the presenter.
     */
    private List<PreferenceElement> items;
    /**
     * Set from the view context of each newly created holder, overwriting the previous value; used
     * for dialogs and resource lookups.
     */
    private Context context;
    private SettingsPresenter presenter;

    public PreferenceScreenAdapter(List<PreferenceElement> items, SettingsPresenter presenter) {
        this.items = items;
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every row uses the same layout whatever the viewType.
        viewHolder = new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_item_text_view, parent, false));

        ((TextViewHolder)viewHolder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // removed or its position is pending, so taps in that state are ignored.
                if(viewHolder.getAdapterPosition() >= 0) {
                    PreferenceElement preferenceElement = items.get(viewHolder.getAdapterPosition());
                    // Activity items go to the presenter, dialog items are shown here, and any
                    // other type is passed to the presenter together with its position.
                    if(PrefType.ACTIVITY_ITEM.equals(preferenceElement.getTypeId())){
                        presenter.resolveActivityItem(preferenceElement);
                    } else if (PrefType.DIALOG_ITEM.equals(preferenceElement.getTypeId())) {
                        // Assumes every element whose type id is DIALOG_ITEM is a DialogItem; any
                        // other class would make this cast throw ClassCastException.
                        DialogItem dialogItem = (DialogItem) preferenceElement;
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(dialogItem.getDialogTitle());
                        alert.setMessage(dialogItem.getDialogInfo());
                        // The single neutral button only closes the dialog.
                        alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = alert.create();
                        dialog.show();
                    } else {
                        presenter.onPreferenceItemClick(viewHolder.getAdapterPosition(), preferenceElement);
                    }
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreferenceElement preferenceElement = items.get(position);
        TextViewHolder preferenceTextViewHolder = (TextViewHolder) holder;

        // The icon is a drawable name looked up in the app package at bind time, and getIdentifier
        // returns 0 for an unknown name. GONE removes the icon's space when no icon is set.
        if(preferenceElement.getIcon() != null) {
            preferenceTextViewHolder.icon.setVisibility(View.VISIBLE);
            preferenceTextViewHolder.icon.setImageResource(
                            context.getResources().getIdentifier(
                            preferenceElement.getIcon(), "drawable", context.getPackageName()));
        } else {
            preferenceTextViewHolder.icon.setVisibility(View.GONE);
        }

        preferenceTextViewHolder.title.setText(preferenceElement.getTitle());
        // getDescription() must not be null. An empty description hides the subtitle, so a
        // recycled holder does not keep a previous row's subtitle.
        if(!preferenceElement.getDescription().isEmpty()) {
            preferenceTextViewHolder.subTitle.setText(preferenceElement.getDescription());
            preferenceTextViewHolder.subTitle.setVisibility(View.VISIBLE);
        } else {
            preferenceTextViewHolder.subTitle.setVisibility(View.GONE);
        }

        // Background and text colors are color resource names, and each is applied only when
        // present; otherwise the row keeps the colors it already has.
        if(preferenceElement.getBackgroundColor() != null) {
            preferenceTextViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, context.getResources()
                    .getIdentifier(preferenceElement.getBackgroundColor(), "color", context.getPackageName())));
        }

        if(preferenceElement.getTextColor() != null) {
            preferenceTextViewHolder.title.setTextColor(ContextCompat.getColor(context, context.getResources()
                    .getIdentifier(preferenceElement.getTextColor(), "color", context.getPackageName())));
            // The subtitle uses the same text color as the title.
            preferenceTextViewHolder.subTitle.setTextColor(ContextCompat.getColor(context, context.getResources()
                    .getIdentifier(preferenceElement.getTextColor(), "color", context.getPackageName())));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds a row's four child views; its constructor also records the row's context in the
     * adapter's context field.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView subTitle;
        private LinearLayout layout;
        private ImageView icon;

        public TextViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.settings_preference_title);
            subTitle = view.findViewById(R.id.settings_preference_sub_title);
            layout = view.findViewById(R.id.preference_layout);
            icon = view.findViewById(R.id.preference_icon);
            context = view.getContext();
        }
    }
}
