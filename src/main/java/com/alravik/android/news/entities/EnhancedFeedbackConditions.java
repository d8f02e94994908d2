/*
 * Serializable condition: a type string, day and launch counts, and override values for each.
 */
package com.alravik.android.news.entities;

import java.io.Serializable;

public interface EnhancedFeedbackConditions extends Serializable {

    String getType();

    int getDays();

    int getLaunches();

    int getOverrideDays();

    int getOverrideLaunches();
}
