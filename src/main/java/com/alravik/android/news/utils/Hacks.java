package com.alravik.android.news.utils;

public class Hacks {
    /**
     * This matches the soft hyphen, the zero width space, the BOM/zero width no-break space, and
     * the literal &shy; entity.
     */
    private static final String zeroRegex = "[\u00ad\u200b\ufeff]|&shy;";

    /**
     * This matches optional whitespace after "<" and "img" in any letter case; each match is
     * rewritten as lowercase "<img1".
     */
    private static final String imgRegex = "<[\\s]*[iI][mM][gG]";

    /**
     * This is non-greedy up to the first ">", so everything from "style=" to the tag end is
     * dropped, including any attributes after it. It matches "style=" in text as well as in tags.
     */
    private static final String styleRegex = "style=.*?>";

    /**
     * Renames img tags in the HTML so the WebView does not load them as images.
     *
     * <br></br><br></br>
     * s = "hey whats&lt;img this"
     * <br></br>
     * Returns: "hey whats&lt;img1 this"
     */

    public static String renameImgTagInArticleAsset(String html) {
        return html.replaceAll(imgRegex, "<img1");
    }


    /**
     * Removes zero length characters
     *
     * soft hyphen, zero width space, zero width no-break space and the &amp;shy; entity.
     *
     * @param s to remove zero length characters from
     * @return a none zero length character string
     */
    public static String removeZeroLengthUnicodeCharacters(String s) {
        return s.replaceAll(zeroRegex, "");
    }


    /**
     * Removes InLine Styles
     * @param s to remove
     * @return the string with inline style attributes removed
     */
    public static String removeInlineStyles(String s) {
        return s.replaceAll(styleRegex, ">");
    }

}
