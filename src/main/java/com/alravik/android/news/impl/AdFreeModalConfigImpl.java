/*
 * Holds the text and timing for the ad-free modal. Jackson fills it through the annotated setters,
 * and callers read it through the AdFreeModalConfig getters. Text fields start as empty strings,
 * so a missing key reads as "" and not null. sessionsUntilModal defaults to 1 when the JSON omits
 * it.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.AdFreeModalConfig;

import java.io.Serializable;

public class AdFreeModalConfigImpl implements AdFreeModalConfig, Serializable {
    private String modalTitle = "";
    private String modalDescription = "";
    private String modalBullets = "";
    private String modalPositiveButtonText = "";
    private String modalNegativeButtonText = "";
    private String modalSubText = "";
    private String footerDescription = "";
    /**
     * The default of 1 applies only when the key is absent; any int the JSON supplies, including
     * zero or a negative number, is stored as given.
     */
    private int sessionsUntilModal = 1;

    @Override
    public String getModalTitle() {
        return modalTitle;
    }

    @Override
    public String getModalDescription() {
        return modalDescription;
    }

    @Override
    public String getModalBullets() {
        return modalBullets;
    }

    @Override
    public String getModalPositiveButtonText() {
        return modalPositiveButtonText;
    }

    @Override
    public String getModalNegativeButtonText() {
        return modalNegativeButtonText;
    }

    @Override
    public String getModalSubText() {
        return modalSubText;
    }

    @Override
    public String getFooterDescription() {
        return footerDescription;
    }

    @Override
    public int getSessionsUntilModal() {
        return sessionsUntilModal;
    }

    @JsonProperty("modalTitle")
    public void setModalTitle(String modalTitle) {
        this.modalTitle = modalTitle;
    }

    @JsonProperty("modalDescription")
    public void setModalDescription(String modalDescription) {
        this.modalDescription = modalDescription;
    }

    @JsonProperty("modalBullets")
    public void setModalBullets(String modalBullets) {
        this.modalBullets = modalBullets;
    }

    /**
     * The button keys "modalPositiveButton" and "modalNegativeButton" drop the "Text" suffix used
     * by the field names; keep both sides in step when renaming.
     */
    @JsonProperty("modalPositiveButton")
    public void setModalPositiveButtonText(String modalPositiveButtonText) {
        this.modalPositiveButtonText = modalPositiveButtonText;
    }

    @JsonProperty("modalNegativeButton")
    public void setModalNegativeButtonText(String modalNegativeButtonText) {
        this.modalNegativeButtonText = modalNegativeButtonText;
    }

    @JsonProperty("modalSubText")
    public void setModalSubText(String modalSubText) {
        this.modalSubText = modalSubText;
    }

    @JsonProperty("sessionsUntilModal")
    public void setSessionsUntilModal(int sessionsUntilModal) {
        this.sessionsUntilModal = sessionsUntilModal;
    }

    @JsonProperty("footerDescription")
    public void setFooterDescription(String footerDescription) {
        this.footerDescription = footerDescription;
    }
}
