/*
 * Declares the contract for feed templates and the string keys used to read them from maps. A
 * Template is built by transforming a Map<String, Any?> and is then post-processed. Its type and
 * attributes sit under the TYPE and ATTRIBUTES keys. Attributes follow the same
 * transform-and-post-process pattern. ConfigurableView adds a two-step display cycle: makeView
 * creates the view, and onBind fills it with data.
 */
package com.alravik.android.news.entities.targeting

import android.content.Context
import android.view.View
import com.alravik.android.content.PostProcessable
import com.alravik.android.content.Transformer

/**
 * Templates define a view which is shared across multiple positions in the feed
 */
interface Template : Builder, Transformer<Map<String, Any?>, Template>, PostProcessable {

    /**
     * String values for a template's TYPE entry.
     */
    interface Types {
        companion object {
            const val CONFIGURABLE = "configurable"
            const val WEBVIEW = "webview"
        }
    }

    /**
     * Key names inside an attribute map. HTML_URL and ALLOW_HTML_USER_INTERACTION apply to inline
     * HTML content.
     */
    interface Attributes : Builder, Transformer<Map<String, Any?>, Attributes>, PostProcessable {
        companion object {
            const val HEIGHT = "height"
            const val RATIO = "ratio"
            const val ASSETID = "assetID"
            const val TAP_URL = "tapURL"
            const val TAP_DEEPLINK = "tapDeeplink"

            //INLINE HTML ATTRIBUTES
            const val HTML_URL = "htmlUrl"
            const val ALLOW_HTML_USER_INTERACTION = "allowHtmlUserInteraction"
        }
    }

    /**
     * Top-level keys of a template map.
     */
    companion object {
        const val TYPE = "type"
        const val ATTRIBUTES = "attributes"
    }

    /**
     * Callers must call makeView before onBind, because makeView binds no data. onBind also
     * accepts a null view.
     */
    interface ConfigurableView : Attributes {

        /**
         * Creates a view but does not bind any data to it yet, that should be done in <code>onBind</code>
         */
        abstract fun makeView(context: Context): View

        /**
         * Inflates data into a given view
         */
        abstract fun onBind(view: View?)

        /**
         * TYPE and HEIGHT reuse the same strings as Template.TYPE and Attributes.HEIGHT, so one
         * key name is shared across template, attribute and component maps.
         */
        companion object {

            //COMPONENT ATTRIBUTES
            const val TYPE = "type"
            const val TITLE = "title"
            const val HEIGHT = "height"
            const val TEXT = "text"
            const val ALIGNMENT = "alignment"
            const val CENTER = "center"
            const val RIGHT = "right"
            const val LEFT = "left"
            const val ASPECT_RATIO = "aspectRatio"
            const val ADDITIONAL_INFO = "additionalInfo"
            const val ACTION_TEXT = "actionText"
            const val IMAGE = "image"
            const val IMAGE_URL = "imageURL"
            const val SUBVIEWS = "subviews"
            const val TAP_ACTION = "tapAction"
            const val TAP_ANALYTICS = "tapAnalytics"
            const val PADDING = "padding"
            const val STYLE = "style"
            const val REGULAR = "regular"
            const val PLAIN = "plain"
            const val BUTTON = "button"
            const val CONFIRM = "confirm"
            const val BACKGROUND_COLOR = "backgroundColor"
        }
    }

}
