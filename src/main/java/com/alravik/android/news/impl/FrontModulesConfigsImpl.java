/*
 * Top-level front configuration, holding single-column and multi-column front configs with a
 * default for each, plus a shared map of groupings by name. Jackson fills the raw lists, defaults
 * and grouping map through the setters; transform then links every config to the groupings and
 * files each under its name in a per-column-count map. Lookups by name in those maps fall back to
 * the column's default config.
 */
package com.alravik.android.news.impl;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FrontModulesConfigsImpl implements Transformable, Serializable{
	
	private static final long serialVersionUID = 379576293790214285L;

    private FrontConfigImpl singleColumnDefaultConfig;
	private FrontConfigImpl multiColumnDefaultConfig;
	private List<FrontConfigImpl> singleColumnConfigList;
	private List<FrontConfigImpl> multiColumnConfigList;
	private FrontConfigMap singleColumnConfigMap = new FrontConfigMap();
	private FrontConfigMap multiColumnConfigMap = new FrontConfigMap();
	/**
	 * Filled by setGroupingConfigurations; transform relies on it being complete, so it must run
	 * after deserialization has set the groupings.
	 */
	private HashMap<String, FrontGroupingConfigImpl> groupingMap = new HashMap<String, FrontGroupingConfigImpl>();

    /**
     * A map whose get returns the default config instead of null for a missing name; with no
     * default set, a missing name still returns null.
     */
    private static class FrontConfigMap extends HashMap<String, FrontConfig> {
        private FrontConfigImpl defaultConfig;

        public void setDefault(FrontConfigImpl defaultConfig) {
            this.defaultConfig = defaultConfig;
        }

        @Override
        public FrontConfig get(Object key) {
            final FrontConfig config = super.get(key);

            return (config == null) ? this.defaultConfig : config;
        }

        public void addAll(List<FrontConfigImpl> configs) {
            for (FrontConfigImpl config : configs) {
                try {
                    // mergeDefault only runs when a default was set before addAll, which is why
                    // transform sets the defaults first; a config whose transform throws is logged
                    // and left out of the map.
                    if (this.defaultConfig != null && config.isUsesDefault()) {
                        config.mergeDefault(this.defaultConfig);
                    }

                    config.transform();
                    put(config.getName(), config);
                } catch (InvalidEntityException e) {
                    Log.d("FrontModulesConfigsImpl", "invalid front config for " + config.getName());
                }
            }
        }
    }

	public FrontModulesConfigsImpl() {}

	@JsonProperty("singleColumnDefault")
	public void setSingleColumnConfigDefault(FrontConfigImpl singleColumnDefaultConfig) {
		this.singleColumnDefaultConfig = singleColumnDefaultConfig;
	}

	@JsonProperty("multiColumnDefault")
	public void setMultiColumnConfigDefault(FrontConfigImpl multiColumnDefaultConfig) {
		this.multiColumnDefaultConfig = multiColumnDefaultConfig;
	}

	@JsonProperty("singleColumn")
	public void setSingleColumnConfig(List<FrontConfigImpl> singleColumnConfigList) {
		this.singleColumnConfigList = singleColumnConfigList;
	}
	
	@JsonProperty("multiColumn")
	public void setMultiColumnConfig(List<FrontConfigImpl> multiColumnConfigList) {
		this.multiColumnConfigList = multiColumnConfigList;
	}

	@JsonProperty("groupingConfigurations")
	public void setGroupingConfigurations(List<FrontGroupingConfigImpl> groupings) {
		// A later grouping with the same name replaces an earlier one in the map; one whose
		// transform throws is left out.
		for (FrontGroupingConfigImpl grouping : groupings) {
			try {
				grouping.transform();
				groupingMap.put(grouping.getName(), grouping);
			} catch (InvalidEntityException e) {
				// Don't add invalid grouping entities
			}
		}
	}

	public Map<String, FrontConfig> getFrontConfigsByColumnCount(int columnCount) {
        // Any count above 1 selects the multi-column map, so 0, 1 or a negative count all select
        // the single-column map.
        return (columnCount > 1) ? multiColumnConfigMap : singleColumnConfigMap;
	}

	@Override
	public void transform() throws InvalidEntityException {
        // Defaults are transformed, linked to groupings and registered first, so addAll below can
        // merge them into the configs that use them.
        if (singleColumnDefaultConfig != null) {
            singleColumnDefaultConfig.transform();
            singleColumnDefaultConfig.postProcess(groupingMap);

            singleColumnConfigMap.setDefault(singleColumnDefaultConfig);
        }

        if (multiColumnDefaultConfig != null) {
            multiColumnDefaultConfig.transform();
            multiColumnDefaultConfig.postProcess(groupingMap);

            multiColumnConfigMap.setDefault(multiColumnDefaultConfig);
        }

        // Each config is linked to the groupings before addAll transforms it and puts it in the
        // map.
        for (FrontConfigImpl config : singleColumnConfigList) {
            config.postProcess(groupingMap);
        }

        singleColumnConfigMap.addAll(singleColumnConfigList);

        for (FrontConfigImpl config : multiColumnConfigList) {
            config.postProcess(groupingMap);
        }

        multiColumnConfigMap.addAll(multiColumnConfigList);
	}
}
