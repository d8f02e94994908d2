/*
 * Gives list one "placeholder" entry when listJson is non-null but list is empty, then returns
 * that same list.
 */
@file:JvmName("AudienceKt")

package com.alravik.android.news.impl.targeting.module_components

internal fun emptyJsonArray(listJson: Any?, list: MutableList<String>): MutableList<String> {
    if (listJson != null && list.isEmpty()) {
        list.add("placeholder")
    }

    return list
}
