/*
 * Turns a targeting template's attribute map into an embedded web item for the news list. Call
 * transform first: it fills the fields from the map and saves the raw tap URL. Then call
 * postProcess: it fills the URL's {key} placeholders from the app config templates and reports
 * whether the item can be used. build then reads the final fields to make the list item.
 */
package com.alravik.android.news.impl.targeting.templates

import android.content.Context

import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.targeting.Template
import com.alravik.android.news.impl.targeting.TransformUtil
import com.alravik.android.news.ui.view.model.NewsListViewModel

class WebView(val context: Context?) : Template.Attributes {
    var height = 0.0
    var assetID: String = ""
    var url: String = ""
    var htmlUrl: String = ""
    var tapDeeplink: String = ""
    var ratio: Double = 1.0
    var allowHtmlInteraction: Boolean = false
    var originalUrl = ""

    override fun transform(input: Map<String, Any?>): Template.Attributes {
        val tag = this::class.java.simpleName
        // The block reads keys from the given map; a key that is absent keeps the field's default,
        // and a wrong type makes the cast throw.
        TransformUtil.transform({
            it["height"]?.let { height = tryConvertNumber(it) }
            it["assetID"]?.let { assetID = it as String }
            it["tapURL"]?.let { url = it as String }
            it["htmlUrl"]?.let { htmlUrl = it as String }
            it["tapDeeplink"]?.let { tapDeeplink = it as String }
            it["ratio"]?.let { ratio = tryConvertNumber(it) }
            it["allowHtmlUserInteraction"]?.let { allowHtmlInteraction = it as Boolean }
            // Runs whether or not tapURL was present, so postProcess always starts over from this
            // unreplaced copy.
            originalUrl = url
        }, input, tag)
        return this
    }

    /**
     * With a context, url is rebuilt from originalUrl and true is returned. With no context, url
     * stays unreplaced and the item is rejected if any {...} tag remains.
     */
    override fun postProcess(): Boolean {
        try {
            //fill the url placeholders from the app config templates
            context?.let { url = replaceUrl(originalUrl, ApplicationConfiguration.getAppConfig(it).getTargetingTemplates()) }

            //return only if the url hasn't any placeholder tag
            return if (context == null) {
                !originalUrl.contains(Regex("\\{.*?\\}"))
            } else {

                true
            }

        } catch (e: IllegalStateException) {
            // An IllegalStateException while reading the config or replacing makes the item
            // unusable.
            return false
        }

    }

    override fun build(): NewsListViewModel.NewsListItem {
        val theUrl = url
        val u = if (tapDeeplink.length > 0) "app://*.news.example/" + tapDeeplink else theUrl
        // The embed height is height scaled by ratio and then truncated, e.g. 200.0 × 1.5 gives
        // 300.
        return SectionNewsListViewModel.NewsListOembedItem(
                viewType = 23,
                contentId = assetID,
                deeplinkUrl = u,
                oembedHeight = (height * ratio).toInt(),
                htmlUrl = htmlUrl,
                allowHtmlInteraction = allowHtmlInteraction
        )
    }

    /**
     * Accepts a Double, or else an Int widened to Double; any other type throws from the second
     * cast.
     */
    private fun tryConvertNumber(number: Any): Double {
        try {
            return number as Double
        } catch (ce: Exception) {
            return (number as Int).toDouble()
        }
    }

    /**
     * Replaces every "{key}" found in url with its value, e.g. "a/{lang}" with lang→"en" gives
     * "a/en"; tags that have no entry stay as they are.
     */
    fun replaceUrl(url: String, templateMap: Map<String, String>): String {
        var pUrl = url
        templateMap.forEach { key, value ->
            if (pUrl.contains("{" + key + "}")) pUrl = pUrl.replace("{" + key + "}", value)
        }
        return pUrl
    }
}
