/*
 * Pairs an enabled flag with a list of feedback conditions.
 */
package com.alravik.android.news.entities;

import java.util.List;

public interface EnhancedFeedbackConfig {

    boolean isEnabled();

    List<? extends EnhancedFeedbackConditions> getConditions();

}
