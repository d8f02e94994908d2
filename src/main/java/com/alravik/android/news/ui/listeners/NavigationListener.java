package com.alravik.android.news.ui.listeners;

import com.alravik.android.content.nav.entities.NavModule;

/**
 * Implemented by the host that opens a section when a screen asks for it.
 */
public interface NavigationListener {
    void onSectionClicked(NavModule module);
}
