/*
 * Tags that settings elements return from typeId, so callers can branch on an element's kind.
 */
package com.alravik.android.news.entities.settings

enum class PrefType {
    Unknown,
    PREFERENCE_SCREEN,
    TABBED_PREFERENCE_SCREEN,
    PREFERENCE_CATEGORY,
    PREFERENCE_TAB,
    SWITCH_PREFERENCE,
    ALERT_SWITCH_PREFERENCE,
    CHECK_BOX_PREFERENCE,
    TIME_PREFERENCE,
    EDIT_TEXT_PREFERENCE,
    LIST_PREFERENCE,
    ACTIVITY_ITEM,
    ACTION_ITEM,
    DIALOG_ITEM,
    LAWYERESE_ITEM
}
