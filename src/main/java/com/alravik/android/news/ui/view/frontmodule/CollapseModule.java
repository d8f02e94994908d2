/*
 * Placeholder module of type NONE that returns a new empty View on every getView call and ignores
 * update.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.news.ui.view.Front;

public class CollapseModule extends Front.FrontModule {

    @Override
    public View getView(ViewGroup parent) {
        // A fresh view each call, so it never has a parent to detach from.
        return new View(parent.getContext());
    }

    @Override
    public void update(Context context) {
        // Do nothing
    }

    @Override
    public Type getType() {
        return Type.NONE;
    }
}
