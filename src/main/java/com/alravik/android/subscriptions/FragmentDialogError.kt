/*
 * Shows a one-button alert whose message is a string resource id passed in through newInstance's
 * arguments, and tells the host activity through Listener.onDismiss when OK is tapped.
 */
package com.alravik.android.subscriptions

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

internal class FragmentDialogError : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If there are no arguments, the resource id falls back to 0.
        val stringResourceId = arguments?.getInt(STRING_RESOURCE_TAG) ?: 0
        val activity = getActivity() ?: throw IllegalStateException("Activity cannot be null")
        val dialog = AlertDialog.Builder(activity)
            .setMessage(stringResourceId)
            .setPositiveButton(android.R.string.ok) { _, _ -> (getActivity() as Listener).onDismiss() }
            .create()
        return dialog
    }

    interface Listener {
        fun onDismiss()
    }

    companion object {
        private const val STRING_RESOURCE_TAG = "STRING_RESOURCE_TAG"
        /**
         * The id is kept in the arguments Bundle so it survives the fragment being recreated.
         */
        fun newInstance(errorMessageResourceId: Int): DialogFragment {
            val fragment = FragmentDialogError()
            val bundle = Bundle()
            bundle.putInt(STRING_RESOURCE_TAG, errorMessageResourceId)
            fragment.arguments = bundle

            return fragment
        }
    }
}
