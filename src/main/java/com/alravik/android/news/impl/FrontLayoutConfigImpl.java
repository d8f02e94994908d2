/*
 * Describes one front layout as an ordered list of groupings. Jackson supplies only grouping
 * names; postProcess later resolves them against a name-to-grouping map, and
 * generateSubsectionList turns the section-type groupings into module configs. A second
 * constructor builds a variant in which groupings are replaced by index from a localized set.
 */
package com.alravik.android.news.impl;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontGroupingConfig;
import com.alravik.android.news.entities.FrontLayoutConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FrontLayoutConfigImpl implements FrontLayoutConfig, Transformable {

	private static final long serialVersionUID = 4884023777255726703L;

	@SuppressWarnings("unused")
	private static final String LOG_TAG = FrontLayoutConfigImpl.class.getSimpleName();

	private String name = "";
	/**
	 * Names read from JSON; they become groupings only after postProcess runs.
	 */
	private List<String> groupingNames = new ArrayList<String>();
	private List<FrontGroupingConfigImpl> groupings = new ArrayList<FrontGroupingConfigImpl>();

	public FrontLayoutConfigImpl() {}

	/**
	 * Creates a filtered Front configuration.
	 *
	 * @param config a raw Front configuration with all the groupings
	 * @param localized a sparse array with localized FrontGroupingConfigImpl
	 */
	public FrontLayoutConfigImpl(final FrontLayoutConfigImpl config,
	                             final SparseArray<FrontGroupingConfigImpl> localized)
	{
		name = config.name;

		// Create a local modules list, prioritizing local filtered grouping configs
		// over the unfiltered version.
		for (int x = 0; x < config.getGroupingConfigs().size(); x++) {
			FrontGroupingConfigImpl grouping = null;

			if (localized != null) {
				grouping = localized.get(x);
			}

			if (grouping == null) {
				grouping = config.groupings.get(x);
			}

			if (grouping != null) {
				groupings.add(grouping);
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<? extends FrontGroupingConfig> getGroupingConfigs() {
		return groupings;
	}

	@JsonProperty("groupings")
	public void setGroupingConfigs(List<String> groupingNames) {
		this.groupingNames = groupingNames;
	}

	/**
	 * Appends, in name order, each grouping found in the map and skips unknown names; since it
	 * adds to the existing list, calling it twice lists each grouping twice.
	 */
	public void postProcess(HashMap<String, FrontGroupingConfigImpl> groupingMap) {
		for (String groupingName : groupingNames) {
			FrontGroupingConfigImpl grouping = groupingMap.get(groupingName);

			if (grouping != null) {
				groupings.add(grouping);
			}
		}
	}

	public List<FrontModuleConfigImpl> generateSubsectionList() {
		// Stays null, and is returned as null, when no grouping has a section type.
		List<FrontModuleConfigImpl> result = null;

		for (int x = 0; x < groupings.size(); x++) {
			FrontGroupingConfigImpl grouping = groupings.get(x);
			int itemCount = grouping.getItemCount();

			if (grouping.getType().isSectionType()) {
				if (result == null) {
					result = new ArrayList<FrontModuleConfigImpl>();
				}

				// The module records the grouping's index in this layout as its position; for
				// example, section-type groupings at indices 1 and 3 give two modules with
				// positions 1 and 3.
				FrontModuleConfigImpl module = new FrontModuleConfigImpl(grouping.getType(), itemCount, x);
				result.add(module);
			}
		}

		return result;
	}

	@Override
	public void transform() throws InvalidEntityException {
	}
}
