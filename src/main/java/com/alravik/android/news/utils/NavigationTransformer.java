/*
 * Blanks the icon name of each module returned by getAllModules, and of each module's direct
 * children, unless the name is one of six fixed icon names, then returns the same Navigation
 * object changed in place.
 */
package com.alravik.android.news.utils;

import com.alravik.android.content.Transformer;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavigationTransformer implements Transformer<Navigation, Navigation> {

    /**
     * Filled once by the static block and only read afterwards; a lookup is a hash check, so
     * membership costs the same for any module count.
     */
    private static final Set<String> navIconNames = new HashSet<String>();

    static {
        navIconNames.add("nav_coaches");
        navIconNames.add("nav_external");
        navIconNames.add("nav_pictures");
        navIconNames.add("nav_scores");
        navIconNames.add("nav_snapshots");
        navIconNames.add("nav_weather");
    }

    @Override
    public Navigation transform(Navigation navigation) throws InvalidEntityException {
        List<NavModule> navModules = (List<NavModule>) navigation.getAllModules();

        for (NavModule navModule : navModules) {
            List<NavModule> children = (List<NavModule>) navModule.getChildren();

            // An icon missing from the set, including a null one, is replaced by an empty string,
            // since null is never added to the set.
            if (!navIconNames.contains(navModule.getIcon())) {
                navModule.getAttributes().setIcon("");
            }

            // A module whose children are null keeps only the check above; each child gets the
            // same icon rule.
            if (children != null) {
                for (NavModule child : children) {
                    if (!navIconNames.contains(child.getIcon())) {
                        child.getAttributes().setIcon("");

                    }
                }
            }
        }

        return navigation;
    }

}
