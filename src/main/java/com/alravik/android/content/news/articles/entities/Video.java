/*
 * Indexable video asset: creation and modification dates, credit, length as text and in
 * milliseconds, a list of encoded renditions, still and thumbnail images, an HLS stream URL,
 * source fields and crops looked up by key.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.Calendar;
import java.util.List;

public interface Video extends IndexAsset {
    Calendar getDateCreated();

    Calendar getDateModified();

    String getCredit();

    String getLength();

    String getCst();

    long getLengthInMs();

    List<? extends Rendition> getRenditions();

    String getVideostill();

    String getHlsUrl();

    String getSourceCode();

    String getPrestoDateCreated();

    String getSource();

    String getBrightcoveId();

    String getShortDescription();

    String getCrop(String string);

    String getThumbnail();

    String getTags();

}
