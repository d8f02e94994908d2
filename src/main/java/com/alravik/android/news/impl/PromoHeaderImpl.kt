/*
 * Holds promo header text for Jackson, which skips unknown keys. body and subheader are passed
 * through the Html.fromHtml helper with Android's compact mode and heading line-break flags, so
 * each holds that helper's result instead of the raw string.
 */
package com.alravik.android.news.impl

import android.text.Html.FROM_HTML_MODE_COMPACT
import android.text.Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.news.entities.PromoHeader
import com.alravik.android.news.utils.Html

@JsonIgnoreProperties(ignoreUnknown = true)
class PromoHeaderImpl : PromoHeader {

    /**
     * Stores the incoming String in the CharSequence type property without change.
     */
    @JsonProperty("type")
    fun setType(value: String) {
        this.type = value
    }

    //make this HTML aware
    @JsonProperty("subheader")
    fun setRawSubHeader(value: String) {
        this.subheader = Html.fromHtml(value, FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                or FROM_HTML_MODE_COMPACT)
    }

    @JsonProperty("accessTitle")
    override var accessTitle: CharSequence? = null

    @JsonProperty("body")
    override var body: CharSequence? = null

    @JsonProperty("sale")
    override var sale: CharSequence? = null

    @JsonProperty("subheader")
    override var subheader: CharSequence? = null

    /**
     * The property and setType share the JSON name "type", and the body and subheader pairs do the
     * same.
     */
    @JsonProperty("type")
    override var type: CharSequence? = null

    //make the links HTML aware
    @JsonProperty("body")
    fun setRawBody(value: String) {
        this.body = Html.fromHtml(value, FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                or FROM_HTML_MODE_COMPACT)
    }


}
