/*
 * Holds one user profile bound by Jackson from a JSON payload and exposes it through the GupUser
 * interface. Deserialization fills nested holders: setMetaData takes the meta block, setUserJwts
 * the jwts block, and setResponse the response block with its UserDataImpl and insights, each also
 * recording what it received in userMap. transform must run afterwards, because it copies the meta
 * flags and user data fields into the flat fields most getters return; until then those getters
 * give null, zero or false. The insight getters read the insights holder directly instead of
 * copied fields.
 */
package com.alravik.android.content.gup.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.gup.entities.GupUser;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public class GupUserImpl implements GupUser, Transformable {

	/**
	 * Mirror of the received payload, keyed by block name; it holds the meta and user holders' own
	 * maps by reference, so their entries show through without copying.
	 */
	private Map<String, Object> userMap = new HashMap<String, Object>();

	@Override
	public String getUserType() {
		return userType;
	}

	@Override
	public String getGuid() {
		return userId;
	}

	@Override
    public int getFireflyUserId() { return fireflyUserId; }

	@Override
    public String getFireflyUserIdString() { return fireflyUserIdString; }

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

    @Override
    public String getWelcomeName() { return welcomeName; }

    @Override
	public String getZipCode() {
		return zipCode;
	}

	@Override
	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	@Override
	public String getFirstLoginDate() { return firstLoginDate; }

    @Override
    public boolean hasMarketAccess() {
        return hasMarketAccess;
    }

	@Override
	public String getUserLicenseType() { return userLicenseType; }

	@Override
	public boolean isAnonymous() {
		return isAnonymous;
	}

	@Override
	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	@Override
	public boolean meetsAllRequirements() {
		return meetsAllRequirements;
	}

	@Override
    public String getAnonymousId() {
        return anonymousId;
    }

    @Override
    public String getCreditCardExpirationMonth() {
        return creditCardExpirationMonth;
    }

    @Override
    public String getCreditCardExpirationYear() {
        return creditCardExpirationYear;
    }

	@Override
	public Map<String, Boolean> getEntitlements() {
		return entitlements;
	}

	@Override
	public String getCohort() {
		// Unlike most getters here, insight values are not copied by transform but read straight
		// from the holder that setResponse stored.
		return insights.cohort;
	}

	@Override
	public String getClvScore() {
		return insights.clv_score;
	}

	@Override
	public String isInsiderVisitor() {
		return insights.insiderVisitor;
	}

	@Override
	public String getNetNew() {
		return insights.netNew;
	}

	@Override
	public String getHazardScore() {
		return insights.hazardScore;
	}

	@Override
	public String getProductType() {
		return insights.productType;
	}

	/**
	 * Most of these are flat copies filled by transform; userId, anonymousId and insights come
	 * from setResponse instead, and pianoToken may come from setUserJwts.
	 */
	private String userId;
    private String pianoToken;
    private String coralToken;
	private String crosswordsToken;
    private String anonymousId;
    private String userType;
    private int fireflyUserId;
    private String fireflyUserIdString;
    private String rawJson;
    private String email;
    private String firstName;
    private String lastName;
    private String fullName;
    private String welcomeName;
    private String zipCode;
    private String profileImageUrl;
    private String firstLoginDate;
    private boolean hasMarketAccess;
	private String userLicenseType;
    private String creditCardExpirationMonth;
    private String creditCardExpirationYear;
    private Map<String, Boolean> entitlements;
	private GupUserInsights insights;
    private UserDataImpl userData; // Really has all the info in it
	private GupUserMeta metaData;

	private boolean meetsAllRequirements;
    private boolean isAnonymous;
    private boolean isAuthenticated;

	@JsonProperty("meta")
	private void setMetaData(GupUserMeta p_metaData) {
		metaData = p_metaData;
		userMap.put("meta",  metaData.getMap());
	}

	@JsonProperty("jwts")
	private void setUserJwts(GupUserJwts jwts) {
		if (null != jwts && null != jwts.jwtsToken) {
			pianoToken = jwts.jwtsToken;
		}

		// The entry is recorded even for a null block, so the jwts key is present with a null
		// value.
		userMap.put("jwts", null != jwts ? jwts.toString() : null);

	}

	@Override
    public String getPianoToken() { return pianoToken; }

    @Override
    public String getCoralToken() { return coralToken; }

	@Override
	public String getCrosswordsToken() {
		return crosswordsToken;
	}

	/**
	 * Without an annotation, Jackson's default setter detection, which accepts private setters,
	 * binds this to the response property; it supplies the userData that transform later requires.
	 */
	private void setResponse(GupUserResponse message) {
		anonymousId = message.anonymousId;
		userData = message.userData;
		insights = message.insights;
		userId = message.userId;

        userMap.put("anonymousId", anonymousId);
        userMap.put("user", userData.getMap());
    }

    @Override
    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    @Override
    public boolean isNewlyCreated() {
        // False without user data; otherwise the one-minute check in UserDataImpl decides.
        return (userData != null) ? userData.isNewlyCreated() : false;
    }

    @Override
    public Map<String, Object> getUserMap() {
        return userMap;
    }

	@Override
	public void transform() throws InvalidEntityException {

		// Meta is checked first, so a payload missing both blocks reports No MetaData, and one
		// missing only user data already has its meta flags copied when the exception is thrown.
		if (null == metaData) {
			throw new InvalidEntityException("No MetaData");
		}

        meetsAllRequirements = metaData.meetsAllRequirements;
        isAnonymous = metaData.isAnonymous;
        isAuthenticated = metaData.isAuthenticated;
		userType = metaData.userType;

        if (null == userData) {
			throw new InvalidEntityException("No user data");
        }


        // profileImageUrl and fireflyUserIdString are derived by UserDataImpl.transform, so the
        // values copied here are set only if that transform ran before this one; otherwise they
        // are null.
        fireflyUserId = userData.getFireflyUserId();
        fireflyUserIdString = userData.getFireflyUserIdString();
        email = userData.getEmail();
        firstName = userData.getFirstName();
        lastName = userData.getLastName();
        fullName = userData.getFullName();
        welcomeName = userData.getWelcomeName();
        firstLoginDate = userData.getFirstLoginDate();
        zipCode = userData.getZipCode();
        profileImageUrl = userData.getProfileImageUrl();
        hasMarketAccess = userData.hasMarketAccess();
		userLicenseType = userData.getUserLicenseType();
        creditCardExpirationMonth = userData.getCreditCardExpirationMonth();
        creditCardExpirationYear = userData.getCreditCardExpirationYear();
        entitlements = userData.getEntitlements();

        // Each token is overwritten only when present, so a null here keeps any token set earlier,
        // such as the piano token from the jwts block.
        if (null != userData.getPianoJWT()) {
            pianoToken = userData.getPianoJWT();
        }

        if (null != userData.getCoralJWT()) {
            coralToken = userData.getCoralJWT();
        }

		if (null != userData.getCrosswordsJWT()) {
			crosswordsToken = userData.getCrosswordsJWT();
		}
    }

	@JsonIgnoreProperties(ignoreUnknown = true)
	static class GupUserResponse {

		private String clientId;
		private String anonymousId;
		private String userId;
		private UserDataImpl userData;
		private GupUserInsights insights;

		private void setAnonymousId(String p_anonymousId) {
			anonymousId = p_anonymousId;
		}

		private void setUserId(String p_userId) {
			this.userId = p_userId;
		}

		private void setClientId(String clientId) {
			this.clientId = clientId;
		}

		public void setUser(UserDataImpl user) {
			userData = user;
		}

		private void setInsights(GupUserInsights p_insights) {
			insights = p_insights;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	static class GupUserMeta {

		@JsonProperty("isAnonymous")
		public void setAnonymous(boolean p_anonymous) {
			isAnonymous = p_anonymous;
			map.put("isAnonymous", p_anonymous);
		}

		private boolean isAnonymous;

		@JsonProperty("isAuthenticatedInCurrentContext")
		public void setAuthenticated( boolean p_authenticated ) {
			isAuthenticated = p_authenticated;
			map.put("isAuthenticatedInCurrentContext", p_authenticated);
		}
		private boolean isAuthenticated;

		@JsonProperty("allRequirementsMet")
		public void setAllRequirementsMet( boolean p_allRequirementsMet ) {
			meetsAllRequirements = p_allRequirementsMet;
			map.put("allRequirementsMet", p_allRequirementsMet);
		}

		private boolean meetsAllRequirements;

		@JsonProperty("market_relationship")
		public void setUserType(String p_userType) {
			userType = p_userType;
			map.put("market_relationship", p_userType);
		}

		private String userType;

		private Map<String, Object> map = new HashMap<>();

		public Map<String, Object> getMap() {
			return map;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	static class GupUserInsights {
		private String cohort;
		private String clv_score;
		private String insiderVisitor;
		private String netNew;
		private String hazardScore;
		private String productType;


		@JsonProperty("cohort")
		public void setCohort(String p_cohort) {
			cohort = p_cohort;
		}

		@JsonProperty("clv_score")
		public void setClv_score(String p_clv_score) {
			clv_score = p_clv_score;
		}

		@JsonProperty("insiderVisitor")
		public void setInsiderVisitor(String p_insiderVisitor) {
			insiderVisitor = p_insiderVisitor;
		}

		@JsonProperty("netNew")
		public void setNetNew(String p_netNew) {
			netNew = p_netNew;
		}

		@JsonProperty("hazardScore")
		public void setHazardScore(String p_hazardScore) {
			hazardScore = p_hazardScore;
		}

		@JsonProperty("productType")
		public void setProductType(String p_productType) {
			productType = p_productType;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	static class GupUserJwts {

		private void setPiano(String jwtsToken) {
			this.jwtsToken = jwtsToken;
		}
		String jwtsToken;

	}

}
