/*
 * Holds one condition entry read by Jackson: a type string plus launch and day counts, each with
 * an override count. Unknown JSON keys are skipped. Nothing checks or derives any value after
 * binding.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.EnhancedFeedbackConditions;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnhancedFeedbackConditionsImpl implements EnhancedFeedbackConditions, Transformable {

    private static final long serialVersionUID = -3355296489731661405L;
    private String type;
    private int launches;
    private int launchesOverride;
    private int days;
    private int daysOverride;


    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public int getLaunches() {
        return this.launches;
    }

    @Override
    public int getDays() {
        return this.days;
    }

    @Override
    public int getOverrideLaunches() {
        return this.launchesOverride;
    }

    @Override
    public int getOverrideDays() {
        return this.daysOverride;
    }


    @JsonProperty("type")
    public void setType(final String type) {
        this.type = type;
    }

    @JsonProperty("launches")
    public void setLaunches(final int launches) {
        this.launches = launches;
    }

    /**
     * The JSON key here is override_launches, while the day counterpart below reads days_override;
     * the interface exposes this value through getOverrideLaunches.
     */
    @JsonProperty("override_launches")
    public void setLaunchesOverride(final int launchesOverride) {
        this.launchesOverride = launchesOverride;
    }

    @JsonProperty("days")
    public void setDays(final int days) {
        this.days = days;
    }

    @JsonProperty("days_override")
    public void setDaysOverride(final int daysOverride) {
        this.daysOverride = daysOverride;
    }


    /**
     * Runs no checks, so counts whose keys are absent from the JSON stay at zero.
     */
    @Override
    public void transform() throws InvalidEntityException {}
}
