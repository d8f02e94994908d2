/*
 * Read-only view of one filter choice: an id and its display text.
 */
package com.alravik.android.content.news.nativescores.entities;

import java.io.Serializable;

public interface NativeFilter extends Serializable {

    String getId();

    String getDisplay();

    String getDisplayName();
}
