/*
 * Holds the settings for the app-review prompt. Jackson fills it through the annotated setters and
 * ignores unknown keys, and callers read it through the AppReviewConfig getters. Every field has a
 * default that applies when its key is missing: prompting is disabled, the use counts are 10 and
 * 5, the positive-story threshold is 3, and both paths are enabled.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.AppReviewConfig;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppReviewConfigImpl implements AppReviewConfig, Serializable {
    private static final long serialVersionUID = 579023913088421146L;

    /**
     * A JSON value replaces each default as given, with no range check, so zero or a negative
     * number is stored as is.
     */
    private int usesUntilPrompt = 10;
    private int usesUntilRemindAgain = 5;
    private boolean reset = false;
    private boolean enabled = false;
    /**
     * Stays null, not an empty list, when "sstsExclusions" is missing, and getSstsExclusions then
     * returns null.
     */
    private List<String> sstsExclusions = null;
    private int positiveStoryThreshold = 3;
    private boolean happyUserPathEnabled = true;
    private boolean cadencePathEnabled = true;

    @JsonProperty("usesUntilPrompt")
    public void setUsesUntilPrompt(int usesUntilPrompt) {
        this.usesUntilPrompt = usesUntilPrompt;
    }

    @JsonProperty("usesUntilRemindAgain")
    public void setUsesUntilRemindAgain(int usesUntilRemindAgain) {
        this.usesUntilRemindAgain = usesUntilRemindAgain;
    }

    @JsonProperty("enabled")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("reset")
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    @JsonProperty("sstsExclusions")
    public void setSstsExclusions(List<String> sstsExclusions) {
        this.sstsExclusions = sstsExclusions;
    }

    @JsonProperty("positiveStoryThreshold")
    public void setPositiveStoryThreshold(int positiveStoryThreshold) {
        this.positiveStoryThreshold = positiveStoryThreshold;
    }

    @JsonProperty("happyUserPathEnabled")
    public void setHappyUserPathEnabled(boolean happyUserPathEnabled) {
        this.happyUserPathEnabled = happyUserPathEnabled;
    }

    @JsonProperty("cadencePathEnabled")
    public void setCadencePathEnabled(boolean cadencePathEnabled) {
        this.cadencePathEnabled = cadencePathEnabled;
    }

    @Override
    public int getUsesUntilPrompt() {
        return usesUntilPrompt;
    }

    @Override
    public int getUsesUntilRemindAgain() {
        return usesUntilRemindAgain;
    }

    @Override
    public boolean isReset() {
        return reset;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<String> getSstsExclusions() {
        return sstsExclusions;
    }

    @Override
    public int getPositiveStoryThreshold() {
        return positiveStoryThreshold;
    }

    /**
     * The primitive field is autoboxed into a Boolean, so this getter and isCadencePathEnabled
     * never return null.
     */
    @Override
    public Boolean isHappyUserPathEnabled() {
        return happyUserPathEnabled;
    }

    @Override
    public Boolean isCadencePathEnabled() {
        return cadencePathEnabled;
    }
}
