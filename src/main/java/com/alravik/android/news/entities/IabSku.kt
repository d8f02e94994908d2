/*
 * Read-only description of a purchasable product; Jackson deserializes this interface as
 * IabSkuImpl, so incoming JSON must fit that class.
 */
package com.alravik.android.news.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.news.impl.IabSkuImpl

@JsonDeserialize(`as` = IabSkuImpl::class)
interface IabSku {
    val sku: String
    val title: CharSequence?
    val promoText: CharSequence?
    val cancelText: CharSequence?
    val purchaseable: Boolean
    val category: IabCategory
    val type: String
}
