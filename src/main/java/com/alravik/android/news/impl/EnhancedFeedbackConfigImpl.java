/*
 * Wraps an enabled flag and a list of condition entries read from JSON. The setter takes the
 * concrete condition class so Jackson knows which type to build, while the getter exposes the list
 * through the interface.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.EnhancedFeedbackConditions;
import com.alravik.android.news.entities.EnhancedFeedbackConfig;

import java.util.List;

public class EnhancedFeedbackConfigImpl implements EnhancedFeedbackConfig, Transformable {

    private boolean enabled;

    private List<? extends EnhancedFeedbackConditions> conditions;

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public List<? extends EnhancedFeedbackConditions> getConditions() {
        return this.conditions;
    }


    @JsonProperty("enabled")
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Jackson binds the conditions key to this setter despite its name; the list is stored as
     * given.
     */
    @JsonProperty("conditions")
    public void setCountsConfigs(final List<EnhancedFeedbackConditionsImpl> conditions) {
        this.conditions = conditions;
    }


    /**
     * Nothing is parsed or validated after binding.
     */
    @Override
    public void transform() throws InvalidEntityException {}
}
