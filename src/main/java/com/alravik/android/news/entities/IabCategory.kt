/*
 * Two fixed categories, each built with a lowercase string argument.
 */
package com.alravik.android.news.entities

enum class IabCategory(value: String) {
    GENERAL("general"),
    RETARGET("retarget")
}
