/*
 * Top-level navigation contract. The annotation makes Jackson build a NavigationImpl whenever a
 * Navigation is deserialized, and callers look modules up by name or NavType, or ask for a
 * recursive Set of modules.
 */
package com.alravik.android.content.nav.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.nav.entities.NavModule.NavType;
import com.alravik.android.content.nav.impl.NavigationImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@JsonDeserialize(as = NavigationImpl.class)
public interface Navigation extends Serializable {

	public abstract List<? extends NavModule> getAllModules();
	
	public abstract List<String> getAllModulesNames();

	public abstract Set<? extends NavModule> getAllModulesRecursive();

	public NavModule getModuleByName(String name);
	
	public List<NavModule> getModulesByType(NavType navType);

	public NavModule getModuleByType(NavType type);
	
}
