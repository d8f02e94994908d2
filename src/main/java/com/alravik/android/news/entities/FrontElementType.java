/*
 * Enumerates the kinds of element a front can hold. Each constant carries a canonical name, an
 * optional short code, a flag marking article-content modules and, for four section kinds, a
 * display label. fromString and fromShortString turn names back into constants, falling back to
 * UNKNOWN. toSectionType and isSectionType single out the same six section constants.
 */
package com.alravik.android.news.entities;

import com.alravik.android.content.news.articles.entities.SectionType;

/**
 * The type of a front element.
 */
public enum FrontElementType {

    /**
     * TOPICS has no short name, so fromShortString("t") gives TALL.
     */
    TOPICS("topics", null, false),
    /**
     * The fallback both lookups return; its own canonical name also maps to it.
     */
    UNKNOWN("unknown"),
    AD("ad", "ad", false), PARAMOUNT("paramount", "pad", false),
    WEATHER("weather", "w", false),
    SCORES("scores", "sc", false),
    ENHANCED_FEEDBACK("enhancedFeedback", "efb", false),
    PERSONALIZE("personalize", "ps", false),
    PREMIUMCONTENT("premiumContent"),
    AD_FREE_INLINE("adFreeInline", "af", false),
    NEWSLETTER("newsletter"),
    DAY_GALLERY("dayGallery", "d", false),
    PROMO_MODULE("promoModule"),
    /**
     * Only the four constants built with the four-argument constructor have a display name;
     * getDisplayName returns null for every other constant.
     */
    SECTION_LOCAL("localContent", null, false, "USA TODAY NETWORK"),
    SECTION_YOUR_SECTIONS("yourSections", null, false, "USA TODAY NETWORK"),
    SECTION_POPULAR("popularContent", null, false, "Most Popular"),
    SECTION_EDITORS_PICKS("editorsPicks", null, false, "Editors' Picks"),
    /**
     * The eight constants from STANDARD to POPULAR are the only ones with contentModule set to
     * true.
     */
    STANDARD("standard", "s", true),
    CENTERED("centered", "c", true),
    GLOSSY("glossy", "g", true),
    HERO("hero", "h", true),
    TALL("tall", "t", true),
    GLOSSY_SQUARE("glossySquare", "gs", true),
    BIG_STANDARD("bigStandard", "bs", true),
    POPULAR("popular", "p", true),
    OEMBED("oembed", "o", false),
    BRANDED_CONTENT("branded_content", "bc", false),
    SECTION_CAUGHT_UP("caughtUp", "cu", false),
    SECONDARY_MARKET_CONTENT("secondaryMarketContent", "smc", false),
    BIG_STORY_MODULE("bigStoryModule", "bsm", false);

    private final String canonicalName;
    private final String shortName;
    private final boolean contentModule;
    private final String displayName;

    /**
     * Single-name constants all share one non-null short name, so unlike TOPICS they pass
     * fromShortString's null check. They also never count as content modules.
     */
    FrontElementType(String canonicalName) {
        this.canonicalName = canonicalName;
        this.shortName = "";
        this.contentModule = false;
        this.displayName = null;
    }

    FrontElementType(String canonicalName, String shortName, boolean contentModule) {
        this.canonicalName = canonicalName;
        this.shortName = shortName;
        this.contentModule = contentModule;
        this.displayName = null;
    }

    FrontElementType(String canonicalName, String shortName, boolean contentModule, String displayName) {
        this.canonicalName = canonicalName;
        this.shortName = shortName;
        this.contentModule = contentModule;
        this.displayName = displayName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public boolean isContentModule() {
        return contentModule;
    }

    public String getDisplayName() {
        return displayName;
    }

    public SectionType toSectionType() {
        SectionType type;
        // Exactly the six constants that isSectionType accepts map to a SectionType, and every
        // other constant gives null, so a new section constant must be added to both methods.
        switch (this) {
            case SECTION_LOCAL:
                type = SectionType.LOCAL;
                break;
            case SECTION_YOUR_SECTIONS:
                type = SectionType.YOURSECTIONS;
                break;
            case SECTION_POPULAR:
                type = SectionType.POPULAR;
                break;
            case SECTION_EDITORS_PICKS:
                type = SectionType.EDITORSPICKS;
                break;
            case SECTION_CAUGHT_UP:
                type = SectionType.CAUGHTUP;
                break;
            case SECONDARY_MARKET_CONTENT:
                type = SectionType.SECONDARY_MARKET_CONTENT;
                break;
            default:
                type = null;
                break;
        }
        return type;
    }

    /**
     * Create a {@link FrontElementType} from a canonical name
     *
     * @param canonical  The name of the {@link FrontElementType}
     *
     * @return A {@link FrontElementType} if canonical matches, UNKNOWN otherwise
     */
    public static FrontElementType fromString(String canonical) {
        // Matching is exact and case-sensitive: "glossySquare" gives GLOSSY_SQUARE, but
        // "GlossySquare" gives UNKNOWN. null also gives UNKNOWN, since equals on a non-null
        // canonical name returns false for null.
        FrontElementType found = FrontElementType.UNKNOWN;
        for (FrontElementType value : FrontElementType.values()) {
            if (value.canonicalName.equals(canonical)) {
                found = value;
                break;
            }
        }
        return found;
    }

    /**
     * Create a {@link FrontElementType} from a short name
     *
     * @param shortName  name of the {@link FrontElementType}
     *
     * @return The first {@link FrontElementType} whose short name matches, UNKNOWN otherwise
     */
    public static FrontElementType fromShortString(String shortName) {
        // A null argument matches nothing and yields UNKNOWN, and "gs" gives GLOSSY_SQUARE. The
        // single-name constants share a short name, so a lookup of it returns UNKNOWN, the first
        // of them declared.
        FrontElementType found = FrontElementType.UNKNOWN;
        for (FrontElementType value : FrontElementType.values()) {
            // The null check skips TOPICS and the section constants, whose short name is null.
            if (value.shortName != null && value.shortName.equals(shortName)) {
                found = value;
                break;
            }
        }
        return found;
    }

    /**
     * Check whether this FrontElementType is Section
     * @return true if this FrontElementType is Section, false otherwise
     */
    public boolean isSectionType() {
        // Tests the same six constants that toSectionType maps, so it is true exactly when
        // toSectionType returns non-null.
        return this == FrontElementType.SECTION_LOCAL ||
                this == FrontElementType.SECTION_POPULAR ||
                this == FrontElementType.SECTION_EDITORS_PICKS ||
                this == FrontElementType.SECTION_CAUGHT_UP ||
                this == FrontElementType.SECONDARY_MARKET_CONTENT ||
                this == FrontElementType.SECTION_YOUR_SECTIONS;
    }
}
