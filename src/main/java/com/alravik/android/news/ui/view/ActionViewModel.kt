package com.alravik.android.news.ui.view

import android.view.View

/**
 * A model that fills an [ActionViewTemplate]'s views when the template is bound.
 */
interface ActionViewModel {
    fun bind(view: View)
}
