/*
 * Holds the filter list together with the current and default filter values.
 */
package com.alravik.android.content.news.nativescores.entities;

import java.io.Serializable;
import java.util.List;

public interface NativeFilters extends Serializable {

    String getCurrent();

    String getDefault();

    List<? extends NativeFilter> getFilters();
}
