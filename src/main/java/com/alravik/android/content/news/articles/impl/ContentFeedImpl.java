/*
 * Holds a section's news feed as Jackson reads it. It keeps separate content lists for main items,
 * hero spikes, editors picks and the big story, and each list has its own maps of front headlines
 * and promo images. Data arrives either through the constructors or through the JSON setters, and
 * setLayoutModules sorts each module into those fields by its display name. Call transform before
 * transformModules: transformModules reads layoutModules and contents without null checks, and
 * transform is what replaces a null contents list. The section name fields come from
 * classificationV2 or from setSsts. getCstOriginatingSection fills its field lazily from
 * sectionPath.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.impl.contentapi.LayoutModule;
import com.alravik.android.content.news.articles.impl.contentapi.Ssts;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are ignored, so extra fields in the feed do not make deserialization
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentFeedImpl implements ContentFeed, Transformable {

    /**
     * The only key read from this map is logoUrl, in getLogoUrl.
     */
    protected Map<String, String> attributes;
    protected String layout;
    public String ssts;
    /**
     * Set only from the asset ids of a layout module whose display name is "Items".
     */
    public List<String> contentsIds;
    @JsonIgnore
    private List<Content> contents;

    /**
     * Raised by setDeepModified and read then reset by checkAndClearDeepModified.
     */
    private boolean deepModified = false;

    @JsonIgnore
    private List<Content> editorsPicks;

    private Map<String, String> editorsPicksFrontHeadlines;

    private Map<String, String> bigStoryFrontHeadlines;
    private Map<String, String> contentsFrontHeadlines;

    private Map<String, Image> editorsPicksPromoImages;

    private Map<String, Image> bigStoryPromoImages;
    private Map<String, Image> contentsPromoImages;

    private static final long serialVersionUID = -1230591061949924340L;

    /**
     * The field is ignored by Jackson, but the annotated setter still receives the JSON
     * layoutModules value; transformModules iterates this list.
     */
    @JsonIgnore
    public List<LayoutModule> layoutModules;

    @JsonIgnore
    private List<Content> bigStoryCollection;

    @JsonIgnore
    private List<Content> heroSpikes;

    private Map<String, String> heroSpikesFrontHeadlines;

    private Map<String, Image> heroSpikesPromoImages;

    /**
     * Used only as the source for deriving cstOriginatingSection when that field is null.
     */
    private String sectionPath;
    private String sectionCst;
    private String cstOriginatingSection;

    public ContentFeedImpl() {
        // default constructor
    }

    /**
     * Instantiates a new ContentFeedImpl.
     *
     * @param contents     the contents
     * @param sectionCst   the section cst
     * @param originatingCstSection the originating cst section for this feed
     */
    public ContentFeedImpl(List<Content> contents, String sectionCst, String originatingCstSection) {
        // The list is stored as given, not copied.
        this.contents = contents;
        this.sectionCst = sectionCst;
        cstOriginatingSection = originatingCstSection;
    }

    /**
     * Instantiates a new ContentFeedImpl.
     *
     * @param contents     the contents
     * @param sectionCst   the section cst
     */
    public ContentFeedImpl(List<Content> contents, String sectionCst) {
        // With a null originating section, getCstOriginatingSection can derive one later, but only
        // once sectionPath has been set through setClassification or setSsts.
        this(contents, sectionCst, null);
    }

    @Override
    public void updateCstNames(String ns) {
        // All three names get the same value and sectionPath is left as is; a non-null ns also
        // stops getCstOriginatingSection from deriving a name.
        sectionCst = ns;
        ssts = ns;
        cstOriginatingSection = ns;
    }

    @Override
    public List<Content> getContents() {
        return contents;
    }

    @Override
    public List<Content> getHeroSpikes() {
        return heroSpikes;
    }

    @Override
    public List<Content> getEditorsPicks() {
        return editorsPicks;
    }

    @Override
    public List<Content> getBigStoryCollection() {
        return bigStoryCollection;
    }

    @Override
    public Map<String, String> getContentsFrontHeadlines() {

        // Creating the map on first access means callers never get null and can add entries that
        // persist; setLayoutModules may later replace it with a module's own map.
        if (contentsFrontHeadlines == null) {
            contentsFrontHeadlines = new HashMap<String, String>();
        }

        return contentsFrontHeadlines;
    }

    @Override
    public Map<String, String> getHeroSpikesFrontHeadlines() {

        if (heroSpikesFrontHeadlines == null) {
            heroSpikesFrontHeadlines = new HashMap<String, String>();
        }

        return heroSpikesFrontHeadlines;
    }

    @Override
    public Map<String, String> getEditorsPicksFrontHeadlines() {

        if (editorsPicksFrontHeadlines == null) {
            editorsPicksFrontHeadlines = new HashMap<String, String>();
        }

        return editorsPicksFrontHeadlines;
    }

    @Override
    public Map<String, String> getBigStoryFrontHeadlines() {

        if (bigStoryFrontHeadlines == null) {
            bigStoryFrontHeadlines = new HashMap<String, String>();
        }

        return bigStoryFrontHeadlines;
    }

    @Override
    public Map<String, Image> getContentsPromoImages() {

        if (contentsPromoImages == null) {
            contentsPromoImages = new HashMap<String, Image>();
        }

        return contentsPromoImages;
    }

    @Override
    public Map<String, Image> getHeroSpikesPromoImages() {

        if (heroSpikesPromoImages == null) {
            heroSpikesPromoImages = new HashMap<String, Image>();
        }

        return heroSpikesPromoImages;
    }

    @Override
    public Map<String, Image> getEditorsPicksPromoImages() {

        if (editorsPicksPromoImages == null) {
            editorsPicksPromoImages = new HashMap<String, Image>();
        }

        return editorsPicksPromoImages;
    }

    @Override
    public Map<String, Image> getBigStoryPromoImages() {

        if (bigStoryPromoImages == null) {
            bigStoryPromoImages = new HashMap<String, Image>();
        }

        return bigStoryPromoImages;
    }

    @Override
    public String getSectionCst() {
        return sectionCst;
    }

    @Override
    public String getCstOriginatingSection() {
        // The name is derived once and cached. For example, "news/world/main" loses its
        // five-character "/main" suffix to give "news/world"; the last slash is at index 4, so the
        // result is "world".
        if (cstOriginatingSection == null && sectionPath != null) {
            String sc = sectionPath;
            if (sc.endsWith("/main")) {
                sc = sc.substring(0, sc.length() - 5);
            }

            int sc_idx = sc.lastIndexOf('/');
            // No slash, or a slash as the last character as in "news/", keeps the whole remaining
            // string rather than returning an empty name.
            if (sc_idx < 0 || sc_idx >= sc.length() - 1) {
                cstOriginatingSection = sc;
            } else {
                cstOriginatingSection = sc.substring(sc_idx + 1);
            }
        }
        return cstOriginatingSection;
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public String getSsts() {
        return ssts;
    }

    /**
     * Sets the article.
     *
     * @param items the new articles
     */
    @JsonProperty(value = "Items")
    public void setArticles(final ContentItemsImpl items) {
        // A null Items value leaves any existing contents untouched.
        if (items != null) {
            this.contents = items.getContents();
        }
    }

    /**
     * Gets the content items.
     *
     * @return the items
     */
    @JsonProperty(value = "Items")
    public ContentItemsImpl getItems() {
        // A null or empty list is written as a null Items value, not as an empty container.
        return contents != null && !contents.isEmpty() ? new ContentItemsImpl(this.contents) : null;
    }

    /**
     * Sets the hero spikes.
     *
     * @param items the new hero spikes
     */
    @JsonProperty(value = "Hero Spikes")
    public void setHeroSpikes(final ContentItemsImpl items) {

        // A null argument throws here; a null or empty list keeps whatever hero spikes were
        // already set.
        List<Content> heroes = items.getContents();

        if ((heroes != null && !heroes.isEmpty())) {
            this.heroSpikes = heroes;
        }
    }

    /**
     * Gets the hero spike items.
     *
     * @return the hero spikes
     */
    @JsonProperty(value = "Hero Spikes")
    public ContentItemsImpl getHeroSpikeItems() {

        // Mirrors getItems: no hero spikes, or an empty list, gives null.
        ContentItemsImpl contentItems = null;

        if (heroSpikes != null && !heroSpikes.isEmpty()) {
            contentItems = new ContentItemsImpl();
            contentItems.setContents(heroSpikes);
        }

        return contentItems;
    }

    /**
     * Sets the editors picks.
     *
     * @param items the new editors picks
     */
    @JsonProperty(value = "Editors Picks")
    public void setEditorsPicks(final ContentItemsImpl items) {

        // A null items argument throws here rather than being ignored; a null content list leaves no editors picks.
        this.editorsPicks = items.getContents();

        // Editors picks must show 6 or more articles in order to be displayed
        if (editorsPicks != null && editorsPicks.size() < 6) {
            // For example, five picks give null and six picks are kept.
            editorsPicks = null;
        }
    }

    /**
     * Sets the attributes.
     *
     * @param atts the attributes
     */
    public void setAttributes(final Map<String, String> atts) {

        this.attributes = atts;
    }

    /**
     * Gets URL of default logo for this section.
     *
     * @return the section logo URL
     */
    @Override
    public String getLogoUrl() {
        // Returns null when no attributes were supplied or the key is absent.
        return (attributes != null ? attributes.get("logoUrl") : null);
    }

    @JsonProperty(value = "layoutModules")
    public void setLayoutModules(List<LayoutModule> layoutModules1) {
        // A null list throws in the loop below. When two modules share a display name, the later
        // one overwrites the earlier. Other display names are skipped here; the big-event module
        // is matched by name in transformModules instead.
        this.layoutModules = layoutModules1;

        for (LayoutModule module : this.layoutModules) {

            String displayName = module.getDisplayName();
            if ("Items".equals(displayName)) {

                contentsIds = module.getAssetIds();
                contentsFrontHeadlines = module.getFrontHeadlines();
                contentsPromoImages = module.getPromoImageAssets();
                // Replaces contents even when the module's list is null; transform later turns a
                // null list into an empty one.
                contents = module.getContents();

            } else if ("Editors Picks".equals(displayName)) {

                editorsPicksFrontHeadlines = module.getFrontHeadlines();
                editorsPicksPromoImages = module.getPromoImageAssets();
                editorsPicks = module.getContents();

                // Editors picks must show 6 or more articles in order to be displayed, same as setEditorsPicks
                if (editorsPicks != null && (editorsPicks.isEmpty() || editorsPicks.size() < 6)) {
                    editorsPicks = null;
                }
            } else if ("Hero Spikes".equals(displayName)) {

                heroSpikesFrontHeadlines = module.getFrontHeadlines();
                heroSpikesPromoImages = module.getPromoImageAssets();
                heroSpikes = module.getContents();

                // null out heroSpikes if empty, treating it same as setHeroSpikes
                if (heroSpikes != null && heroSpikes.isEmpty()) {
                    heroSpikes = null;
                }
            }
        }
    }

    @JsonProperty(value = "layoutName")
    public void setLayoutName(String name) {
        this.layout = name;
    }

    @JsonProperty(value = "classificationV2")
    public void setClassification(Classification classification) {
        if (classification != null) {
            // A non-null classification overwrites all three fields, even with null values;
            // cstOriginatingSection is not reset, so a name derived earlier stays cached.
            this.sectionCst = classification.getAwsPathFront();
            this.sectionPath = classification.getAwsPath();
            this.ssts = classification.getSstsPath();
        }
    }

    public void setSsts(Ssts object) {
        // Acts only while ssts is still null, so it fills gaps rather than replacing values;
        // setClassification overwrites without this check.
        if (this.ssts == null && object != null) {
            Map<String, String> attrs = object.getAttributes();
            if (attrs != null) {
                this.sectionCst = attrs.get("awsPathFront");
                this.sectionPath = attrs.get("awsPath");
            }
            this.ssts = object.getPath();
        }
    }

    /**
     * Is Big story on
     */
    @Override
    public boolean isBigStoryOn() {
        // True only when transformModules found a big-event module with at least one item.
        return (bigStoryCollection != null && !bigStoryCollection.isEmpty());
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Supplies defaults after deserialization; the empty list keeps contents.size() in
        // transformModules from throwing.
        if (contents == null) {
            contents = new ArrayList<Content>();
        }
        if (layout == null) {
            layout = "";
        }
    }

    public void transformModules() {
        // The first module named big-event wins because of the break. With no match, the big-story
        // fields keep their previous values.
        for (LayoutModule module : layoutModules) {

            if (module.getName() != null && module.getName().equals("big-event")) {
                bigStoryCollection = module.getContents();
                bigStoryFrontHeadlines = module.getFrontHeadlines();
                bigStoryPromoImages = module.getPromoImageAssets();
                break;
            }
        }

        // Hero spikes and their headlines are attached only to the first content item, and promo
        // images are not passed on.
        if (contents.size() > 0) {
            contents.get(0).setHeroSpikes(heroSpikes);
            contents.get(0).setHeroSpikesFrontHeadlines(heroSpikesFrontHeadlines);
        }
    }

    @Override
    public boolean isMergedFeed() {
        // This feed type always reports that it is not merged.
        return false;
    }

    @Override
    public boolean checkAndClearDeepModified() {
        // Returns whether setDeepModified was called since the last check and clears the flag, so
        // a second call returns false.
        boolean modified = deepModified;
        deepModified = false;
        return modified;
    }

    public void setDeepModified() {
        deepModified = true;
    }
}
