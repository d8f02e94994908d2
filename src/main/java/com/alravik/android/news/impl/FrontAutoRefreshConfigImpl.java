/*
 * Holds front auto-refresh settings read from JSON: an enabled flag, a default refresh time and a
 * list of per-section overrides. The JSON key default feeds getDefaultRefreshTime, and the key
 * overrideSections feeds getSections. The sections setter takes the concrete override class so
 * Jackson can build the list elements. Nothing is derived or validated after binding.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontAutoRefreshConfig;
import com.alravik.android.news.entities.FrontsAutoRefresh;

import java.util.List;

public class FrontAutoRefreshConfigImpl implements FrontAutoRefreshConfig, Transformable {

    private static final long serialVersionUID = 7909799123130342516L;
    private boolean isEnabled;
    private int refreshTime;
    private List<? extends FrontsAutoRefresh> sections;

    @Override
    public boolean getEnabled() {
        return this.isEnabled;
    }

    @Override
    public int getDefaultRefreshTime() {
        return this.refreshTime;
    }

    @Override
    public List<? extends FrontsAutoRefresh> getSections() {
        return this.sections;
    }


    /**
     * The JSON key default fills the value that getDefaultRefreshTime returns.
     */
    @JsonProperty("default")
    public void setRefreshTime(final int refreshTime) {

        this.refreshTime = refreshTime;
    }

    @JsonProperty("enabled")
    public void setEnabled(final boolean isEnabled) {

        this.isEnabled = isEnabled;
    }

    /**
     * The list passed in is stored as given.
     */
    @JsonProperty("overrideSections")
    public void setSections(final List<FrontsAutoRefreshImpl> frontAutoRefreshes) {

        this.sections = frontAutoRefreshes;
    }


    @Override
    public void transform() throws InvalidEntityException {}
}
