/*
 * Holds the text for the ad-free dialog. Jackson fills it through the annotated setters, and
 * callers read it through the AdFreeDialogConfig getters. Each field starts as an empty string, so
 * a key missing from the JSON reads back as "" rather than null. A key that is present with a JSON
 * null value still passes null to its setter.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.AdFreeDialogConfig;

import java.io.Serializable;

public class AdFreeDialogConfigImpl implements AdFreeDialogConfig, Serializable {
    private String dialogTitle = "";
    private String dialogDescription = "";
    private String dialogBullets = "";
    private String dialogPositiveButtonText = "";
    private String dialogSubText = "";
    private String footerDescription = "";

    @Override
    public String getDialogTitle() {
        return dialogTitle;
    }

    @Override
    public String getDialogDescription() {
        return dialogDescription;
    }

    @Override
    public String getDialogBullets() {
        return dialogBullets;
    }

    @Override
    public String getDialogPositiveButtonText() {
        return dialogPositiveButtonText;
    }

    @Override
    public String getDialogSubText() {
        return dialogSubText;
    }

    @Override
    public String getFooterDescription() {
        return footerDescription;
    }

    @JsonProperty("dialogTitle")
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    @JsonProperty("dialogDescription")
    public void setDialogDescription(String dialogDescription) {
        this.dialogDescription = dialogDescription;
    }

    @JsonProperty("dialogBullets")
    public void setDialogBullets(String dialogBullets) {
        this.dialogBullets = dialogBullets;
    }

    /**
     * The JSON key is "dialogPositiveButton", without "Text", so a rename on either side stops
     * this field from being filled.
     */
    @JsonProperty("dialogPositiveButton")
    public void setDialogPositiveButtonText(String dialogPositiveButtonText) {
        this.dialogPositiveButtonText = dialogPositiveButtonText;
    }

    @JsonProperty("dialogSubText")
    public void setDialogSubText(String dialogSubText) {
        this.dialogSubText = dialogSubText;
    }

    @JsonProperty("footerDescription")
    public void setFooterDescription(String footerDescription) {
        this.footerDescription = footerDescription;
    }
}
