/*
 * Top-level ad-free prompt configuration built by Jackson from JSON. It nests the modal, toast,
 * dialog, inline, hide-ads dialog and retarget configurations, and also holds a price string and
 * two flags. Unknown keys are ignored, so extra JSON fields do not fail the parse. Each nested
 * object comes from its own short JSON key, such as "modalConfig" or "primaryToastConfig", through
 * the annotated setters.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.AdFreeDialogConfig;
import com.alravik.android.news.entities.AdFreeModalConfig;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.AdFreeToastConfig;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdFreePromptConfigImpl implements AdFreePromptConfig, Serializable {

    private static final long serialVersionUID = 1627253014773644815L;

    /**
     * Nested configurations stay null when their key is missing from the JSON, so callers of these
     * getters must check for null.
     */
    private AdFreeModalConfigImpl adFreeModalConfig;
    private AdFreeModalConfigImpl reTargetAdFreeModalConfig;
    private AdFreeToastConfigImpl primaryAdFreeToastConfig;
    private AdFreeToastConfigImpl secondaryAdFreeToastConfig;
    private AdFreeDialogConfigImpl adFreeDialogConfig;
    private AdFreeInlineConfig adFreeInlineConfig;
    private HideAdDialogConfigImpl hideAdDialogConfig;
    /**
     * This placeholder is what callers see when the JSON has no "price" key.
     */
    private String price = "Price Not Configured";
    private boolean resetOnUpgrade = false;
    private boolean arePromptsEnabled = false;
    private AdFreeDialogConfigImpl reTargetAdFreeDialogConfig;


    @Override
    public AdFreeModalConfig getAdFreeModalConfig() {
        return adFreeModalConfig;
    }

    @Override
    public AdFreeModalConfigImpl getReTargetAdFreeModalConfig() {
        return reTargetAdFreeModalConfig;
    }

    @Override
    public AdFreeToastConfig getPrimaryAdFreeToastConfig() {
        return primaryAdFreeToastConfig;
    }

    @Override
    public AdFreeToastConfig getSecondaryAdFreeToastConfig() {
        return secondaryAdFreeToastConfig;
    }

    @Override
    public AdFreeDialogConfig getAdFreeDialogConfig() {
        return adFreeDialogConfig;
    }

    @Override
    public AdFreeInlineConfig getAdFreeInlineConfig() {
        return adFreeInlineConfig;
    }

    @Override
    public HideAdDialogConfigImpl getHideAdDialogConfigImpl() {
        return hideAdDialogConfig;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public AdFreeDialogConfig getReTargetAdFreeDialogConfig() {
        return reTargetAdFreeDialogConfig;
    }

    @Override
    public boolean resetOnUpgrade() {
        return resetOnUpgrade;
    }

    @Override
    public boolean arePromptsEnabled() {
        // Prompts count as enabled only when the flag is set and both toast configurations are
        // present. For example, a flag of true with no "secondaryToastConfig" key gives false.
        return arePromptsEnabled && primaryAdFreeToastConfig != null && secondaryAdFreeToastConfig != null;
    }

    @JsonProperty("modalConfig")
    public void setAdFreeModalConfig(AdFreeModalConfigImpl adFreeModalConfig) {
        this.adFreeModalConfig = adFreeModalConfig;
    }

    @JsonProperty("primaryToastConfig")
    public void setPrimaryAdFreeToastConfig(AdFreeToastConfigImpl primaryAdFreeToastConfig) {
        this.primaryAdFreeToastConfig = primaryAdFreeToastConfig;
    }

    @JsonProperty("secondaryToastConfig")
    public void setSecondaryAdFreeToastConfig(AdFreeToastConfigImpl secondaryAdFreeToastConfig) {
        this.secondaryAdFreeToastConfig = secondaryAdFreeToastConfig;
    }

    @JsonProperty("dialogConfig")
    public void setAdFreeDialogConfig(AdFreeDialogConfigImpl adFreeDialogConfig) {
        this.adFreeDialogConfig = adFreeDialogConfig;
    }

    @JsonProperty("inlineConfig")
    public void setAdFreeInlineConfig(AdFreeInlineConfig adFreeInlineConfig) {
        this.adFreeInlineConfig = adFreeInlineConfig;
    }

    @JsonProperty("hideAdsDialogConfig")
    public void setHideAdDialogConfig(HideAdDialogConfigImpl hideAdDialogConfig) {
        this.hideAdDialogConfig = hideAdDialogConfig;
    }

    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The JSON key is "reset", not "resetOnUpgrade".
     */
    @JsonProperty("reset")
    public void setResetOnUpgrade(boolean resetOnUpgrade) {
        this.resetOnUpgrade = resetOnUpgrade;
    }

    @JsonProperty("arePromptsEnabled")
    public void setArePromptsEnabled(boolean arePromptsEnabled) {
        this.arePromptsEnabled = arePromptsEnabled;
    }

    @JsonProperty("reTargetDialogConfig")
    public void setReTargetAdFreeDialogConfig(AdFreeDialogConfigImpl reTargetAdFreeDialogConfig) {
        this.reTargetAdFreeDialogConfig = reTargetAdFreeDialogConfig;
    }

    @JsonProperty("reTargetModalConfig")
    public void setReTargetAdFreeModalConfig(AdFreeModalConfigImpl reTargetAdFreeModalConfig) {
        this.reTargetAdFreeModalConfig = reTargetAdFreeModalConfig;
    }
}
