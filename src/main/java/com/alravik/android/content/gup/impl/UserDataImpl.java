/*
 * Receives the user block of the payload through Jackson setters; most store a typed field and
 * also record the value in map, so getMap returns a loose copy of what was received. Nested
 * holders model attributes, credential types and tags, and setTags also tracks the earliest tag
 * date. transform runs after binding to derive profileImageUrl from the first usable
 * preferredPhoto attribute and the string form of fireflyUserId, neither of which appears in map.
 * isNewlyCreated compares firstLoginDate with the current time to decide whether the account is
 * under a minute old.
 */
package com.alravik.android.content.gup.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;
import com.alravik.android.utils.GeneralUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDataImpl implements Transformable {

    /**
     * 60 seconds times 1000 milliseconds, 60000; the window isNewlyCreated allows.
     */
    private static final long MILLIS_IN_MINUTE = 60 * 1000;

    private String userGuid;

    /**
     * Getters and setters here are package-private; Jackson's default setter detection still binds
     * the setters by name, and GupUserImpl reads the getters from the same package.
     */
    String getUserGuid() {
        return userGuid;
    }

    void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
        map.put("userGuid", userGuid);
    }

    private String accountManagementUrl;

    String getAccountManagementUrl() {
        return accountManagementUrl;
    }

    void setAccountManagementUrl(String accountManagementUrl) {
        this.accountManagementUrl = accountManagementUrl;
        map.put("accountManagementUrl", accountManagementUrl);
    }

    private String fullName;

    String getFullName() {
        return fullName;
    }

    void setFullName(String fullName) {
        this.fullName = fullName;
        map.put("fullName", fullName);
    }

    private String firstName;

    String getFirstName() {
        return firstName;
    }

    void setFirstName(String p_firstName) {
        firstName = p_firstName;
        map.put("firstName", p_firstName);
    }

    private String lastName;

    String getLastName() {
        return lastName;
    }

    void setLastName(String p_lastName) {
        lastName = p_lastName;
        map.put("lastName", p_lastName);
    }


    private String email;

    String getEmail() {
        return email;
    }

    void setEmail(String p_email) {
        email = p_email;
        map.put("email", p_email);
    }

    private Map<String, Boolean> entitlements;

    Map<String, Boolean> getEntitlements() {
        return entitlements;
    }

    /**
     * Unlike the other setters, entitlements are not recorded in map, so getMap omits them.
     */
    void setEntitlements(Map<String, Boolean> entitlements) {
        this.entitlements = entitlements;
    }

    private String gender;

    String getGender() {
        return gender;
    }

    void setGender(String p_gender) {
        gender = p_gender;
        map.put("gender", p_gender);
    }

    private int birthYear;

    int getBirthYear() {
        return birthYear;
    }

    void setBirthYear(int p_birthYear) {
        birthYear = p_birthYear;
        map.put("birthYear", p_birthYear);
    }

    private int birthMonth;

    int getBirthMonth() {
        return birthMonth;
    }

    void setBirthMonth(int p_birthMonth) {
        birthMonth = p_birthMonth;
        map.put("birthMonth", p_birthMonth);
    }

    private int birthDay;

    int getBirthDay() {
        return birthDay;
    }

    void setBirthDay(int p_birthDay) {
        birthDay = p_birthDay;
        map.put("birthDay", p_birthDay);
    }

    private String zipCode;

    String getZipCode() {
        return zipCode;
    }

    void setZipCode(String p_zipCode) {
        zipCode = p_zipCode;
        map.put("zipCode", p_zipCode);
    }

    private String country;

    String getCountry() {
        return country;
    }

    void setCountry(String p_country) {
        country = p_country;
        map.put("country", p_country);
    }


    private String profileImageUrl;

    /**
     * No setter exists for this field; its value comes only from transform, after sanitizing a
     * preferredPhoto attribute value.
     */
    String getProfileImageUrl() {
        return profileImageUrl;
    }

    private int userId;

    int getUserId() {
        return userId;
    }

    void setUserId(int p_userId) {
        userId = p_userId;
        map.put("userId", p_userId);
    }

    private int fireflyUserId;
    private String fireflyUserIdString;

    int getFireflyUserId() {
        return fireflyUserId;
    }
    String getFireflyUserIdString() { return fireflyUserIdString; }

    /**
     * Records under the same userId key as setUserId, so the map holds whichever of the two ran
     * last while the typed fields stay separate.
     */
    void setFireflyUserId(int p_userId) {
        fireflyUserId = p_userId;
        map.put("userId", p_userId);
    }

    /**
     * Filled from the first credential type entry by setCredentialTypes.
     */
    private String credType;

    private String gcionId;

    String getGcionId() {
        return gcionId;
    }

    void setGcionId(String p_gcionId) {
        gcionId = p_gcionId;
        map.put("gcionId", p_gcionId);
    }

    private String gcionCookie;

    String getGcionCookie() {
        return gcionCookie;
    }

    void setGcionCookie(String p_gcionCookie) {
        gcionCookie = p_gcionCookie;
        map.put("gcionCookie", p_gcionCookie);
    }

    private boolean autologin;

    boolean isAutologin() {
        return autologin;
    }

    void setAutologin(boolean p_autologin) {
        autologin = p_autologin;
        map.put("autologin", p_autologin);
    }

    private String state;

    String getState() {
        return state;
    }

    void setState(String p_state) {
        state = p_state;
        map.put("state", p_state);
    }

    private String isLocked;

    String getIsLocked() {
        return isLocked;
    }

    void setIsLocked(String p_isLocked) {
        isLocked = p_isLocked;
        map.put("isLocked", p_isLocked);
    }

    private String credentialType;

    String getCredentialType() {
        return credentialType;
    }

    void setCredentialType(String p_credentialType) {
        credentialType = p_credentialType;
        map.put("credentialType", p_credentialType);
    }

    private String firstLoginDate;

    String getFirstLoginDate() {
        return firstLoginDate;
    }

    void setFirstLoginDate(String p_firstLoginDate) {
        firstLoginDate = p_firstLoginDate;
        map.put("firstLoginDate", p_firstLoginDate);
    }

    private String welcomeName;

    String getWelcomeName() {
        return welcomeName;
    }

    void setWelcomeName(String p_welcomeName) {
        welcomeName = p_welcomeName;
        map.put("welcomeName", p_welcomeName);
    }

    private boolean hideNewslettersLink;

    boolean isNewslettersLinkHidden() {
        return hideNewslettersLink;
    }

    void setHideNewslettersLink(boolean p_hideNewslettersLink) {
        hideNewslettersLink = p_hideNewslettersLink;
        map.put("hideNewslettersLink", p_hideNewslettersLink);
    }

    private boolean resetPassword;

    boolean isPasswordResetRequired() {
        return resetPassword;
    }

    void setResetPassword(boolean p_resetPassword) {
        resetPassword = p_resetPassword;
        map.put("resetPassword", p_resetPassword);
    }

    private String phoneNumber;

    String getPhoneNumber() {
        return phoneNumber;
    }

    void setPhoneNumber(String p_phoneNumber) {
        phoneNumber = p_phoneNumber;
        map.put("phoneNumber", p_phoneNumber);
    }

    private String creditCardExpirationMonth;

    String getCreditCardExpirationMonth() {
        return creditCardExpirationMonth;
    }

    void setCreditCardExpirationMonth(String p_creditCardExpirationMonth) {
        creditCardExpirationMonth = p_creditCardExpirationMonth;
        map.put("creditCardExpirationMonth", p_creditCardExpirationMonth);
    }

    private String creditCardExpirationYear;

    String getCreditCardExpirationYear() {
        return creditCardExpirationYear;
    }

    void setCreditCardExpirationYear(String p_creditCardExpirationYear) {
        creditCardExpirationYear = p_creditCardExpirationYear;
        map.put("creditCardExpirationYear", p_creditCardExpirationYear);
    }

    private boolean usatFlag;

    boolean hasUsatFlag() {
        return usatFlag;
    }

    void setUsatFlag(boolean p_usatFlag) {
        usatFlag = p_usatFlag;
        map.put("usatFlag", p_usatFlag);
    }

    private String lastLoginCredentialType;

    String getLastLoginCredentialType() {
        return lastLoginCredentialType;
    }

    void setLastLoginCredentialType(String p_lastLoginCredentialType) {
        lastLoginCredentialType = p_lastLoginCredentialType;
        map.put("lastLoginCredentialType", p_lastLoginCredentialType);
    }

    private boolean hasMarketAccess;

    boolean hasMarketAccess() {
        return hasMarketAccess;
    }

    void setHasMarketAccess(boolean p_hasMarketAccess) {
        hasMarketAccess = p_hasMarketAccess;
        map.put("hasMarketAccess", p_hasMarketAccess);
    }

    private boolean restrictChangePassword;

    boolean isPasswordChangeRestricted() {
        return restrictChangePassword;
    }

    void setRestrictChangePassword(boolean p_restrictChangePassword) {
        restrictChangePassword = p_restrictChangePassword;
        map.put("restrictChangePassword", p_restrictChangePassword);
    }

    private String socialIdentifier;

    /**
     * Only the first entry supplies credType and socialIdentifier; an empty array leaves both
     * unchanged yet is still recorded in map.
     */
    private void setCredentialTypes(CredentialType[] credentialTypes) {
        if (credentialTypes.length > 0) {
            credType = credentialTypes[0].credentialType;
            socialIdentifier = credentialTypes[0].socialIdentifier;
        }
        map.put("credentialTypes", credentialTypes);
    }

    private String userLicenseType;

    String getUserLicenseType() {
        return userLicenseType;
    }

    void setUserLicenseType(String p_userLicenseType) {
        userLicenseType = p_userLicenseType;
        map.put("userLicenseType", p_userLicenseType);
    }

    private Attribute[] attributes;

    /**
     * Stored for transform, which scans it for the preferredPhoto code.
     */
    private void setAttributes(Attribute[] attributes) {
        this.attributes = attributes;
        map.put("attributes", attributes);
    }

    /**
     * Holder for one attribute: attributeCode gives its code and attributeValues its list, of
     * which transform reads only the first value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Attribute {
        private String code;
        private AttributeValue[] values;

        @JsonProperty("attributeCode")
        void setCode(String p_code) {
            code = p_code;
        }

        @JsonProperty("attributeValues")
        void setValues(AttributeValue[] p_values) {
            values = p_values;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class AttributeValue {
        private String attributeValue;

        @JsonProperty("attributeValue")
        void setAttributeValue(String p_attributeValue) {
            attributeValue = p_attributeValue;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class CredentialType {
        private String credentialType;

        void setCredentialType(String p_credentialType) {
            credentialType = p_credentialType;
        }

        private String socialIdentifier;

        void setSocialIdentifier(String p_socialIdentifier) {
            socialIdentifier = p_socialIdentifier;
        }
    }

    private String pianoJWT;

    String getPianoJWT() {
        return pianoJWT;
    }

    /**
     * GupUserImpl.transform takes this token over any piano token from the jwts block whenever it
     * is not null.
     */
    @JsonProperty("pianoJWT")
    void setPianoJWT(String p_pianoJWT) {
        pianoJWT = p_pianoJWT;
        map.put("pianoJWT", p_pianoJWT);
    }

    private String coralJWT;

    String getCoralJWT() {
        return coralJWT;
    }

    @JsonProperty("coralJWT")
    void setCoralJWT(String p_coralJWT) {
        coralJWT = p_coralJWT;
        map.put("coralJWT", p_coralJWT);
    }

    private String crosswordsJWT;

    String getCrosswordsJWT() {
        return crosswordsJWT;
    }

    @JsonProperty("crosswordsJWT")
    void setCrosswordsJWT(String p_crosswordsJWT) {
        crosswordsJWT = p_crosswordsJWT;
        map.put("crosswordsJWT", p_crosswordsJWT);
    }

    private boolean notifySharedAccessRemoved;

    boolean getNotifySharedAccessRemoved() {
        return notifySharedAccessRemoved;
    }

    void setNotifySharedAccessRemoved(boolean p_notifySharedAccessRemoved) {
        notifySharedAccessRemoved = p_notifySharedAccessRemoved;
        map.put("notifySharedAccessRemoved", p_notifySharedAccessRemoved);
    }

    private boolean notifyPaidAccessRemoved;

    boolean getNotifyPaidAccessRemoved() {
        return notifyPaidAccessRemoved;
    }

    void setNotifyPaidAccessRemoved(boolean p_notifyPaidAccessRemoved) {
        notifyPaidAccessRemoved = p_notifyPaidAccessRemoved;
        map.put("notifyPaidAccessRemoved", p_notifyPaidAccessRemoved);
    }

    private boolean notifyPromoAccessExpired;

    boolean getNotifyPromoAccessExpired() {
        return notifyPromoAccessExpired;
    }

    void setNotifyPromoAccessExpired(boolean p_notifyPromoAccessExpired) {
        notifyPromoAccessExpired = p_notifyPromoAccessExpired;
        map.put("notifyPromoAccessExpired", p_notifyPromoAccessExpired);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Tag {
        private String siteCode;

        String getSiteCode() {
            return siteCode;
        }

        @JsonProperty("siteCode")
        void setSiteCode(String p_siteCode) {
            siteCode = p_siteCode;
        }

        private Calendar dateCreated;
        private String rawDateCreated;

        Calendar getDateCreated() {
            return dateCreated;
        }

        @JsonProperty("firstLoginDate")
        void setDateCreated(String p_dateCreated) {
            rawDateCreated = p_dateCreated;
            dateCreated = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(p_dateCreated);
        }

        @JsonProperty("firstLoginDate")
        String getRawDateCreated() {
            if (null == rawDateCreated) {
                rawDateCreated = CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(dateCreated);
            }
            return rawDateCreated;
        }

    }

    private Tag[] tags;

    /**
     * Jackson passes the array only after every Tag is built, so each dateCreated is already
     * parsed. Null tags and tags without a date are skipped; among the rest only a strictly
     * earlier date replaces oldestLogin, so of two equal dates the first one seen is kept.
     */
    private void setTags(Tag[] p_tags) {
        tags = p_tags;
        for (Tag tag : tags) {
            if (null != tag &&
                    null != tag.dateCreated &&
                    (null == oldestLogin || tag.dateCreated.before(oldestLogin)) ) {
                oldestLogin = tag.dateCreated;
            }
        }
        map.put("tags", p_tags);
    }

    /**
     * Earliest tag date seen, or null when no tag had one.
     */
    private Calendar oldestLogin = null;

    // A user counts as newly created only within 1 minute of the
    // first login date.
    boolean isNewlyCreated() {
        boolean rc = false;

        // A null firstLoginDate, or text that does not parse, leaves the result false.
        if (null != firstLoginDate) {
            try {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                Calendar c = Calendar.getInstance(tz);
                // The pattern needs a space between date and time and a dot before milliseconds,
                // which is why the T separator is replaced before parsing; text without the
                // milliseconds part fails to parse and yields false. DateFormat.parse reads from
                // the start and may stop before the end, so trailing text after the milliseconds
                // is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("y-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
                sdf.setTimeZone(tz);
                // The parser reads the date as UTC; placing c in UTC does not change the
                // instant parsed.
                c.setTime(sdf.parse(firstLoginDate.replace("T", " ")));
                Calendar currentDate = Calendar.getInstance(tz);
                // For a login 30 seconds ago this is 30000, below 60000, so the result is true; at
                // 90 seconds it is 90000 and false. A date in the future gives a negative
                // difference and also counts as new.
                long timeSinceDateParsed = currentDate.getTimeInMillis() - c.getTimeInMillis();
                if (timeSinceDateParsed < MILLIS_IN_MINUTE) {
                    rc = true;
                }
            } catch (ParseException e) {
            }
        }
        return rc;

    }


    /* Uses the first preferred photo attribute whose value sanitizes to a usable URI. */
    @Override
    public void transform() throws InvalidEntityException {
        if (null != attributes) {
            for (Attribute attribute : attributes) {
                // Only the first value of each matching attribute is tried; when sanitizing
                // returns null the loop moves on to the next preferredPhoto attribute, and if none
                // succeeds profileImageUrl ends null.
                if (attribute.code.equals("preferredPhoto")) {
                    if (null != attribute.values && attribute.values.length > 0) {
                        profileImageUrl = GeneralUtilities.sanitizeUriString(attribute.values[0].attributeValue);
                        if (profileImageUrl != null) {
                            break;
                        }
                    }
                }
            }
        }

        // Zero counts as absent, so fireflyUserIdString stays null rather than becoming the string
        // 0; an id of 12345 becomes the string 12345.
        if (0 != fireflyUserId) {
            fireflyUserIdString = Integer.toString(fireflyUserId);
        }

    }

    /**
     * Declared last, but instance field initializers run during construction, before Jackson calls
     * any setter, so every setter finds the map ready.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Returns the live map, not a copy; GupUserImpl stores it under the user key of its own map.
     */
    public Map<String, Object> getMap() {
        return map;
    }

}
