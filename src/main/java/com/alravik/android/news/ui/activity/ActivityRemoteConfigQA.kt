/*
 * Lets a tester choose which remote configuration file the app loads, from up to three saved
 * entries shown as radio buttons. radioButtonUI labels the buttons from the saved list and checks
 * the one matching the selected URL. updateDialog edits one saved entry and then relabels the
 * buttons. The load button turns the checked entry into a selected URL in PreferencesManager,
 * clears the stored ApplicationConfiguration and loads from that URL. PreferencesManager holds the
 * state that all three paths share.
 */
package com.alravik.android.news.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.content.CancelableRequest
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.news.utils.Utils

class ActivityRemoteConfigQA : AppCompatActivity() {

    /**
     * Base prefix for a chosen config: the config id and ".js" are appended to it, so id "qa1"
     * gives this prefix followed by "qa1.js".
     */
    var remoteConfigUrl = "https://config.example/android/app/dynamic_config_v"
    var cancelableRequest: CancelableRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_config_qa)
        val radioGroup: RadioGroup = findViewById(R.id.radioConfig)
        val btnLoadRemoteConfig: Button = findViewById(R.id.loadRemoteConfig)
        btnLoadRemoteConfig.setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is checked, so findViewById returns null and
            // the click does nothing.
            val radioButton = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
            if (radioButton != null) {
                val buttonText = radioButton.text
                // Drop the "N. " prefix shown on the radio button
                val configId =
                    buttonText.subSequence(3, buttonText.length).toString().trim()
                // An empty id, a placeholder label or a production entry stores an empty selected
                // URL, so the fallback below uses the URL from UrlProducer. For example, "1. [ADD
                // URL (1)]" becomes "[ADD URL (1)]" after the prefix is dropped, and it lands
                // here.
                if (configId.isNullOrEmpty() || configId.contains("[ADD URL") || configId.contains(
                        "config_production"
                    )
                ) {
                    PreferencesManager.setSelectedRemoteConfigURL(applicationContext, "")
                } else {
                    PreferencesManager.setSelectedRemoteConfigURL(
                        applicationContext, "$remoteConfigUrl$configId.js"
                    )
                }
                // The stored configuration is cleared before the load from the newly chosen URL is
                // requested.
                ApplicationConfiguration.setAppConfig(this, null)
                val remoteConfigURL = UrlProducer.produceDynamicConfigUrl(applicationContext)
                // An empty selected URL means the default, so the produced dynamic config URL is
                // used instead.
                val url = if (PreferencesManager.getSelectedRemoteConfigURL(applicationContext) != "")
                    PreferencesManager.getSelectedRemoteConfigURL(applicationContext)
                else remoteConfigURL

                ApplicationConfiguration.loadAppConfig(applicationContext, url, null)
            }

        }
        val btnSuiteRemoteConfig: Button = findViewById(R.id.btnLocalConfig)
        btnSuiteRemoteConfig.setOnClickListener {
            // Selects a config named by the app version followed by "2.js". It then clears the
            // stored configuration and stores whatever getAppConfig returns. Unlike the load
            // button, it never calls loadAppConfig.
            PreferencesManager.setSelectedRemoteConfigURL(
                applicationContext,
                remoteConfigUrl + Utils.getAppVersion(applicationContext) + "2.js"
            )
            ApplicationConfiguration.setAppConfig(this@ActivityRemoteConfigQA, null)
            ApplicationConfiguration.setAppConfig(
                this@ActivityRemoteConfigQA,
                ApplicationConfiguration.getAppConfig(applicationContext)
            )
        }
        radioButtonUI()
        val btnUpdateURL1: Button = findViewById(R.id.editTargetingURL1)
        // Positions 0, 1 and 2 map to the first, second and third saved entry.
        btnUpdateURL1.setOnClickListener {
            updateDialog(it, 0)
        }
        val btnUpdateURL2: Button = findViewById(R.id.editTargetingURL2)
        btnUpdateURL2.setOnClickListener { updateDialog(it, 1) }
        val btnUpdateURL3: Button = findViewById(R.id.editTargetingURL3)
        btnUpdateURL3.setOnClickListener { updateDialog(it, 2) }
    }

    /**
     * Labels each of the three radio buttons as "N. " plus its saved URL, or as "[ADD URL (N)]"
     * when the slot is null or empty. A button is checked when its saved URL equals the selected
     * URL. The "N. " prefix is the three characters the load button strips. The saved list must
     * hold at least three entries, because indexes 0 to 2 are read directly.
     */
    private fun radioButtonUI() {

        val currentURLs = PreferencesManager.getSavedRemoteConfigURLs(applicationContext)
        val selectedURL = PreferencesManager.getSelectedRemoteConfigURL(applicationContext)
        if (currentURLs[0].isNullOrEmpty()) {
            val radioButton1 = findViewById<RadioButton>(R.id.radioZero)
            radioButton1.text = "1. [ADD URL (1)]"
        } else {
            val radioButton1 = findViewById<RadioButton>(R.id.radioZero)
            radioButton1.text = "1. " + currentURLs[0]
            if (currentURLs[0] == selectedURL) findViewById<RadioButton>(R.id.radioZero).isChecked =
                true
        }
        if (currentURLs[1].isNullOrEmpty()) {
            val radioButton2 = findViewById<RadioButton>(R.id.radioOne)
            radioButton2.text = "2. [ADD URL (2)]"
        } else {
            val radioButton2 = findViewById<RadioButton>(R.id.radioOne)
            radioButton2.text = "2. " + currentURLs[1]
            if (currentURLs[1] == selectedURL) findViewById<RadioButton>(R.id.radioOne).isChecked =
                true
        }
        if (currentURLs[2].isNullOrEmpty()) {
            val radioButton3: RadioButton = findViewById(R.id.radioTwo)
            radioButton3.text = "3. [ADD URL (3)]"
        } else {
            val radioButton3: RadioButton = findViewById(R.id.radioTwo)
            radioButton3.text = "3. " + currentURLs[2]
            if (currentURLs[2] == selectedURL) findViewById<RadioButton>(R.id.radioTwo).isChecked =
                true
        }
    }

    /**
     * Cancels any request held in cancelableRequest once the screen stops.
     */
    override fun onStop() {
        super.onStop()
        cancelableRequest?.cancel()
    }

    /**
     * Shows a dialog prefilled with saved entry itemPosition, which runs from 0 to 2. Save writes
     * the edited text back into that slot, persists all entries as one comma-joined string and
     * calls radioButtonUI so the labels reflect the change. Cancel only dismisses the dialog.
     */
    private fun updateDialog(view: View, itemPosition: Int) {

        val currentURLs = PreferencesManager.getSavedRemoteConfigURLs(applicationContext)
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle("Update URL")

        val input = EditText(view.context)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = lp
        input.setText(currentURLs[itemPosition])

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Save",
            DialogInterface.OnClickListener { dialog, which ->
                currentURLs[itemPosition] = input.text.toString()
                PreferencesManager.setSavedRemoteConfigURLs(
                    applicationContext, currentURLs.joinToString(",")
                )
                radioButtonUI()
                dialog?.cancel()
            })
        builder.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, which -> dialog?.cancel() })

        builder.show()
    }

}
