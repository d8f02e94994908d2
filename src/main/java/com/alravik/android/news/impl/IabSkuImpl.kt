/*
 * Holds an in-app purchase SKU description, filled either by Jackson through the annotated setters
 * or from a map through transform. The setters pass the title, promo and cancel text through
 * Html.fromHtml and map the category string to an IabCategory constant. transform reads only
 * category, purchaseable, sku and type, and leaves the text fields untouched.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.IabCategory
import com.alravik.android.news.entities.IabSku
import com.alravik.android.news.utils.Html
import java.util.Locale

@JsonIgnoreProperties(ignoreUnknown = true)
class IabSkuImpl : IabSku, Transformer<Map<String, Any>, IabSku> {
    @JsonProperty("sku")
    override var sku = ""
    @JsonProperty("type")
    override var type = ""
    @JsonProperty("purchaseable")
    override var purchaseable = false

    @JsonProperty("title")
    override var title: CharSequence? = null

    @JsonProperty("promoText")
    override var promoText: CharSequence? = null

    @JsonProperty("cancelText")
    override var cancelText: CharSequence? = null

    @JsonProperty("category")
    override var category: IabCategory = IabCategory.GENERAL

    @JsonProperty("title")
    fun setRawTitle(value: String) {
        title = Html.fromHtml(value, 63)
    }

    @JsonProperty("promoText")
    fun setRawPromoText(value: String) {
        promoText = Html.fromHtml(value, 63)
    }

    @JsonProperty("cancelText")
    fun setRawCancelText(value: String) {
        cancelText = Html.fromHtml(value, 63)
    }

    @JsonProperty("category")
    fun setCategoryString(value: String) {
        // Enum valueOf throws IllegalArgumentException when no constant matches, so "general"
        // works only because upper-casing turns it into GENERAL.
        category = IabCategory.valueOf(value.toUpperCase(Locale.getDefault()))
    }

    override fun transform(input: Map<String, Any>): IabSku {
        try {
            // Category is read first, so an unknown name throws before the other keys are read,
            // and the catch below does not handle that exception.
            input["category"]?.let { category = IabCategory.valueOf((it as String).toUpperCase()) }
            input["purchaseable"]?.let { purchaseable = it as Boolean }
            input["sku"]?.let { sku = it as String }
            input["type"]?.let { type = it as String }
        } catch (e: ClassCastException) {
        }
        return this
    }
}
