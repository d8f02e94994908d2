/*
 * Reads environment URLs and a string-to-string gallery tag map out of a config map into this
 * instance, and returns it. The static determineType separately maps a build environment name to
 * an EnvironmentType. The getters return the stored values, including the live map instance.
 */
package com.alravik.android.news.impl.appconfig;

import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.appconfig.Environment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EnvironmentImpl implements Environment, Transformer<Map<String, Object>, Environment> {
	
	private static final long serialVersionUID = 2888755974458848698L;
	private String assetUrlPattern;
	private String nativeScoresBaseUrl;
	private String nativeScoresLeaguesBaseUrl;
	private String newsletterSignupUrl;
	private String taboolaBaseUrl;
	// Starts empty and is only added to by transform, never cleared, so calling transform twice
	// merges both maps' entries, with later values replacing earlier ones for equal keys.
	private Map<String, String> dayGalleryTagMap = new HashMap<String, String>();

	@Override
	public String getAssetUrlPattern() {
		return assetUrlPattern;
	}

	@Override
	public String getNativeScoresBaseUrl() {
		return nativeScoresBaseUrl;
	}

	@Override
	public String getNativeScoresLeaguesBaseUrl() {
		return nativeScoresLeaguesBaseUrl;
	}

	@Override
	public String getNewsletterSignupUrl() {
		return newsletterSignupUrl;
	}

	@Override
	public String getTaboolaBaseUrl() {
		return taboolaBaseUrl;
	}

	@Override
	public Map<String, String> getDayGalleryTagMap() {
		return dayGalleryTagMap;
	}
	
	// Compares ignoring case, so "Staging" gives STAGING and "DEV" gives DEVELOPMENT. Any other
	// string, such as "production" or "", falls through to PRODUCTION. A null argument throws
	// NullPointerException because equalsIgnoreCase is called on it.
	public static Environment.EnvironmentType determineType(String buildEvnStr){
		EnvironmentType buildEvn = Environment.EnvironmentType.PRODUCTION;
		if (buildEvnStr.equalsIgnoreCase("staging")){
			buildEvn = Environment.EnvironmentType.STAGING;
		} else if (buildEvnStr.equalsIgnoreCase("dev")){
			buildEvn = Environment.EnvironmentType.DEVELOPMENT;
		}
		return buildEvn;
	}

	@Override
	public EnvironmentImpl transform(Map<String, Object> content) throws InvalidEntityException {
		try {
			this.assetUrlPattern = (String) content.get("assetUrlPattern");
			this.nativeScoresBaseUrl = (String) content.get("nativeScoresBaseUrl");
			this.nativeScoresLeaguesBaseUrl = (String) content.get("nativeScoresLeaguesBaseUrl");
			this.newsletterSignupUrl = (String) content.get("newsletterSignupUrl");
			this.taboolaBaseUrl = (String) content.get("taboolaBaseUrl");
			// The nested map is read raw. Entries with null values are skipped. A non-String key
			// or value throws ClassCastException during iteration or the cast, and that is
			// reported as InvalidEntityException.
			Map map = (Map) content.get("dayGalleryTagMap");
			if (null != map) {
				for (String key : (Set<String>)map.keySet()) {
					Object value = map.get(key);
					if (null != value) {
						this.dayGalleryTagMap.put(key, (String)value);
					}
				}
			}
        } catch (ClassCastException e) {
            throw new InvalidEntityException("Element is wrong type", e);
        }

        return this;
    }

}
