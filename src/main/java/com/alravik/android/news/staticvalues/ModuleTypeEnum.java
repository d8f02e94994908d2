/*
 * Names the kinds of content module a page can hold, plus a tag string for logging.
 */
package com.alravik.android.news.staticvalues;

public enum ModuleTypeEnum {
    PHOTOGALLERY, HEADLINES, WEATHER, SCORES, PROMO, COACHESPOLL,
    PHOTOGALLERYINDEX, VIDEOINDEX, VRVIDEOINDEX, AR, FOLDER, RECOMMENDED,
    LOCAL, USATFEATURE, CROSSWORDS, SUDOKU, POPULAR;

    /**
     * Logging Tag
     */
    public static final String LOG_TAG = "ModuleTypeEnum";
}
