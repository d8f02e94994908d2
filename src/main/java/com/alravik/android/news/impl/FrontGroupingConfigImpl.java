/*
 * Holds one named grouping of a news front as read from JSON, keeping its layout names and module
 * lists per column count. Jackson fills it through the annotated setters: the name fixes the
 * grouping's type, each pattern string is parsed into a list of module configs stored under key 2
 * or 3, and each layout name is stored under the same keys. Ad-free lookups fall back to the
 * regular entry for a column count when no ad-free one was set. A second constructor builds a copy
 * that swaps in already filtered module arrays.
 */
package com.alravik.android.news.impl;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.FrontGroupingConfig;
import com.alravik.android.news.entities.FrontModuleConfig;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FrontGroupingConfigImpl implements FrontGroupingConfig, Transformable {

    private static final long serialVersionUID = 7858636584064168825L;

    private String name = "";
    private FrontElementType type = FrontElementType.STANDARD;

    /**
     * Keyed by column count; the setters only ever write keys 2 and 3, so any other count reads
     * null.
     */
    private SparseArray<String> layoutNames = new SparseArray<String>(2);
    private SparseArray<String> adFreeLayoutNames = new SparseArray<String>(2);
    /**
     * Content-module count of whichever pattern was parsed last, since parsePattern resets it on
     * each call.
     */
    private int itemCount;

    private SparseArray<List<FrontModuleConfigImpl>> modules = new SparseArray<List<FrontModuleConfigImpl>>(2);
    private SparseArray<List<FrontModuleConfigImpl>> adFreeModules = new SparseArray<List<FrontModuleConfigImpl>>(2);

    public FrontGroupingConfigImpl() {}

    /**
     * Shares the source's layout-name arrays by reference rather than copying them; a null
     * filtered array leaves the matching field as a new empty array, so module lookups on it
     * return null for every column count.
     */
    public FrontGroupingConfigImpl(final FrontGroupingConfigImpl config,
                                   final SparseArray<List<FrontModuleConfigImpl>> columnFiltered,
                                   final SparseArray<List<FrontModuleConfigImpl>> adFreeFiltered)
    {
        name = config.name;
        type = config.type;
        layoutNames = config.layoutNames;
        adFreeLayoutNames = config.adFreeLayoutNames;

        if (columnFiltered != null) {
            modules = columnFiltered;
        }

        if (adFreeFiltered != null) {
            adFreeModules = adFreeFiltered;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
        // fromString maps the grouping name to a type, and an UNKNOWN result is replaced by
        // STANDARD.
        this.type = FrontElementType.fromString(name);

        if (this.type == FrontElementType.UNKNOWN) {
            this.type = FrontElementType.STANDARD;
        }
    }

    @Override
    public FrontElementType getType() {
        return type;
    }

    @Override
    public String getDisplayName() {
        return (this.type != null) ? type.getDisplayName() : null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public String getLayoutName(int columns) {
        return this.layoutNames.get(columns);
    }

    @Override
    public String getAdFreeLayoutName(int columns) {
        // If no ad-free layout was set for this column count, the regular layout name is returned,
        // which may itself be null.
        if (this.adFreeLayoutNames.get(columns) == null) {
            return this.layoutNames.get(columns);
        } else {
            return this.adFreeLayoutNames.get(columns);
        }
    }

    @JsonProperty("twoColumnPattern")
    public void setTwoColumnPattern(String pattern) {
        this.modules.put(2, parsePattern(pattern));
    }

    @JsonProperty("twoColumnAdFreePattern")
    public void setTwoColumnAdFreePattern(String pattern) {
        this.adFreeModules.put(2, parsePattern(pattern));
    }

    @JsonProperty("threeColumnPattern")
    public void setThreeColumnPattern(String pattern) {
        this.modules.put(3, parsePattern(pattern));
    }

    @JsonProperty("threeColumnAdFreePattern")
    public void setThreeColumnAdFreePattern(String pattern) {
        this.adFreeModules.put(3, parsePattern(pattern));
    }

    public List<FrontModuleConfigImpl> parsePattern(String pattern) {

        // The pattern must not be null. It is lowercased and split on commas with no trimming, so
        // each piece goes to fromShortString exactly as written.
        String[] elements = pattern.toLowerCase().split(",");
        List<FrontModuleConfigImpl> parsed = new ArrayList<FrontModuleConfigImpl>(elements.length);
        this.itemCount = 0;

        for (String element : elements) {
            FrontElementType type = FrontElementType.fromShortString(element);

            // Pieces that fromShortString cannot map to a type are dropped; for example, a
            // three-piece pattern with one unrecognised piece and one content module yields a list
            // of two configs and an itemCount of 1.
            if (type != FrontElementType.UNKNOWN) {
                parsed.add(new FrontModuleConfigImpl(type));

                if (type.isContentModule()) {
                    this.itemCount++;
                }
            }
        }

        return parsed;
    }

    @JsonProperty("twoColumnLayout")
    public void setTwoColumnLayoutName(String name) {
        layoutNames.put(2, name);
    }

    @JsonProperty("twoColumnAdFreeLayout")
    public void setTwoColumnAdFreeLayoutName(String name) {
        adFreeLayoutNames.put(2, name);
    }

    @JsonProperty("threeColumnLayout")
    public void setThreeColumnLayoutName(String name) {
        layoutNames.put(3, name);
    }

    @JsonProperty("threeColumnAdFreeLayout")
    public void setThreeColumnAdFreeLayoutName(String name) {
        adFreeLayoutNames.put(3, name);
    }

    @Override
    public List<? extends FrontModuleConfig> getModuleConfigs(int columns) {
        return modules.get(columns);
    }

    @Override
    public List<? extends FrontModuleConfig> getAdFreeModuleConfigs(int columns) {
        // Same fallback as getAdFreeLayoutName: a column count with no ad-free pattern reuses the
        // regular module list.
        if (adFreeModules.get(columns) == null) {
            return modules.get(columns);
        } else {
            return adFreeModules.get(columns);
        }
    }

    @Override
    public void transform() throws InvalidEntityException {
    }
}
