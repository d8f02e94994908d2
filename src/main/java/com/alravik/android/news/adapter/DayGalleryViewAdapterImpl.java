/*
 * Supplies a DayGalleryView with content items from an array: a dark-themed home front view model
 * per index, and click, save and share listeners that forward the item at that index to a
 * SectionNewsListClickListener. The click listener field is read when a tap happens rather than
 * when a listener is created, so setting it after the gallery is built still takes effect, and
 * taps before that do nothing.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.view.View;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.DayGalleryView;
import com.alravik.android.news.ui.view.FrontContentViewModel;

import java.util.Arrays;
import java.util.List;

public class DayGalleryViewAdapterImpl implements DayGalleryView.DayGalleryViewAdapter {

    private List<? extends Content> contents;

    /**
     * Left null until setSectionNewsListClickListener is called; every listener checks it at tap
     * time.
     */
    SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener;


    public DayGalleryViewAdapterImpl(Content [] contents) {
        // Arrays.asList gives a fixed-size list backed by the given array.
        this.contents = Arrays.asList(contents);
    }

    @Override
    public FrontContentViewModel getViewModel(final Context pContext, int index) {
        // Maps the item with the two middle arguments left null, always using the dark theme and
        // the home front type.
        return FrontContentViewModel.Mapper.map(this.contents.get(index), null, null, pContext, FrontContentViewModel.Theme.THEME_DARK, FrontContentViewModel.FrontType.HOME);
    }

    @Override
    public View.OnClickListener getListener(int index) {
        return v -> {
            if (sectionNewsListClickListener != null) {
                sectionNewsListClickListener.onDayGalleryClicked(this.contents.get(index), index);
            }
        };
    }

    @Override
    public View.OnClickListener getSaveListener(int index, View parentCard) {
        return v -> {
            if (sectionNewsListClickListener != null) {
                sectionNewsListClickListener.onSaveClicked(this.contents.get(index), parentCard);
            }
        };
    }

    @Override
    public View.OnClickListener getShareListener(int index, View parentCard) {
        return v -> {
            if (sectionNewsListClickListener != null) {
                sectionNewsListClickListener.onShareClicked(this.contents.get(index), parentCard);
            }
        };
    }

    public void setSectionNewsListClickListener(SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener) {
        this.sectionNewsListClickListener = sectionNewsListClickListener;
    }

    @Override
    public int getCount() {
        return (this.contents != null) ? this.contents.size() : 0;
    }
}
