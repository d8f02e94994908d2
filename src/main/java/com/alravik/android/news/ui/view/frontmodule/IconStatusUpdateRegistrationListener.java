/*
 * Lets a card register its saved-article icon for saved-state updates.
 */
package com.alravik.android.news.ui.view.frontmodule;

import com.alravik.android.news.ui.view.SavedArticleIcon;

public interface IconStatusUpdateRegistrationListener {
    void registerForSavedArticleUpdates(SavedArticleIcon icon);
}
