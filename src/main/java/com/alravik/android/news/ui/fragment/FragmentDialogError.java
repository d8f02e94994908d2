/*
 * Builds a single-button alert from a string resource id stored in the fragment arguments. Tapping
 * OK is forwarded to the host activity, which must implement ErrorDialogFragmentListener. The
 * nested interfaces define the callbacks a host provides for showing, dismissing and confirming
 * error dialogs.
 */
package com.alravik.android.news.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alravik.android.utils.StringTags;

public class FragmentDialogError extends DialogFragment {

    /**
     * The id is read back in onCreateDialog, so it survives re-creation of the dialog by the
     * system.
     */
    public static DialogFragment newInstance(int messageId) {
        DialogFragment dialogFragmentError = new FragmentDialogError();

        Bundle args = new Bundle();
        args.putInt(StringTags.GENERIC_INT, messageId);
        dialogFragmentError.setArguments(args);
        return dialogFragmentError;
    }

    public interface ErrorDialogFragmentButtonListener {
        void errorDialogFragmentButtonClicked();
    }

    public interface ErrorDialogFragmentListener extends ErrorDialogFragmentButtonListener {
        void dismissErrorDialog();
        void showErrorDialogWithMessage(int errorMessageId);
        void showErrorDialogWithException(Exception exception);
    }

    @Override
       public Dialog onCreateDialog(Bundle savedInstanceState) {
        int message = getArguments().getInt(StringTags.GENERIC_INT);

        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                // The cast assumes the attached activity implements the listener; any other host
                // throws ClassCastException.
                public void onClick(DialogInterface dialog, int whichButton) {
                   ((FragmentDialogError.ErrorDialogFragmentListener)getActivity()).errorDialogFragmentButtonClicked();
                }
                })
                .create();
       }
}
