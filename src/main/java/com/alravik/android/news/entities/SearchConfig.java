package com.alravik.android.news.entities;

import java.io.Serializable;

/**
 * Search settings from the app config.
 */
public interface SearchConfig extends Serializable {

    String getName();

    int getNumSearchResultsToDisplay();

    boolean searchEnabled();

    int getAdInterval();
}
