/*
 * Read-only view of one local property record (ids, logo URLs, publication and site codes,
 * location, reach and influence figures, home-front values and a primary colour), plus a
 * comparator that sorts records alphabetically by state and then by publication.
 */
package com.alravik.android.news.entities.appconfig;

import java.io.Serializable;
import java.util.Comparator;

public interface LocalProperty extends Serializable {

    public int getId();

    public int getSitedId();

    public String getSmallLogoUrl();

    public String getLargeLogoUrl();

    public String getPublicationCode();

    public String getPublicationName();

    public String getSiteCode();

    public String getCity();

    public String getState();

    public String getStateFullName();

    public String getAppId();

    public double getLatitude();

    public double getLongitude();

    public int getReach();

    public int getInfluence();

    public String getHomeFrontPhone();

    public String getHomeFrontTablet();

    public String getPublicationPrimaryColor();

    public class LocalPropertyComparator implements Comparator<LocalProperty>, Serializable {

        private static final long serialVersionUID = 1185878162614795015L;

        @Override
        public int compare(LocalProperty localProperty, LocalProperty localProperty2) {
            // Orders by full state name, then by publication name as a tie-breaker. For example,
            // ("Ohio", "B") sorts after ("Ohio", "A"). String.compareTo is case-sensitive and
            // throws on a null name.
            int retVal = localProperty.getStateFullName().compareTo(localProperty2.getStateFullName());
            if(retVal == 0) {
                retVal = localProperty.getPublicationName().compareTo(localProperty2.getPublicationName());
            }
            return retVal;
        }
    }

}
