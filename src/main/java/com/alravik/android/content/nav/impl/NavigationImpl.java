/*
 * Holds the navigation modules that Jackson reads from the JSON "Entities" or "entities" list,
 * then transform() checks them and builds lookup maps by module and by type. transform() must run
 * before getAllModulesRecursive, getModuleByType and getModulesByType, because their maps stay
 * null until then. It also prunes shortcut modules whose target name matches no module, removing
 * them from the maps and from the module tree itself. Equality and hashing look only at the
 * first-level list.
 */
package com.alravik.android.content.nav.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.NavModule.NavType;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NavigationImpl implements Navigation, Transformable{

    private static final long serialVersionUID = 6338086846153020674L;

    /**
     * Besides the setters, transform() can shrink this list by removing shortcuts whose target is
     * missing.
     */
    private List<? extends NavModule> firstLevelModules;
    /**
     * Keys are the first-level modules plus the direct children of FOLDER modules only, so deeper
     * descendants are never indexed.
     */
    private Map<NavModule, NavType> modulesToType;
    private Map<String, NavModule> nameToFirstLevelModule;
    /**
     * Lists are filled by iterating the HashMap key set of modulesToType, so their order follows
     * hash iteration, not JSON order.
     */
    private Map<NavModule.NavType, List<NavModule>> typeToModules;

    @JsonProperty("Entities")
    public void setModules(List<NavModuleImpl> modules) {
        this.firstLevelModules = modules;
    }

    /**
     * Sends the lower-case key to the same setter, so either spelling fills the list.
     */
    @JsonProperty("entities")
    public void setModules2(List<NavModuleImpl> modules) {
        setModules(modules);
    }

    @Override
    public Set<? extends NavModule> getAllModulesRecursive() {
        return modulesToType.keySet();
    }

    @Override
    public NavModule getModuleByName(String name) {
        // Searches two levels, each first-level module and then its direct children, and returns
        // the first name match in list order, or null if none matches.
        for (NavModule module : firstLevelModules) {
            if (module.getName().equals(name)) {
                return module;
            }

            if (module.getChildren() != null) {
                for (NavModule child : module.getChildren()) {
                    if (child.getName().equals(name)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<String> getAllModulesNames() {
        List<String> list = new ArrayList<>();
        for (NavModule module : firstLevelModules) {
            list.add(module.getName());
        }
        return list;
    }

    @Override
    public List<? extends NavModule> getAllModules() {
        return firstLevelModules;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((firstLevelModules == null) ? 0 : firstLevelModules.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NavigationImpl other = (NavigationImpl) obj;
        if (firstLevelModules == null) {
            if (other.firstLevelModules != null)
                return false;
        } else if (!firstLevelModules.equals(other.firstLevelModules))
            return false;
        return true;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // A missing or empty list is rejected before any map is built.
        if (firstLevelModules == null || firstLevelModules.size() == 0) {
            throw new InvalidEntityException("list of firstLevelModules is null");
        }

        boolean foundHeadlineModule = false;

        nameToFirstLevelModule = new HashMap<>();
        modulesToType = new HashMap<>();
        typeToModules = new HashMap<>();
        for (NavModule module : firstLevelModules) {
            nameToFirstLevelModule.put(module.getName(), module);
            modulesToType.put(module, module.getNavigationType());
            // A HEADLINES or AR module satisfies the check either at first level or as a child of
            // a FOLDER, so a single FOLDER holding one AR child passes.
            if (module.getNavigationType() == NavType.HEADLINES ||
                    module.getNavigationType() == NavType.AR) {
                foundHeadlineModule = true;
            } else if (module.getNavigationType() == NavType.FOLDER &&
                    module.getChildren() != null) {
                for (NavModule child : module.getChildren()) {
                    modulesToType.put(child, child.getNavigationType());
                    if (child.getNavigationType() == NavType.HEADLINES ||
                            child.getNavigationType() == NavType.AR) {
                        foundHeadlineModule = true;
                    }
                }
            }
        }

        if (foundHeadlineModule == false) {
            throw new InvalidEntityException("no headlines module");
        }

        // Runs only after the headline check, so the type index is built only for valid input.
        for (NavModule module : modulesToType.keySet()) {
            if (!typeToModules.containsKey(module.getNavigationType())) {
                List<NavModule> list = new ArrayList<>();
                list.add(module);
                typeToModules.put(module.getNavigationType(), list);
            } else {
                typeToModules.get(module.getNavigationType()).add(module);
            }
        }

        // remove shortcuts whose target module does not exist
        if (typeToModules.containsKey(NavType.SHORTCUT)) {
            // Removing through the iterator lets entries leave the SHORTCUT list while it is being
            // walked.
            ListIterator<NavModule> iterator = typeToModules.get(NavType.SHORTCUT).listIterator();
            while (iterator.hasNext()) {
                NavModule module = iterator.next();
                // The target is looked up with getModuleByName, so a shortcut pointing at a child
                // of any first-level module is kept.
                if (getModuleByName(module.getAttributes().getShortcutTarget()) == null) {
                    iterator.remove();
                    nameToFirstLevelModule.remove(module.getName());
                    modulesToType.remove(module);
                    if (module.getParent() != null) {
                        module.getParent().getChildren().remove(module);
                    } else {
                        firstLevelModules.remove(module);
                    }

                }
            }
        }

    }

    /**
     * @return first discovered module by type
     */
    @Override
    public NavModule getModuleByType(NavType type) {
        // Needs at least one module of this type left after transform(); if the type has no entry,
        // the map returns null and this call throws.
        return typeToModules.get(type).get(0);
    }

    @Override
    public List<NavModule> getModulesByType(NavType type) {
        // Returns null for a type with no modules, and otherwise the index's own list.
        return typeToModules.get(type);
    }
}
