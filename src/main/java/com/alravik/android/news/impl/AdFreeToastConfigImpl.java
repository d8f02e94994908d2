/*
 * Holds the toast text and its count limits. Jackson fills it through the annotated setters, and
 * callers read it through the AdFreeToastConfig getters. Missing text keys leave visible "Not
 * Configured" placeholders, and missing counts keep the defaults set here.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.AdFreeToastConfig;

import java.io.Serializable;

public class AdFreeToastConfigImpl implements AdFreeToastConfig, Serializable {
    private String toastText = "Text Not Configured";
    private String toastPositiveButtonText = "Positive Button Text Not Configured";
    /**
     * Defaults to 1 when the JSON omits "sessionsUntilToast".
     */
    private int sessionsUntilToast = 1;
    /**
     * When their keys are absent, both limits hold Integer.MAX_VALUE, the largest int, rather than
     * zero.
     */
    private int toastDismissalCount = Integer.MAX_VALUE;
    private int toastViewLimit = Integer.MAX_VALUE;

    @Override
    public String getToastText() {
        return toastText;
    }

    @Override
    public String getToastPositiveButtonText() {
        return toastPositiveButtonText;
    }

    @Override
    public int getSessionsUntilToast() {
        return sessionsUntilToast;
    }

    @Override
    public int getToastDismissalCount() {
        return toastDismissalCount;
    }

    @Override
    public int getToastViewLimit() {
        return toastViewLimit;
    }

    @JsonProperty("toastText")
    public void setToastText(String toast) {
        this.toastText = toast;
    }

    @JsonProperty("toastPositiveButton")
    public void setToastPositiveButtonText(String toastPositiveButtonText) {
        this.toastPositiveButtonText = toastPositiveButtonText;
    }

    @JsonProperty("sessionsUntilToast")
    public void setSessionsUntilToast(int sessionsUntilToast) {
        this.sessionsUntilToast = sessionsUntilToast;
    }

    /**
     * The JSON key is "toastDismissals", and it sets the dismissal count.
     */
    @JsonProperty("toastDismissals")
    public void setToastDismissalCount(int toastDismissalCount) {
        this.toastDismissalCount = toastDismissalCount;
    }

    @JsonProperty("toastViewLimit")
    public void setToastViewLimit(int toastViewLimit) {
        this.toastViewLimit = toastViewLimit;
    }
}
