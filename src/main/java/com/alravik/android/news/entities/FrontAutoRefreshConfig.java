package com.alravik.android.news.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Auto refresh of fronts: a default refresh time in minutes and per-section overrides.
 */
public interface FrontAutoRefreshConfig extends Serializable {

    boolean getEnabled();

    int getDefaultRefreshTime();

    List<? extends FrontsAutoRefresh> getSections();
}
