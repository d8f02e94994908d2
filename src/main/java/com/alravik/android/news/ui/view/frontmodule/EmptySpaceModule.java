/*
 * Fills a front slot with an empty plain View, built anew on each getView call; it shows no
 * content, so its type is NONE and update does nothing.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.news.ui.view.Front;

public class EmptySpaceModule extends Front.FrontModule {
    @Override
    public View getView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    @Override
    public Type getType() {
        return Type.NONE;
    }

    @Override
    public void update(Context context) {

    }
}
