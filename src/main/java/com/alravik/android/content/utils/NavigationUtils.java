/*
 * Helpers over a Navigation loaded with NewsContent.getNavigation. They build a placeholder
 * module, map each module to its children, and find the first headlines section. Two static
 * setters forward settings to NavModuleImpl, and a nested interface defines the URL check
 * callback.
 */
package com.alravik.android.content.utils;

import android.content.Context;

import com.alravik.android.content.Transformer;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.nav.impl.Attributes;
import com.alravik.android.content.nav.impl.NavModuleImpl;
import com.alravik.android.content.news.articles.NewsContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationUtils {
    /**
     * Builds a module with only a name and attributes holding the tracking name and display text.
     */
    public static NavModule createDummy(String name, String sectionTitle, String trackingId) {
        Attributes attributes = new Attributes();
        attributes.setAnalyticsTrackingName(trackingId);
        attributes.setDisplay(sectionTitle);

        NavModuleImpl module = new NavModuleImpl();
        module.setName(name);
        module.setAttributes(attributes);

        return module;
    }

    /**
     * Keys by display name in a HashMap, so modules sharing a display name keep only the later
     * one's children.
     */
    public static Map<String, List<? extends NavModule>> getNavigationChildren(Context context, int navigationId, Transformer transformer) {
        Navigation navigation = NewsContent.getNavigation(context, navigationId, transformer);

        Map<String, List<? extends NavModule>> children = new HashMap<>();
        for (NavModule module : navigation.getAllModules()) {
            children.put(module.getDisplayName(),
                    module.getChildren()
            );
        }

        return children;
    }

    /**
     * Same as getNavigationChildren, but keyed by module name instead of display name.
     */
    public static Map<String, List<? extends NavModule>> getNavigationChildrenImproved(Context context, int navigationId, Transformer transformer) {
        Navigation navigation = NewsContent.getNavigation(context, navigationId, transformer);

        Map<String, List<? extends NavModule>> children = new HashMap<>();
        for (NavModule module : navigation.getAllModules()) {
            children.put(module.getName(),
                    module.getChildren()
            );
        }

        return children;
    }

    /**
     * Walks modules in order and returns the first HEADLINES module. A FOLDER is searched, via the
     * display-name map, for its first HEADLINES child. For [FOLDER A with children [X, H],
     * HEADLINES B] it returns H, since A comes first. Returns null when nothing matches. The
     * navigation is fetched here and again inside getNavigationChildren.
     */
    public static NavModule getFirstNavSectionHeadlines(Context context, int navigationId, Transformer<Navigation, Navigation> transformer) {
        Navigation navigation = NewsContent.getNavigation(context, navigationId, transformer);
        List<? extends NavModule> modules = navigation.getAllModules();
        Map<String, List<? extends NavModule>> navigationChildren = NavigationUtils.getNavigationChildren(context, navigationId, transformer);

        for (NavModule module : modules) {
            if ((module.getNavigationType() == NavModule.NavType.FOLDER) || (module.getNavigationType() == NavModule.NavType.HEADLINES)) {
                if (module.getNavigationType() == NavModule.NavType.HEADLINES)
                    return module;
               
                // Looked up by display name, so this entry may hold the children of another module
                // with the same display name.
                List<? extends NavModule> children = navigationChildren.get(module.getDisplayName());
                for (NavModule child : children) {
                    if (child.getNavigationType() == NavModule.NavType.HEADLINES)
                        return child;
                }
            }
        }
        return null;
    }

    /**
     * Calls a static method on NavModuleImpl, so the value is set on that class rather than on one
     * module.
     */
    public static void setARSupported(boolean arSupported) {
        NavModuleImpl.setARSupported(arSupported);
    }

    public static void setNavModuleUrlChecker(NavModuleUrlChecker navModuleUrlChecker) {
        NavModuleImpl.setNavModuleUrlChecker(navModuleUrlChecker);
    }

    /**
     * Callback a caller supplies to report whether it can handle a given URL.
     */
    public static interface NavModuleUrlChecker {
        boolean canHandleUrl(String url);
    }

}
