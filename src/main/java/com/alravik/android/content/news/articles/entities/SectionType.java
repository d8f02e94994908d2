package com.alravik.android.content.news.articles.entities;

/**
 * Section kinds, each paired with the canonical name used for lookup and matching.
 */
public enum SectionType {
    UNKNOWN("unknown"),
    RECOMMENDED("recommendedContent"),
    LOCAL("localContent"),
    YOURSECTIONS("yourSections"),
    POPULAR("popularContent"),
    EDITORSPICKS("editorsPicks"),
    CAUGHTUP("caughtUp"),
    PREMIUM_CONTENT("premiumContent"),
    SECONDARY_MARKET_CONTENT("secondaryMarketContent");

    private final String canonicalName;
    private SectionType(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    /**
     * Unmatched or null input gives UNKNOWN. PREMIUM_CONTENT is never returned here, so
     * "premiumContent" also maps to UNKNOWN.
     */
    public static SectionType fromString(String s) {
        if (SectionType.RECOMMENDED.getCanonicalName().equals(s))
            return SectionType.RECOMMENDED;

        if (SectionType.LOCAL.getCanonicalName().equals(s))
            return SectionType.LOCAL;

        if (SectionType.YOURSECTIONS.getCanonicalName().equals(s))
            return SectionType.YOURSECTIONS;

        if (SectionType.POPULAR.getCanonicalName().equals(s))
            return SectionType.POPULAR;

        if (SectionType.EDITORSPICKS.getCanonicalName().equals(s))
            return SectionType.EDITORSPICKS;

        if (SectionType.CAUGHTUP.getCanonicalName().equals(s))
            return SectionType.CAUGHTUP;

        // Comparison is exact and case-sensitive, because equals is called on the canonical name
        // and a null s simply fails.
        if (SectionType.SECONDARY_MARKET_CONTENT.getCanonicalName().equals(s))
            return SectionType.SECONDARY_MARKET_CONTENT;

        return SectionType.UNKNOWN;
    }

    /**
     * Tests if a SectionType matches a canonical name, allowing one or both to be null.
     * @param st1 | The SectionType to compare against.
     * @param st2 | The canonical name to compare.
     * @return | True if they match, false if they don't.
     */
    public static boolean matches(SectionType st1, String st2) {
        // If both are null, they match.
        if (st1 == null && st2 == null) return true;
        // If one is null (because the first test proved false), they don't match.
        if (st1 == null || st2 == null) return false;
        // Otherwise, use the matching method.
        return st1.getCanonicalName().equals(st2);
    }
}
