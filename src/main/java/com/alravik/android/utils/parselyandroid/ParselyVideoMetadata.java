package com.alravik.android.utils.parselyandroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Parsely metadata of a video: the video id stands in the link field, and the duration is added.
 */
public class ParselyVideoMetadata extends ParselyMetadata {

    public int durationSeconds;

    public ParselyVideoMetadata(ArrayList<String> authors, String videoId, String section,
                                ArrayList<String> tags, String thumbUrl, String title,
                                Calendar pubDate, int durationSeconds)
    {
        super(authors, videoId, section, tags, thumbUrl, title, pubDate);
        this.durationSeconds = durationSeconds;
    }

    @Override
    public Map<String, Object> toMap()
    {
        Map<String, Object> res = super.toMap();
        res.put("duration", this.durationSeconds);
        return res;
    }
}
