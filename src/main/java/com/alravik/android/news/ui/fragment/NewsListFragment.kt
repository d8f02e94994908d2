package com.alravik.android.news.ui.fragment

/**
 * Tag used to find or show the paywall dialog fragment.
 */
const val PAYWALL_DIALOG = "paywall_dialog"
