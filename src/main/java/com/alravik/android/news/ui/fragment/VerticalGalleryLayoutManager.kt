package com.alravik.android.news.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays the slides of a vertical gallery out top to bottom, one column.
 */
class VerticalGalleryLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false)
