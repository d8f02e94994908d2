package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the caught-up screen; one card a page.
 */
public class CaughtUpViewPager extends ViewPager {

    public CaughtUpViewPager(Context context) {
        super(context);
    }

    public CaughtUpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
