/*
 * Carries an upgrade requirement read from JSON: version limits, package name, store link, message
 * and a date window. Jackson fills the raw string fields through the setters, then transform must
 * run to parse the two dates and the store link. The Date and Uri getters and
 * compareDateWithGracePeriod read only those parsed fields, so they see null until transform has
 * run. compareDateWithGracePeriod places a given date before, inside or after the window.
 */
package com.alravik.android.news.impl;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.utils.DateFormatUtil;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForceUpgradeConfigImpl implements ForceUpgradeConfig, Transformable, Serializable {

    private static final long serialVersionUID = 2829409555133565938L;

    private String lastAllowedVersion;
    private int lastAllowedVersionCode;
    private String expirationPeriodBegin;
    private String expirationDate;
    private String appPackage;
    private String storeLink;
    private String message;
    /**
     * Set only by transform from storeLink; getStoreLink returns this parsed value, not the raw
     * string.
     */
    private Uri storeLinkUri;
    /**
     * Parsed forms of the two date strings, filled by transform.
     */
    private Date expirationPeriodBeginFormatted;
    private Date expirationDateFormatted;
    /**
     * Stays true when the JSON omits the key.
     */
    private boolean useGoogleInAppUpdate = true;
    private String currentVersion;
    private int currentVersionCode;

    

    @JsonProperty("lastAllowedVersion")
    public void setLastAllowedVersion(final String lastAllowedVersion) {
        this.lastAllowedVersion = lastAllowedVersion;
    }

    @JsonProperty("lastAllowedVersionCode")
    public void setLastAllowedVersionCode(final int lastAllowedVersionCode) {
        this.lastAllowedVersionCode = lastAllowedVersionCode;
    }

    @JsonProperty("expirationPeriodBegin")
    public void setExpirationPeriodBegin(final String expirationPeriodBegin) {
        this.expirationPeriodBegin = expirationPeriodBegin;
    }

    @JsonProperty("expirationDate")
    public void setExpirationDate(final String expirationDate) {
        this.expirationDate = expirationDate;
    }

    @JsonProperty("appPackage")
    public void setAppPackage(final String appPackage) {
        this.appPackage = appPackage;
    }

    @JsonProperty("storeLink")
    public void setStoreLink(final String storeLink) {
        this.storeLink = storeLink;
    }

    @JsonProperty("message")
    public void setMessage(final String message) {
        this.message = message;
    }

    @JsonProperty("useGoogleInAppUpdate")
    public void setUseGoogleInAppUpdate(final boolean useGoogleInAppUpdate) {
        this.useGoogleInAppUpdate = useGoogleInAppUpdate;
    }

    @Override
    public String getLastAllowedVersion() {
        return lastAllowedVersion;
    }

    @Override
    public int getLastAllowedVersionCode() {
        return lastAllowedVersionCode;
    }

    /**
     * Package-private and returns the parsed date.
     */
    Date getExpirationPeriodBegin() {
        return expirationPeriodBeginFormatted;
    }

    Date getExpirationDate() {
        return expirationDateFormatted;
    }

    @Override
    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public Uri getStoreLink() {
        return storeLinkUri;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Returns -1 before the window, 0 inside it with both ends inclusive, and 1 after it. A window
     * whose end precedes its begin always gives -1. Example: with begin on day 10 and end on day
     * 20, day 9 gives -1, days 10 and 20 give 0, and day 21 gives 1.
     */
    @Override
    public int compareDateWithGracePeriod(Date compareDate) {
        if (getExpirationDate().compareTo(getExpirationPeriodBegin()) < 0) {
            return -1;
        }
        if (compareDate.compareTo(getExpirationPeriodBegin()) < 0) {
            return -1;
        }
        // Reaching here means compareDate is on or after begin, so only the end bound decides
        // between 0 and 1.
        if ((compareDate.compareTo(getExpirationPeriodBegin()) >= 0) && (compareDate.compareTo(getExpirationDate()) <= 0)) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean useGoogleInAppUpdate() {
        return useGoogleInAppUpdate;
    }


    /**
     * Parses both dates with the pattern yyyy-MM-dd; a ParseException is rethrown as
     * InvalidEntityException with the cause attached.
     */
    @Override
    public void transform() throws InvalidEntityException {
        try {
            expirationDateFormatted = DateFormatUtil.parseDate("yyyy-MM-dd", expirationDate);
            expirationPeriodBeginFormatted = DateFormatUtil.parseDate("yyyy-MM-dd", expirationPeriodBegin);
        } catch (ParseException e) {
            throw new InvalidEntityException("Element is wrong type", e);
        }

        // When the helper returns null for the store link, the whole entity is rejected.
        storeLinkUri = GeneralUtilities.safelyParseAndroidUri(storeLink);
        if (storeLinkUri == null) {
            throw new InvalidEntityException("Element is wrong type");
        }
    }
}
