/*
 * Review-prompt settings; the two path flags are boxed Boolean, so they can be null and need
 * checking before unboxing.
 */
package com.alravik.android.news.entities;

import java.util.List;

public interface AppReviewConfig {

    boolean isEnabled();

    Boolean isHappyUserPathEnabled();

    Boolean isCadencePathEnabled();

    List<String> getSstsExclusions();

    int getUsesUntilPrompt();

    int getUsesUntilRemindAgain();

    int getPositiveStoryThreshold();

    boolean isReset();


}
