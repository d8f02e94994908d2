/*
 * Lets a tester pick one of three saved remote URLs for the targeting configuration, edit those
 * URLs, or switch to the local configuration. radioButtonUI writes the saved slots into the radio
 * labels as "N. url". The load button parses the URL back out of the checked label, stores it as
 * the selected URL and starts a ConfigLoader request. Editing a slot rewrites the saved list and
 * redraws the labels. The pending request is kept in cancelableRequest and cancelled in onStop.
 */
package com.alravik.android.news.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.alravik.android.content.CancelableRequest
import com.alravik.android.news.R
import com.alravik.android.news.entities.targeting.TargetingConfiguration
import com.alravik.android.news.utils.ConfigLoader
import com.alravik.android.news.utils.PreferencesManager

class ActivityTargetingQA : AppCompatActivity() {

    /**
     * Holds only the latest load; each click on the remote button replaces it.
     */
    var cancelableRequest: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_targeting_q)

        val targetingURLButton: Button = findViewById(R.id.loadRemoteConfig)
        val radioGroup: RadioGroup = findViewById(R.id.radioConfig)
        targetingURLButton.setOnClickListener {
            // If the lookup yields null, as with nothing checked, the click does nothing.
            val radioChecked = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                ?: return@setOnClickListener
            // Drop the "N. " prefix, keeping the dots inside the URL
            val urlString = radioChecked.text.toString().split(".", limit = 2)[1]
            val trimmedURL = urlString.trim()
            // Empty slots carry the "[ADD URL (n)]" label, so this keeps a placeholder from being
            // loaded or saved as selected.
            if (trimmedURL.isNotEmpty() && !trimmedURL.contains("[ADD URL")) {
                PreferencesManager.setSelectedTargetingURL(applicationContext, trimmedURL)
                ConfigLoader.TargetingConfigRetriever(applicationContext, trimmedURL).also {
                    cancelableRequest = it.load()
                }
            }
        }

        val targetingLocalButton: Button = findViewById(R.id.btnLocalConfig)
        targetingLocalButton.setOnClickListener {
            // Sets the targeting configuration to null, then requests it again with the
            // application context.
            TargetingConfiguration.setTargetingConfig(null)
            TargetingConfiguration.getTargetingConfig(applicationContext)
        }

        radioButtonUI()

        val editBtnZero: Button = findViewById(R.id.editTargetingURL1)
        editBtnZero.setOnClickListener {
            updateDialog(it, 0)
        }

        val editBtnOne: Button = findViewById(R.id.editTargetingURL2)
        editBtnOne.setOnClickListener {
            updateDialog(it, 1)
        }

        val editBtnTwo: Button = findViewById(R.id.editTargetingURL3)
        editBtnTwo.setOnClickListener {
            updateDialog(it, 2)
        }
    }

    private fun radioButtonUI() {
        val urlArray = PreferencesManager.getSavedTargetingURLs(applicationContext)
        val selectedURL = PreferencesManager.getSelectedTargetingURL(applicationContext)
        // urlArray needs at least three entries, one per radio button. A slot is checked only when
        // its URL equals the selected one, and nothing is unchecked here, so a redraw keeps any
        // earlier check.
        if (urlArray[0].isNullOrEmpty()) {
            findViewById<RadioButton>(R.id.radioZero).text = "1. [ADD URL (1)]"
        } else {
            findViewById<RadioButton>(R.id.radioZero).text = "1. ${urlArray[0]}"
            if (urlArray[0] == selectedURL) {
                findViewById<RadioButton>(R.id.radioZero).isChecked = true
            }
        }
        if (urlArray[1].isNullOrEmpty()) {
            findViewById<RadioButton>(R.id.radioOne).text = "2. [ADD URL (2)]"
        } else {
            findViewById<RadioButton>(R.id.radioOne).text = "2. ${urlArray[1]}"
            if (urlArray[1] == selectedURL) {
                findViewById<RadioButton>(R.id.radioOne).isChecked = true
            }
        }
        if (urlArray[2].isNullOrEmpty()) {
            findViewById<RadioButton>(R.id.radioTwo).text = "3. [ADD URL (3)]"
        } else {
            findViewById<RadioButton>(R.id.radioTwo).text = "3. ${urlArray[2]}"
            if (urlArray[2] == selectedURL) {
                findViewById<RadioButton>(R.id.radioTwo).isChecked = true
            }
        }
    }

    /**
     * Update Dialog Box to Allow User to update index of URL Config List
     */
    private fun updateDialog(view: View, index: Int) {
        val urlArray = PreferencesManager.getSavedTargetingURLs(applicationContext)
        val alert = AlertDialog.Builder(view.context)
        alert.setTitle("Update URL")
        val input = EditText(view.context)
        input.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // index is 0, 1 or 2, matching the three edit buttons.
        input.setText(urlArray[index])
        alert.setView(input)
        alert.setPositiveButton("Save") { dialog, _ ->
            urlArray[index] = input.text.toString()
            // The whole list is saved back as one comma-joined string and the labels are redrawn.
            // The selected URL stays as it was, even if its slot was edited.
            PreferencesManager.setSavedTargetingURLs(applicationContext, urlArray.joinToString(","))
            radioButtonUI()
            dialog?.cancel()
        }

        alert.setNegativeButton("Cancel") { dialog, _ -> dialog?.cancel() }
        alert.show()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the latest load when the screen stops; the field is null if none was started.
        cancelableRequest?.cancel()
    }
}
