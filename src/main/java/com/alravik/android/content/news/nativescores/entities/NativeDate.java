package com.alravik.android.content.news.nativescores.entities;

import java.io.Serializable;

/**
 * One date bucket offered for navigation, with a label and the endpoint to load it.
 */
public interface NativeDate extends Serializable {
    /**
     * For lists of dates, this is what is to be used on the button labels
     * e.g. "Mar 7" or "Mar 9-16"
     * @return the button display text
     */
    String getDisplayText();

    /**
     * For lists of dates, this may be used to fetch the list of events in the group.
     * @return The endpoint at which the list of events in this daily bucket may be accessed.
     */
    String getEndpoint();
}
