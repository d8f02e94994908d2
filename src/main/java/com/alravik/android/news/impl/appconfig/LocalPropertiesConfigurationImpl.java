/*
 * Builds an int-keyed SparseArray of local properties from a list of maps. Each map is turned into
 * a property by LocalPropertyImpl.transform and stored under that property's getId. Lookups go by
 * id directly, or by site code through String.hashCode, so a site code finds a property only if
 * its id equals that hash. transform must run before any lookup by id or site code, since the
 * array is null until then.
 */
package com.alravik.android.news.impl.appconfig;

import android.util.SparseArray;

import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalPropertiesConfigurationImpl extends LocalPropertiesConfiguration implements Transformer<Map<String, Object>, LocalPropertiesConfigurationImpl> {
	private static final long serialVersionUID = 8332045556311066815L;

	/**
	 * Assigned only at the end of transform, so a parse failure partway through leaves the
	 * previous array in place.
	 */
	private SparseArray<? extends LocalProperty> localProperties;
	
	@Override
	public List<? extends LocalProperty> getLocalProperties() {
		return LocalPropertiesConfigurationImpl.asList(localProperties);
	}

	@Override
	public LocalProperty getLocalPropertyBySiteCode(String siteCode) {
		if (siteCode == null) {
			return null;
		} else {
			// The site code is turned into an id by hashing, for example "a".hashCode() is 97, so
			// "a" looks up id 97.
			return getLocalPropertyById(siteCode.hashCode());
		}
	}

	@Override
	public LocalProperty getLocalPropertyById(int localPropertyId) {
		// SparseArray.get returns null when no property has this id.
		return localProperties.get(localPropertyId);
	}

	@Override
	public LocalPropertiesConfigurationImpl transform(Map<String, Object> content) throws InvalidEntityException {
		try {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> localPropertiesMap = (List<Map<String, Object>>) content.get("localProperties");
			
			SparseArray<LocalPropertyImpl> localPropertiesSparseArray = new SparseArray<LocalPropertyImpl>();

            // A missing "localProperties" key yields an empty array rather than an error.
            if (localPropertiesMap != null)
			{
				for (Map<String, Object> appMap: localPropertiesMap)
				{
					LocalPropertyImpl localProperty = new LocalPropertyImpl().transform(appMap);
					// Two entries with the same id leave only the later one, because put replaces
					// by key.
					localPropertiesSparseArray.put(localProperty.getId(), localProperty);
				}
			}
			this.localProperties = localPropertiesSparseArray;
        } catch (ClassCastException e) {
            throw new InvalidEntityException("Element is wrong type", e);
        }

        return this;
	}

	/**
	 * Converts a {@link SparseArray} to a {@link List}; a null array gives an empty list.
	 */
	public static <C> List<C> asList(SparseArray<C> sparseArray) {
	    if (sparseArray == null) { return new ArrayList<C>(); }
	    // SparseArray keeps its keys sorted, so the list comes out in ascending id order, not in
	    // the order the properties were parsed.
	    List<C> arrayList = new ArrayList<C>(sparseArray.size());
	    for (int i = 0; i < sparseArray.size(); i++) {
	        arrayList.add(sparseArray.valueAt(i));
	    }
	    return arrayList;
	}

}
