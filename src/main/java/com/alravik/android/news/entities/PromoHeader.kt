/*
 * Nullable promotional header texts; Jackson deserializes this interface as PromoHeaderImpl.
 */
package com.alravik.android.news.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.news.impl.PromoHeaderImpl

@JsonDeserialize(`as` = PromoHeaderImpl::class)
interface PromoHeader {
    val type: CharSequence?
    val sale: CharSequence?
    val subheader: CharSequence?
    val body: CharSequence?
    val accessTitle: CharSequence?
}
