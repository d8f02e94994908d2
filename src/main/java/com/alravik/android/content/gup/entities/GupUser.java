/*
 * A read-only view of a signed-in or anonymous user's profile fields, entitlements and tokens. The
 * Jackson annotation makes any JSON bound to GupUser be built as GupUserImpl, which is the class
 * GupContent parses into and casts to.
 */
package com.alravik.android.content.gup.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.gup.impl.GupUserImpl;

import java.util.Map;

@JsonDeserialize(as=GupUserImpl.class)
public interface GupUser {

    /**
     * Filled only by the two-argument deserializeGupUser, which stores the response text after
     * parsing succeeds.
     */
    String getRawJson();
    String getGuid();
    String getFullName();
    String getFirstName();
    String getLastName();
    String getUserType();
    String getProductType();
    String getUserLicenseType();
    String getClvScore();
    String getHazardScore();
    String getWelcomeName();
    String getEmail();
    String getCohort();
    String getNetNew();
    String getCoralToken();
    Map<String, Object> getUserMap();
    String getPianoToken();
    String getZipCode();
    String getProfileImageUrl();
    Map<String, Boolean> getEntitlements();
    String getAnonymousId();
    String isInsiderVisitor();
    String getFirstLoginDate();
    String getCrosswordsToken();
    int getFireflyUserId();
    String getFireflyUserIdString();
    boolean isAnonymous();
    boolean isAuthenticated();
    boolean isNewlyCreated();
    boolean hasMarketAccess();
    boolean meetsAllRequirements();
    String getCreditCardExpirationYear();
    String getCreditCardExpirationMonth();

}
