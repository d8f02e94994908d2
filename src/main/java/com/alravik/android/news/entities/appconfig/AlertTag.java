package com.alravik.android.news.entities.appconfig;

import java.io.Serializable;

/**
 * A push alert tag the user can subscribe to in settings; keyed by its preference key.
 */
public interface AlertTag extends Serializable {

    String getPrefKey();

    String getName();

    String getSummary();

    String getDescription();

    String getInternalName();

    String getOmnitureName();

    String getAnalyticsName();

    boolean isOnByDefault();
}
