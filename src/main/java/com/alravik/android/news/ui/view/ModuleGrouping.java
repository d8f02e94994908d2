/*
 * Adapts a list of front modules for a grouping layout, returning each module's view by position
 * and marking itself stale after ad modules are refreshed.
 */
package com.alravik.android.news.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.news.ui.view.frontgrouping.FrontGroupingLayout;
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule;

import java.util.List;

public class ModuleGrouping implements FrontGroupingLayout.FrontLayoutAdapter {
    /**
     * Holds the list passed in rather than a copy, so later changes to the caller's list show
     * here.
     */
    public List<Front.FrontModule> frontModuleList;
    private boolean isStale;

    public ModuleGrouping(List<Front.FrontModule> toAdd) {
        super();
        this.isStale = false;
        this.frontModuleList = toAdd;
    }

    @Override
    public View getCellView(int position, ViewGroup parent) {
        // Any cell request clears the stale flag, even a request for a non-ad module.
        this.isStale = false;
        return frontModuleList.get(position).getView(parent);
    }

    @Override
    public boolean isStale() {
        return this.isStale;
    }

    public void refreshAdViews() {
        for (Front.FrontModule module : frontModuleList) {
            if (module instanceof FrontAdModule) {
                ((FrontAdModule) module).refresh();
                // Set only when at least one ad module was refreshed.
                this.isStale = true;
            }
        }
    }
}
