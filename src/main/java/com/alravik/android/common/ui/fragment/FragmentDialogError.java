/*
 * Builds an alert dialog that shows an error message with up to two buttons, and reports each
 * click to the hosting activity together with a caller-chosen integer tag. Every public factory
 * funnels into one private factory, which stores the message text or resource id, the button flags
 * and the tag in the arguments bundle. onCreateDialog reads them back from there, so the framework
 * can recreate the dialog. The hosting activity must implement ErrorDialogListener, because each
 * button handler casts getActivity() to it.
 */
package com.alravik.android.common.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.alravik.android.common.R;

public class FragmentDialogError extends DialogFragment {
    
    public enum ButtonType {
        OK,
        CANCEL,
        RETRY
    }
    
    public interface ErrorDialogListener {
        public void onDialogButtonClicked(int tag, ButtonType buttonType);
    }

    private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    private static final String USE_OK_TAG = "USE_OK_TAG";
    private static final String USE_CANCEL_TAG = "USE_CANCEL_TAG";
    private static final String USE_RETRY_TAG = "USE_RETRY_TAG";
    private static final String ID_TAG = "ID_TAG";
    private static final String RESOURCE_ID = "RESOURCE_ID";
    
    /**
     * The short overloads show only an OK button.
     */
    public static DialogFragment newInstance(int idTag, int resourceId) {
        return newInstance(idTag, resourceId, true, false, false);
    }
    
    public static DialogFragment newInstance(int idTag, String message) {
        return newInstance(idTag, message, true, false, false);
    }
    
    public static DialogFragment newInstance(int idTag, int resourceId, boolean useOkButton, boolean useCancelButton, boolean useRetryButton) {
        return newInstance(idTag, resourceId, null, useOkButton, useCancelButton, useRetryButton);
    }
    
    public static DialogFragment newInstance(int idTag, String message, boolean useOkButton, boolean useCancelButton, boolean useRetryButton) {
        // A value of -1 marks that there is no resource id; it is never read here, because a
        // stored string message always takes precedence.
        return newInstance(idTag, -1, message, useOkButton, useCancelButton, useRetryButton);
    }

    private static DialogFragment newInstance(int idTag, int resourceId, String message, boolean useOkButton, boolean useCancelButton, boolean useRetryButton) {
        FragmentDialogError newInstance = new FragmentDialogError();
        Bundle bundle = new Bundle();
        // When the message is null the key is left out, so getString later returns null and the
        // dialog falls back to the resource id.
        if (message != null) {
            bundle.putString(ERROR_MESSAGE, message);
        }
        bundle.putInt(RESOURCE_ID, resourceId);
        bundle.putBoolean(USE_OK_TAG, useOkButton);
        bundle.putBoolean(USE_CANCEL_TAG, useCancelButton);
        bundle.putBoolean(USE_RETRY_TAG, useRetryButton);
        bundle.putInt(ID_TAG, idTag);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int resourceId = getArguments().getInt(RESOURCE_ID);
        String errorMessage = getArguments().getString(ERROR_MESSAGE);
        boolean useOkButton = getArguments().getBoolean(USE_OK_TAG);
        boolean useCancelButton = getArguments().getBoolean(USE_CANCEL_TAG);
        boolean useRetryButton = getArguments().getBoolean(USE_RETRY_TAG);
        // The id is final because the anonymous click listeners below capture it.
        final int id = getArguments().getInt(ID_TAG);

    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (errorMessage != null) {
           builder.setMessage(errorMessage);
        } else {
           builder.setMessage(resourceId);
        }
        // Cancel and OK share the positive button slot, so Cancel wins: if both flags are true,
        // only Cancel appears.
        if (useCancelButton) {
            builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((ErrorDialogListener) getActivity()).onDialogButtonClicked(id, ButtonType.CANCEL);
                }
            });
        } else if (useOkButton) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((ErrorDialogListener) getActivity()).onDialogButtonClicked(id, ButtonType.OK);
                }
            });
        }
        // Retry uses the negative slot, so it can appear next to OK or Cancel; if all three flags
        // are false, the dialog has no buttons.
        if (useRetryButton) {
            builder.setNegativeButton(R.string.error_message_dialog_retry_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((ErrorDialogListener) getActivity()).onDialogButtonClicked(id, ButtonType.RETRY);
                }
            });
        }
        return builder.create();
    }

}
