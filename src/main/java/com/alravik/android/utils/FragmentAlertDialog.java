package com.alravik.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Instance of Alert Dialog that will work with OrientationChange
 */
public class FragmentAlertDialog extends DialogFragment {

    // Tag used when adding this dialog fragment
    public static final String FRAGMENT_TAG = "FragmentAlertDialog.PRIMARY_TAG";

    // Argument keys
    private static final String ARG_MESSAGE = "argument_message";
    private static final String ARG_TITLE = "argument_title";
    private static final String ARG_POSITIVE_ENABLED = "argument_positive_enabled";
    private static final String ARG_POSITIVE_LABEL = "argument_positive_label";
    private static final String ARG_NEGATIVE_ENABLED = "argument_negative_enabled";
    private static final String ARG_NEGATIVE_LABEL = "argument_negative_label";

    public interface OnButtonClickListener {
        void onPositiveClicked(Activity activity);

        void onNegativeClicked(Activity activity);
    }

    /**
     * The listener is held in a field, not in the Bundle; the instance is retained across
     * configuration changes, so it keeps its listener. A dialog recreated after the process was
     * killed has no listener, and the button callbacks do nothing.
     */
    private FragmentAlertDialog.OnButtonClickListener onButtonClickListener;
    /**
     * Set while attached and cleared on detach. It is the activity handed to the listener
     * callbacks.
     */
    private Activity activity;

    /**
     * Factory method
     *
     * @param title           the title of the dialog (optional)
     * @param isCancelable    whether the dialog is cancellable
     * @param message         the message that will be written
     * @param isPositiveLabel whether the positive button label is enable
     * @param positiveLabel   positive button label
     * @param isNegativeLabel whether the negative button label is enabled
     * @param negativeLabel   negative button label
     * @return the new instance
     */
    public static FragmentAlertDialog newInstance(String title, boolean isCancelable, String message, boolean isPositiveLabel,
                                                  String positiveLabel, boolean isNegativeLabel, String negativeLabel,
                                                  OnButtonClickListener onButtonClickListener) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_POSITIVE_ENABLED, isPositiveLabel);
        args.putString(ARG_POSITIVE_LABEL, positiveLabel);
        args.putBoolean(ARG_NEGATIVE_ENABLED, isNegativeLabel);
        args.putString(ARG_NEGATIVE_LABEL, negativeLabel);

        FragmentAlertDialog fragment = new FragmentAlertDialog();
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        fragment.setRetainInstance(true);
        fragment.onButtonClickListener = onButtonClickListener;
        return fragment;
    }

    /**
     * Factory method
     *
     * @param isCancelable    whether the dialog is cancellable
     * @param message         the message that will be written
     * @param isPositiveLabel whether the positive button label is enable
     * @param positiveLabel   positive button label
     * @param isNegativeLabel whether the negative button label is enabled
     * @param negativeLabel   negative button label
     * @return the new instance
     */
    public static FragmentAlertDialog newInstance(boolean isCancelable, String message, boolean isPositiveLabel,
                                                  String positiveLabel, boolean isNegativeLabel, String negativeLabel,
                                                  OnButtonClickListener onButtonClickListener) {
        // Same as the full factory, but with no title.
        return newInstance(null, isCancelable, message, isPositiveLabel, positiveLabel, isNegativeLabel, negativeLabel, onButtonClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that the callbacks receive the current host activity, including after
        // recreation.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog does not hold onto a destroyed activity.
        activity = null;
    }

    @Override
    public void onDestroyView() {
        // The retained dialog is only hidden here; its dismiss message would otherwise arrive after
        // recreation and remove the fragment.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get arguments
        Bundle bundle = getArguments();
        String title = bundle.getString(ARG_TITLE);
        String message = bundle.getString(ARG_MESSAGE);
        boolean isPositiveLabel = bundle.getBoolean(ARG_POSITIVE_ENABLED);
        String positiveLabel = bundle.getString(ARG_POSITIVE_LABEL);
        boolean isNegativeLabel = bundle.getBoolean(ARG_NEGATIVE_ENABLED);
        String negativeLabel = bundle.getString(ARG_NEGATIVE_LABEL);

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is set only when one was given, so a null title leaves no empty title bar.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (isPositiveLabel) {
            builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked the positive button
                    if (onButtonClickListener != null) {
                        // Listeners receive the activity stored at attach time, which is null if
                        // the dialog has been detached.
                        onButtonClickListener.onPositiveClicked(activity);
                    }
                }
            });
        }
        if (isNegativeLabel) {
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onNegativeClicked(activity);
                    }
                }
            });
        }

        return builder.create();
    }

}
