/*
 * Shows a full-screen dialog that offers to jump to the caught-up view. Every button dismisses it,
 * and only the caught-up button also calls back into the host. The host activity must implement
 * CaughtUpModalListener: onAttach records in preferences that the modal was seen and keeps the
 * host as listener, and onDetach clears it.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager

class CaughtUpModalFragment : DialogFragment() {

    interface CaughtUpModalListener {
        fun goToCaughtUp()
    }

    /**
     * Set only in onAttach and cleared in onDetach, so the safe call on a click after detach does
     * nothing.
     */
    var listener: CaughtUpModalListener? = null

    lateinit var closeButton: ImageView
    lateinit var goToCaughtUpButton: TextView
    lateinit var goToTopStoriesButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied in onCreate because the dialog is built after this and takes its
        // theme then.
        setStyle(
            STYLE_NORMAL,
            R.style.Theme_Holo_UsaToday_Fullscreen_Modal
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.get_caught_up_modal, container, false)
        view?.let {
            closeButton = it.findViewById(R.id.close_button)
            goToCaughtUpButton = it.findViewById(R.id.go_to_caught_up_button)
            goToTopStoriesButton = it.findViewById(R.id.go_to_top_stories_button)

            closeButton.setOnClickListener {
                dismiss()
            }

            goToCaughtUpButton.setOnClickListener {
                // The dialog is dismissed first, then the host is told to navigate.
                dismiss()
                listener?.goToCaughtUp()
            }

            goToTopStoriesButton.setOnClickListener {
                dismiss()
            }
        }
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            window?.run {
                // Runs after super.onStart, so the dialog and its window exist and can be
                // stretched to fill the screen in both directions.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that is not a CaughtUpModalListener throws, so the fragment
        // cannot be used without such a host.
        when (context) {
            is CaughtUpModalListener -> {
                // The seen flag is written as soon as the modal attaches, whether or not the user
                // taps anything.
                PreferencesManager.setCaughtUpModalSeen(context, true)
                listener = context
            }
            else -> throw RuntimeException("$context must implement SearchFragmentInteractionListener")
        }
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
