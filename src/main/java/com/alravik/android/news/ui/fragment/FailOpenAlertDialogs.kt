/*
 * Provides two static dialog factories. grantAccess builds and shows an OK-only message dialog at
 * once. statusCheck only builds a dialog around the loading layout and returns it, leaving showing
 * and dismissing to the caller.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.alravik.android.news.R

class FailOpenAlertDialogs {
    companion object {
        /**
         * JvmStatic lets Java callers use these as plain static methods on the class.
         */
        @JvmStatic
        fun grantAccess(context: Context) {
            AlertDialog.Builder(context)
                    .setMessage(R.string.error_message_fail_open)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
        }

        @JvmStatic
        fun statusCheck(context: Context): AlertDialog {
            // Inflated without a parent, so the root has no layout params until they are set on
            // the next line.
            val layout = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null)
            layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return AlertDialog.Builder(context)
                    .setView(layout)
                    .create()
        }
    }
}
