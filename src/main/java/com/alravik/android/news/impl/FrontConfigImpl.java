/*
 * Builds one front's configuration from JSON and then completes it in steps. Jackson setters store
 * the raw values; setModuleConfigs transforms each module, resolves clashing positions, and
 * collects section-type modules and the personalize count. mergeDefault can fold in a default
 * front's layouts, layout name, content length, modules and missing section types. postProcess
 * resolves layouts and substitution grouping ids against a grouping map and derives the section
 * list and caught-up flag. getLayoutConfig copies default layouts lazily with those substitutions,
 * so their content depends on postProcess having run first.
 */
package com.alravik.android.news.impl;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontConfig;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.FrontModuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FrontConfigImpl implements FrontConfig, Transformable {

    private static final long serialVersionUID = 5228362219918208813L;

    private String name = "";

    private Map<String, FrontLayoutConfigImpl> layouts;
    private String defaultLayoutName;
    private int contentLength;
    private boolean isCaughtUpConfigured;
    private String additionalModuleName;
    /**
     * Both flags are stored inverted from the JSON keys feedLayoutDisabled and
     * packagedContentDisabled, so they stay true when the key is absent.
     */
    private boolean feedLayoutEnabled = true;
    private boolean packagedContentEnabled = true;
    private String scoresLeague;
    private List<FrontModuleConfigImpl> modules = new ArrayList<>();
    /**
     * Maps a numeric key to a grouping id; setGroupingSubstitutions fills it and postProcess
     * resolves it into substitutions.
     */
    private SparseArray<String> substitutionNames;
    /**
     * Maps a key to a resolved grouping; keys whose id is not in the group map are dropped. Used
     * when default layouts are copied.
     */
    private SparseArray<FrontGroupingConfigImpl> substitutions;
    private List<String> oembedIds = new ArrayList<>();
    private String dayGalleryId;
    private List<String> dayGalleryTags = null;
    private int dayGalleryDays = 5;
    private boolean usesDefault = true;
    /**
     * Layouts taken from the default front by mergeDefault; copied into layouts on the first
     * getLayoutConfig call when this front has none of its own.
     */
    private Map<String, FrontLayoutConfigImpl> defaultLayouts;
    private int personalizedModuleCount = 0;
    private boolean tallStackedHeroFirstElementEnabled = false;
    private int tallStackedHeroFirstElementCards = 1;
    private boolean tallStackedHeroHeroSpikesEnabled = false;

    /**
     * Section-type modules, null until one is found; it can also come from the default front or
     * from a layout in postProcess.
     */
    private List<FrontModuleConfigImpl> sections;


    @Override
    public String getName() {
        return this.name;
    }


    @JsonProperty("name")
    public void setName(final String name) {

        this.name = name;
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    @JsonProperty("usesDefault")
    public void setUsesDefault(final boolean usesDefault) { this.usesDefault = usesDefault; }

    /**
     * Also annotated, so the same key is written back when serializing.
     */
    @JsonProperty("usesDefault")
    public boolean isUsesDefault() { return this.usesDefault; }

    @JsonProperty("contentLength")
    public void setContentLength(final int contentLength) {

        this.contentLength = contentLength;
    }

    @Override
    public String getDayGalleryId() {
        return this.dayGalleryId;
    }

    @JsonProperty("dayGalleryId")
    public void setDayGalleryId(final String dayGalleryId) {

        this.dayGalleryId = dayGalleryId;
    }

    @Override
    public List<String> getDayGalleryTags() { return this.dayGalleryTags; }

    @JsonProperty("dayGalleryTags")
    public void setDayGalleryTags(final List<String> dayGalleryTags) { this.dayGalleryTags = dayGalleryTags; }

    @JsonProperty("tallStackedHeroFirstElementEnabled")
    public void setTallStackedHeroFirstElementEnabled(boolean enabled) { this.tallStackedHeroFirstElementEnabled = enabled; }

    @JsonProperty("tallStackedHeroFirstElementCards")
    public void setTallStackedHeroFirstElementCards(int cards) { this.tallStackedHeroFirstElementCards = cards; }

    @JsonProperty("tallStackedHeroHeroSpikesEnabled")
    public void setTallStackedHeroHeroSpikesEnabled(boolean enabled) { this.tallStackedHeroHeroSpikesEnabled = enabled; }

    @Override
    public int getDayGalleryDays() { return this.dayGalleryDays; }

    @Override
    public String getScoresLeague() {
        return this.scoresLeague;
    }

    @Override
    public boolean isFeedLayoutEnabled() {
        return feedLayoutEnabled;
    }

    /**
     * The JSON value is inverted: true in feedLayoutDisabled makes isFeedLayoutEnabled return
     * false.
     */
    @JsonProperty("feedLayoutDisabled")
    public void setFeedLayoutEnabled(boolean disabled) {
        this.feedLayoutEnabled = !disabled;
    }

    @Override
    public boolean isPackagedContentEnabled() {
        return packagedContentEnabled;
    }

    @JsonProperty("packagedContentDisabled")
    public void setPackagedContentDisabled(boolean disabled) {
        this.packagedContentEnabled = !disabled;
    }

    @JsonProperty("dayGalleryDays")
    public void setDayGalleryDays(int dayGalleryDays) { this.dayGalleryDays = dayGalleryDays; }

    @JsonProperty("scoresLeague")
    public void setScoresLeague(String scoresLeague) {
        this.scoresLeague = scoresLeague;
    }

    @Override
    public List<? extends FrontModuleConfig> getModuleConfigs() { return modules; }

    @Override
    public List<? extends FrontModuleConfig> getSections() {
        return sections;
    }

    @Override
    public List<String> getOembedIds() { return this.oembedIds; }

    @Override
    public int getPersonalizedModuleCount()
    {
        return this.personalizedModuleCount;
    }

    @Override
    public boolean getIsCaughtUpConfigured() { return isCaughtUpConfigured; }

    @Override
    public boolean isTallStackedHeroFirstElementEnabled() { return tallStackedHeroFirstElementEnabled; }

    @Override
    public int getTallStackedHeroFirstElementCards() { return tallStackedHeroFirstElementCards; }

    @Override
    public boolean isTallStackedHeroHeroSpikesEnabled() { return tallStackedHeroHeroSpikesEnabled; }

    @JsonProperty("oembedIds")
    public void setOembedIds(List<String> oembedIds) {
        this.oembedIds = oembedIds;
    }

    @Override
    public String getAdditionalModuleName() { return additionalModuleName; }

    @JsonProperty("additionalModuleName")
    public void setAdditionalModuleName(String additionalModuleName) {
        this.additionalModuleName = additionalModuleName;
    }

    /**
     * Keeps the list passed in and edits it in place, removing any module whose transform throws;
     * a null list leaves modules null.
     */
    @JsonProperty("moduleConfigs")
    public void setModuleConfigs(List<FrontModuleConfigImpl> newModules) {
        modules = newModules;
        if (modules == null) {
            return;
        }

        ArrayList<Integer> positions = new ArrayList<>();
        Iterator<FrontModuleConfigImpl> iterator = newModules.iterator();
        while (iterator.hasNext()) {
            FrontModuleConfigImpl module = iterator.next();
            try {
                module.transform();
            } catch (InvalidEntityException e) {
                iterator.remove();
                continue;
            }

            // Shifts the position until it is free among modules already accepted. Example: three
            // modules at position 2 end up at 2, 3 and 4.
            while (positions.contains(module.getPosition())) {
                module.setPosition(module.getPosition() + 1);
            }

            positions.add(module.getPosition());

            // Section-type modules stay in modules and are also collected in sections; sections is
            // created lazily, so it stays null when there are none.
            if (module.getType().isSectionType()) {
                if (sections == null) {
                    sections = new ArrayList<>();
                }
                sections.add(module);
            } else if (module.getType() == FrontElementType.PERSONALIZE) {
                personalizedModuleCount++;
            }
        }
    }

    /**
     * Falls back to the default layout name when the requested name has no entry, and returns null
     * when neither own nor default layouts exist. Example: with layouts a and b and default b,
     * asking for c returns b.
     */
    @Override
    public FrontLayoutConfigImpl getLayoutConfig(String layoutName) {
        // Runs only while layouts is null, so the copy happens once; the copies use substitutions
        // as they stand at that moment.
        if (layouts == null && defaultLayouts != null) {
            layouts = new HashMap<>();
            //copy each default layout, applying the substitutions
            for (String layout : defaultLayouts.keySet()) {
                FrontLayoutConfigImpl layConfig = defaultLayouts.get(layout);
                FrontLayoutConfigImpl layConfigCopy = new FrontLayoutConfigImpl(layConfig, substitutions);
                layouts.put(layout, layConfigCopy);
            }
        }

        if (layouts == null) {
            return null;
        }

        FrontLayoutConfigImpl frontLayoutConfig = layouts.get(layoutName);
        return frontLayoutConfig == null ? layouts.get(defaultLayoutName) : frontLayoutConfig;
    }

    @JsonProperty("defaultLayout")
    public void setDefaultLayout(String defaultLayoutName) {
        this.defaultLayoutName = defaultLayoutName;
    }


    /**
     * Keys layouts by name; a later layout with the same name replaces an earlier one.
     */
    @JsonProperty("layouts")
    public void setLayoutConfigs(List<FrontLayoutConfigImpl> layoutConfigs) {
        layouts = new HashMap<>();
        for (FrontLayoutConfigImpl layout : layoutConfigs) {
            layouts.put(layout.getName(), layout);
        }
    }

    /**
     * Keys are parsed as integers, so a map with keys 3 and x stores only the entry for 3.
     * Repeated calls add to the same array.
     */
    @JsonProperty("substitutions")
    public void setGroupingSubstitutions(Map<String, String> substitutions) {
        if (substitutionNames == null) {
            substitutionNames = new SparseArray<>();
        }
        for (String key : substitutions.keySet()) {
            try {
                int index = Integer.parseInt(key);
                substitutionNames.put(index, substitutions.get(key));
            } catch (NumberFormatException e) {
                // Non-numeric keys are skipped.
            }
        }
    }

    /**
     * Rebuilds the set of positions on each call, so it also sees default modules added earlier in
     * the merge loop.
     */
    private boolean isModulePositionConflicting(FrontModuleConfigImpl newModule) {
        Set<Integer> indices = new HashSet<>();
        for (FrontModuleConfigImpl module : modules) {
            indices.add(module.getPosition());
        }
        return (indices.contains(newModule.getPosition()));
    }

    /**
     * The default front's layouts always replace defaultLayouts; the layout name and content
     * length are taken only when unset, meaning null or 0.
     */
    public void mergeDefault(FrontConfigImpl defaultConfig) {
        defaultLayouts = defaultConfig.layouts;

        if (defaultLayoutName == null) {
            defaultLayoutName = defaultConfig.defaultLayoutName;
        }
        if (contentLength == 0) {
            contentLength = defaultConfig.contentLength;
        }
        // Each default module is cloned and appended after this front's own modules, shifted past
        // taken positions. Example: own modules at 0 and 1 push a default module at 0 to 2.
        for (FrontModuleConfigImpl newModule : defaultConfig.modules) {
            FrontModuleConfigImpl module = newModule.clone();
            while (isModulePositionConflicting(module)) {
                module.setPosition(module.getPosition() + 1);
            }
            this.modules.add(module);
        }

        // Default sections are used as they are when this front has none; otherwise only types not
        // already present are inserted.
        if (defaultConfig.sections != null) {
            if (sections == null) {
                sections = defaultConfig.sections;
            } else {
                for (FrontModuleConfigImpl newSection : defaultConfig.sections) {
                    boolean found = false;
                    for (FrontModuleConfigImpl module : sections) {
                        if (module.getType() == newSection.getType()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Inserts before the first section with a greater position, so equal
                        // positions go after existing ones. Example: positions 1 and 5 plus a new
                        // section at 3 give 1, 3, 5.
                        int i = sections.size();
                        for (i = 0; i < sections.size(); ++i) {
                            if (newSection.getPosition() < sections.get(i).getPosition()) {
                                break;
                            }
                        }
                        sections.add(i, newSection);
                    }
                }
            }
        }
    }

    /**
     * Works only on layouts set on this front from JSON; default layouts are not post-processed
     * here.
     */
    public void postProcess(HashMap<String, FrontGroupingConfigImpl> groupMap) {
        if (layouts != null && layouts.size() > 0) {
            for (FrontLayoutConfigImpl layout : layouts.values()) {
                layout.postProcess(groupMap);
            }

            // Construct section list only if no section was defined
            if (sections == null) {
                // Only the first layout the map yields is consulted, because the loop breaks after
                // one pass; a null list leaves sections null.
                for (FrontLayoutConfigImpl layout : layouts.values()) {
                    List<FrontModuleConfigImpl> moduleConfigList = layout.generateSubsectionList();
                    if (moduleConfigList != null) {
                        sections = moduleConfigList;
                    }
                    break;
                }
            }
        }

        if (sections != null) {
            for (FrontModuleConfig config : sections) {
                if (config.getType() == FrontElementType.SECTION_CAUGHT_UP) {
                    isCaughtUpConfigured = true;
                }
            }
        }

        // Rebuilt on each call; ids that have no match in groupMap are left out.
        if (substitutionNames != null) {
            substitutions = new SparseArray<>(substitutionNames.size());
            for (int i = 0; i < substitutionNames.size(); ++i) {
                int key = substitutionNames.keyAt(i);
                String groupingId = substitutionNames.get(key);
                FrontGroupingConfigImpl grouping = groupMap.get(groupingId);
                if (grouping != null) {
                    substitutions.put(key, grouping);
                }
            }
        }
    }

    /**
     * Does nothing here; modules are transformed in setModuleConfigs instead.
     */
    @Override
    public void transform() throws InvalidEntityException {}
}
