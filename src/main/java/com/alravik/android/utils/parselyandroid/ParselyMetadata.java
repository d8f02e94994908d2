/*
 * Holds metadata for a single article (authors, link, section, tags, thumbnail URL, title and
 * publication date) in public mutable fields. toMap flattens those fields into a key/value map,
 * leaving out any that are null.
 */
package com.alravik.android.utils.parselyandroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Data model for Parsely metadata.
 */
public class ParselyMetadata {

    // ===========================================================================
    // Instance Vars
    // ===========================================================================

    public ArrayList<String> authors;
    public String link;
    public String section;
    public ArrayList<String> tags;
    public String thumbUrl;
    public String title;
    public Calendar pubDate;

    // ===========================================================================
    // Constructor
    // ===========================================================================

    public ParselyMetadata(ArrayList<String> authors, String link, String section,
                           ArrayList<String> tags, String thumbUrl, String title, Calendar pubDate)
    {
        // References are stored exactly as passed, so the two lists stay shared with the caller
        // and any later change to them shows up here.
        this.authors = authors;
        this.link = link;
        this.section = section;
        this.tags = tags;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.pubDate = pubDate;
    }

    // ===========================================================================
    // Public Methods
    // ===========================================================================

    /**
     * @return a map of the non-null fields, with the publication date in seconds
     */
    public Map<String,Object> toMap()
    {
        // A new map is built on every call, but the author and tag entries are these same list
        // objects, not copies.
        Map<String, Object> res = new HashMap<>();

        if (this.authors != null)
            res.put("authors", this.authors);

        if (this.link != null)
            res.put("link", this.link);

        if (this.section != null)
            res.put("section", this.section);

        if (this.tags != null)
            res.put("tags", this.tags);

        // Two keys are renamed from their field names here: thumbUrl becomes "thumb_url" and
        // pubDate becomes "pub_date_tmsp".
        if (this.thumbUrl != null)
            res.put("thumb_url", this.thumbUrl);

        if (this.title != null)
            res.put("title", this.title);

        // The division is integer division, so milliseconds are truncated to whole seconds (1500
        // ms gives 1), and the value is stored as a boxed Long.
        if (this.pubDate != null)
            res.put("pub_date_tmsp", this.pubDate.getTimeInMillis()/1000);

        return res;
    }

}
