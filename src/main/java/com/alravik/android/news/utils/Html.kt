package com.alravik.android.news.utils

import android.text.Editable
import android.text.Spanned
import org.xml.sax.XMLReader

/**
 * The app's entry to HTML text: android.text.Html's parsing, with a tag handler of the app's own
 * type for the tags android.text.Html leaves to the caller.
 */
object Html {

    /**
     * Called for each tag android.text.Html does not handle itself, when it opens and when it
     * closes.
     */
    interface TagHandler {
        fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader)
    }

    @JvmStatic
    fun fromHtml(source: String?, flags: Int): Spanned =
        android.text.Html.fromHtml(source ?: "", flags)

    @JvmStatic
    fun fromHtml(source: String?, flags: Int, tagHandler: TagHandler?): Spanned =
        android.text.Html.fromHtml(source ?: "", flags, null,
            tagHandler?.let { handler ->
                android.text.Html.TagHandler { opening, tag, output, xmlReader ->
                    handler.handleTag(opening, tag, output, xmlReader)
                }
            })
}
