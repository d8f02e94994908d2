/*
 * A linear layout that inflates the JSON detail layout and shows a string in a text view. Its
 * button copies that string to the system clipboard, and a toast reports either the copy or a
 * missing clipboard service.
 */
package com.alravik.android.notificationrecap.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alravik.android.notificationrecap.R

class ItemViewDetailJson : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_view_notifications_json, this)

        json = findViewById(R.id.detail_json)
        copy = findViewById(R.id.detail_copy)
    }

    private lateinit var json: TextView
    private lateinit var copy: Button

    /**
     * Shows the data; the data and label are captured by the click listener and copied only when
     * the button is pressed.
     */
    fun attach(data:String?, label:String?) {
        json.text = data

        // Each attach replaces the button's listener, so a reused view copies only the data from
        // its latest attach.
        copy.setOnClickListener {

            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.let {
                val clip = ClipData.newPlainText(label, data)
                it.setPrimaryClip(clip)
                Toast.makeText(context, "Data Copied!!", Toast.LENGTH_LONG).show()
            } ?: run {
                Toast.makeText(context, "Clipboard Service Not found", Toast.LENGTH_LONG).show()
            }
        }
    }

}
