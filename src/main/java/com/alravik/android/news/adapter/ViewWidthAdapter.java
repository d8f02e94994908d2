/*
 * Lets callers give an adapter a view width and ask for a refresh.
 */
package com.alravik.android.news.adapter;

import android.content.Context;

public interface ViewWidthAdapter {
    public void setViewWidth(Context context, int width);

    public void notifyDataSetChanged();
}
