/*
 * Holds the shared state of a news content item that Jackson fills from a content API response,
 * then normalises it in transform(). Setters named by @JsonProperty take raw values, and several
 * JSON keys feed the same field, such as publishDate and dateModified, or awsPath and cst.
 * transform() must run after deserialisation: it checks that required data is present, fills
 * fallback values, builds the author string from contributors, byline, author and publication
 * name, and picks the primary tag and augmented reality id from the related topics. Getters mostly
 * return the stored fields, with fallbacks for headlines and cached derived strings.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Exclusion;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.impl.contentapi.AssetGroup;
import com.alravik.android.content.news.articles.impl.contentapi.AssetsContainer;
import com.alravik.android.content.news.articles.impl.contentapi.Contributor;
import com.alravik.android.content.news.articles.impl.contentapi.PageUrl;
import com.alravik.android.content.utils.Utils;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;
import com.alravik.android.utils.GeneralUtilities;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ContentImpl implements Content, Transformable {
	/**
	 * Starts as an empty string, and setId ignores null, so getId never returns null.
	 */
	protected String id = "";

	protected String title;
	protected String shortHeadline;
	protected String headline;

	protected List<AssetImpl> assets;
	protected List<String> assetIds;
	@JsonIgnore
	protected Image promoImage;
    protected Map<String,String> captionOverrides;
    /**
     * Set from the list size in setAssets, but setLinks replaces it with the container's own
     * count, which can differ when only ids are sent.
     */
    protected int assetCount;
	protected List<Contributor> contributors;
	protected String author;
	protected String contributorByline;
	protected String profileImageId;
	protected Image profileImage;
	protected String description;
	protected String publicationName;
	protected String source;
	protected Calendar dateModified;
	protected Calendar dateCreated;
    private String rawDateModified;
    private String rawDateCreated;
	protected ClassificationImpl classification;
    protected List<? extends Topic> relatedTopics;
    private String sectionPubName;
    private String prestoTagNames;
    private String formattedTopicNames;
    private String authoringTypeCode;
    /**
     * Set from the JSON key isBylineOverridden; when true, assembleAuthor skips the contributors
     * and isEmphasis returns false.
     */
    private boolean bylineOverridden;
    private String bylineOverrideV2;
    protected String byline;

    protected String status;
    protected boolean isPromo;
	protected String url;
	protected String canonicalUrl;
    protected String cst;
    protected String siteCode;

	private List<String> exclusions;
	private boolean exclusionsSet = false;
	
	@JsonIgnore
	private transient List<Content> heroSpikes;
	@JsonIgnore
	private transient Map<String, String>heroSpikesFrontHeadlines;
	protected Topic primaryTag;

    private boolean areAdsEnabled;
    private String contentProtectionState;
    private String contentSourceCode;
    private String augmentedRealityId;
    /**
     * transform compares related topic ids with AR_TAG_GUID and AR_TAG_GUID_STAGING; for a match,
     * the text after AR_EXPERIENCE_TAG in a URL path segment becomes augmentedRealityId.
     */
    private static final String AR_TAG_GUID = "8a38660e-6d04-45bd-ae91-7be7aaf535b2";
    private static final String AR_EXPERIENCE_TAG = "interactivestory-experienceid-";
    private static final String AR_TAG_GUID_STAGING = "e227eb03-6038-4ace-b8f2-ccab87b38302";
	/**
	 * hasAuthor and hasDescription are worked out in transform before author and description are
	 * turned into empty strings, so they keep whether a real value existed.
	 */
	private boolean hasAuthor;
	private boolean hasDescription;

	/**
	 * Transient caller-owned tag; it is not serialised and not touched by this class.
	 */
	private transient Object tag;
	private static final long serialVersionUID = -2216843925193286867L;

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public String getId() {
		return id;
	}

    @JsonProperty("id")
	public void setId(String id) {
		// A JSON null leaves the default empty id in place.
		if (id != null) {
            this.id = id;
        }
	}

    @Override
    public List<? extends Asset> getAssets() {
        return assets;
    }

	@JsonProperty("assets")
	public void setAssets(List<AssetImpl> assets) {
		this.assets = assets;
		// assetCount changes only for a non-null list, so setting null keeps the previous count.
		if (assets != null) this.assetCount = assets.size();
	}

    @Override
    public List<String> getAssetIds() {
        return assetIds;
    }

	@JsonProperty("promoImageAsset")
	private void setPromoImage(Image promoImage) {
		this.promoImage = promoImage;
	}
    
    
    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getPromoImage()
     */
    @Override
    @JsonProperty("promoImageAsset")
    public Image getPromoImage() {
        return promoImage;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getCaptionOverrides()
     */
    @Override
    public Map<String, String> getCaptionOverrides(){
        return captionOverrides;
    }

    @JsonProperty("links")
    public void setLinks(AssetsContainer links){
        // The container carries the assets, count, ids, promo photo and caption overrides
        // together; the count from the container overrides the size that setAssets just stored.
        if(links != null) {
            setAssets(links.getAssets());
            this.assetCount = links.getAssetCount();
            // Ids are kept only when no assets came inline, so areAssetsPopulated reports false
            // and a caller can fetch them and pass them to populateAssets.
            if (this.assets == null || this.assets.isEmpty()) {
                this.assetIds = links.getAssetIds();
            }
            this.promoImage = links.getPhoto();
            this.captionOverrides = links.getCaptionOverrides();
        } else {
            // A null links object leaves empty lists instead of nulls, so areAssetsPopulated
            // returns true and nothing is fetched.
            this.assets = Collections.emptyList();
            this.assetIds = Collections.emptyList();
            this.assetCount = 0;
        }
    }
    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getTitle()
     */
    @Override
	public String getTitle() {
		return title;
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getShortHeadline()
     */
    @JsonProperty("shortHeadline")
    @Override
    public String getShortHeadline() {
        // Falls back through getHeadline, so the chain is shortHeadline, then headline, then
        // title; transform turns empty strings into null so an empty value also falls through.
        if (shortHeadline == null) {
            return getHeadline();
        }
        return shortHeadline;
    }
    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getHeadline()
     */
    @Override
    public String getHeadline() {
		// After transform, title is never null, so this fallback returns at least an empty string.
		if(headline == null) return title;
		return headline;
	}

    @JsonProperty("adsEnabled")
    public void setAreAdsEnabled(boolean areAdsEnabled) {
        this.areAdsEnabled = areAdsEnabled;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#areAdsEnabled()
     */
    @Override
    public boolean areAdsEnabled() {
        return areAdsEnabled;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getCst()
     */
    @Override
    public String getCst() {
        return cst;
    }

    @JsonProperty("cst")
    public void setCst(String cst) {
        this.cst = cst;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getDescription()
     */
    @Override
	public String getDescription() {
		return description;
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#hasAuthor()
     */
    @Override
	public boolean hasAuthor() {
		return hasAuthor;
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getAuthor()
     */
    @Override
    public String getAuthor() {
        return author;
    }

    @JsonProperty("author")
    public void setAuthor(String author) {
        this.author = author;
    }

    @JsonProperty("contributors")
	public void setContributors(List<Contributor> contributors) {
		this.contributors = contributors;
	}
	
	public boolean isEmphasis() {
	    // True only when the byline is not overridden and there is exactly one contributor with a
	    // non-empty profile image id; transform then copies that contributor's byline and image
	    // id.
	    return !bylineOverridden && (contributors != null && contributors.size() == 1 && contributors.get(0).getProfileImageId() != null && !contributors.get(0).getProfileImageId().isEmpty());
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getContributorByline()
     */
    @Override
    public String getContributorByline() {
        return contributorByline;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getProfileImageId()
     */
    @Override
    public String getProfileImageId() {
        return profileImageId;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getProfileImage()
     */
    @Override
    public Image getProfileImage() {
        return profileImage;
    }

    /**
     * @param profileImage the profileImage to set
     */
    public void setProfileImage(Image profileImage) {
        this.profileImage = profileImage;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getSourceOrganization()
     */
    @Override
    public String getSourceOrganization() {
        return publicationName;
    }

    @JsonProperty("byline")
    public void setByline(String byline) {
        // Empty strings become null, so an empty byline does not win the byline branch in
        // assembleAuthor.
        this.byline = GeneralUtilities.emptyToNull(byline);
    }

    @Override
    public String getByline() {
        return byline;
    }

    @JsonProperty("authoringTypeCode")
    public void setAuthoringTypeCode(String authoringTypeCode) {
        this.authoringTypeCode = authoringTypeCode;
        // The promo flag is derived here without regard to case, so "PROMO" and "promo" both mark
        // the item as a promo; transform can also set it from the URL.
        this.isPromo = authoringTypeCode != null && authoringTypeCode.equalsIgnoreCase("promo");
    }

    @Override
    public String getAuthoringTypeCode() {
        return authoringTypeCode;
    }

    @Override
    public boolean isPromo() {
        return isPromo;
    }

    @JsonProperty("bylineOverrideV2")
    public void setBylineOverrideV2(String bylineOverrideV2) {
		this.bylineOverrideV2 = GeneralUtilities.emptyToNull(bylineOverrideV2);
	}

    @JsonProperty("isBylineOverridden")
	public void setBylineOverride(boolean bylineOverrideV2) {
		this.bylineOverridden = bylineOverrideV2;
	}

    @JsonProperty("source")
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Joins contributor bylines, skipping null ones, with commas and " and " before the last:
     * bylines A, B and C give "A, B and C", and A and B give "A and B". Returns null when nothing
     * was added.
     */
    private String assembleContributorsList() {
        StringBuilder bylineBuilder = new StringBuilder();
        if (contributors != null && contributors.size() > 0) {
            int contribSize = contributors.size();
            int added = 0;
            for (int i = 0; i < contribSize; i++) {
                String byline = contributors.get(i).getByline();
                if (byline != null) {
                    if (added > 0) {
                        // The separator choice compares the running count with the full list size,
                        // not with the number of non-null bylines.
                        if (added == contribSize - 1) {
                            bylineBuilder.append(" and ");
                        } else {
                            bylineBuilder.append(", ");
                        }
                    }
                    bylineBuilder.append(byline);
                    added++;
                }
            }
        }

        // Null rather than an empty string, so assembleAuthor can fall back to source.
        return bylineBuilder.length() == 0 ? null : bylineBuilder.toString();
    }

    /**
     * Appends ", curPubName" unless the name is null or equal to names ignoring case: ("Reporter",
     * "Wire") gives "Reporter, Wire", and ("Wire", "wire") gives "Wire".
     */
    private String appendPubName(String names, String curPubName) {
        if (curPubName != null && !curPubName.equalsIgnoreCase(names)) {
            names = String.format("%1$s, %2$s", names, curPubName);
        }
        return names;
    }

    /**
     * Precedence: contributor bylines plus source when contributors exist and the byline is not
     * overridden, then byline plus publicationName, then author plus publicationName, then
     * publicationName alone. The contributor branch appends source, not publicationName, and falls
     * back to source when no contributor has a byline.
     */
    private void assembleAuthor() {
        // Source stands in for a missing publication name before any branch reads publicationName,
        // so later getters also see it.
        if (publicationName == null) {
            publicationName = source;
        }
        if (contributors != null && contributors.size() > 0 && !bylineOverridden) {
            author = assembleContributorsList();
            if (author != null) {
                author = appendPubName(author, source);
            }
            else {
                author = source;
            }
        }
        else if (byline != null) {
            author = appendPubName(byline, publicationName);
        }
        else if (author != null) {
            // An author that already contains a comma is left as is, so a name with a publication
            // already attached is not given a second one.
            if (!author.contains(","))
                author = appendPubName(author, publicationName);
        }
        else {
            author = publicationName;
        }
    }

    /**
     * Case-insensitive match of the whole name against the two spellings only; a null name gives
     * false.
     */
    protected boolean isAssociatedPress() {
        return publicationName != null && (publicationName.toLowerCase().equals("ap") ||
                publicationName.toLowerCase().equals("associated press"));
    }


    @JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
	
    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#hasDescription()
     */
    @Override
	public boolean hasDescription() {
		return hasDescription;
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getDateModified()
     */
    @Override
    public Calendar getDateModified() {
        return dateModified;
    }
    
    @JsonProperty("dateModified")
    public void setDateModified(String dateModified) {
        // The raw string is kept so getRawDateModified can write back exactly what was received,
        // not a reformatted value.
        rawDateModified = dateModified;
        this.dateModified = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(dateModified);
        CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(this.dateModified);
    }

    @JsonProperty("publishDate")
    public void setPublishDate(String dateModified) {
        setDateModified(dateModified);
    }

    /**
     * Serialised under the dateModified key; when no raw string was received, it is built from the
     * calendar and cached.
     */
    @JsonProperty("dateModified")
    public String getRawDateModified()
    {
    	if(rawDateModified == null)
    	{
    		rawDateModified = CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(dateModified);
    	}
    	
    	return rawDateModified;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getDateCreated()
     */
    @Override
    public Calendar getDateCreated() {
        return dateCreated;
    }

    @JsonProperty("dateCreated")
    public void setDateCreated(String dateCreated) {
        rawDateCreated = dateCreated;
        this.dateCreated = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(dateCreated);
    }

    @JsonProperty("initialPublishDate")
    public void setInitialPublishDate(String dateCreated) {
        setDateCreated(dateCreated);
    }

    @JsonProperty("dateCreated")
    public String getRawDateCreated()
    {
    	if(rawDateCreated == null)
    	{
    		rawDateCreated = CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(dateCreated);
    	}

    	return rawDateCreated;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getUrl()
     */
    @Override
    public String getUrl() {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        this.url = url;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getCanonicalUrl()
     */
    @Override
    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    @JsonProperty("canonicalUrl")
    public void setCanonicalUrl(String canonicalUrl) {
        this.canonicalUrl = canonicalUrl;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getStatus()
     */
    @Override
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("statusName")
    public void setStatusName(String status) {
        this.status = status;
    }
    
    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getExclusions()
     */
    @Override
	public List<String> getExclusions() {
		return exclusions;
	}
	
	@JsonProperty("exclusion")
	public void setExclusion(Exclusion exclusionObj) {
		// The flag is set even for a null or incomplete object, while the exclusions list is
		// replaced only when ad targeting is present.
		exclusionsSet = true;
		if (exclusionObj != null && exclusionObj.getAdTargeting() != null) {
			exclusions = exclusionObj.getAdTargeting().getCategoryvalue();
		}
	}

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#setSectionPublicationName(java.lang.String)
     */
	@Override
	public void setSectionPublicationName(String sectionPubName) {
		this.sectionPubName = sectionPubName;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Content#getSectionPublicationName()
     */
	@Override
    @JsonIgnore
	public String getSectionPublicationName() {
		return sectionPubName;
	}

    @JsonProperty("publication")
    public void setPublicationName(String publicationName) {
        this.publicationName = GeneralUtilities.emptyToNull(publicationName);
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getPublicationName()
     */
    @Override
    public String getPublicationName() {
        return publicationName;
    }

    @JsonProperty("sourceOrganization")
    public void setSourceOrganization(String sourceOrganization) {
        // Only fills an empty publication name; if the publication key is read later, it
        // overwrites this value.
        if (this.publicationName == null) {
            this.publicationName = sourceOrganization;
        }
    }

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Content#setHeroSpikes(java.util.List)
     */
	@Override
	public void setHeroSpikes(List<Content> heroSpikes) {
		this.heroSpikes = heroSpikes;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Content#getHeroSpikes()
     */
	@Override
	public List<Content> getHeroSpikes() {
		return this.heroSpikes;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Content#setHeroSpikesFrontHeadlines(java.util.Map)
     */
	@Override
	public void setHeroSpikesFrontHeadlines(Map<String, String> headlines) {
		this.heroSpikesFrontHeadlines = headlines;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Content#getHeroSpikesFrontHeadlines()
     */
	@Override
	public Map<String, String> getHeroSpikesFrontHeadlines() {
		return this.heroSpikesFrontHeadlines;
	}

    @JsonProperty("tags")
    public void setRelatedTopics(List<TopicImpl> relatedTopics) {
        this.relatedTopics = relatedTopics;
    }

    @Override
    public List<? extends Topic> getRelatedTopics() {
        return relatedTopics;
    }

    @Override
	public Topic getPrimaryTag() {
		return primaryTag;
	}

	public void setPrimaryTag(TopicImpl primaryTag) {
		this.primaryTag = primaryTag;
	}

    @Override
    public Classification getClassification() {
        return classification;
    }

    @JsonProperty("classificationV2")
    public void setClassification(ClassificationImpl classificationV2) {
        this.classification = classificationV2;
    }

    @JsonProperty("ssts")
    public void setSsts(ClassificationImpl ssts) {
        // A classificationV2 read earlier is kept; one read later replaces this value, so a
        // non-null classificationV2 wins in either order.
        if (this.classification == null) {
            this.classification = ssts;
        }
    }

    @Override
    public String getSiteCode() {
        return this.siteCode;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getPrestoTagNames()
     */
    @Override
    public String getPrestoTagNames() {
        // Computed from relatedTopics on the first call and cached, so topics set afterwards are
        // not reflected. The same holds for formatTopicNames.
        if (prestoTagNames == null) {
            prestoTagNames = Utils.compilePrestoTagNames(relatedTopics);
        }

        return prestoTagNames;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#formatTopicNames()
     */
    @Override
    public String formatTopicNames() {
        if (formattedTopicNames == null) {
            formattedTopicNames = Utils.formatTopicNames(relatedTopics);
        }

        return formattedTopicNames;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#getContentProtectionState()
     */
    @Override
    public String getContentProtectionState() {
        return contentProtectionState;
    }

    @JsonProperty("contentProtectionState")
    public void setContentProtectionState(String contentProtectionState) {
        this.contentProtectionState = contentProtectionState;
    }
    @JsonProperty("contentSourceCode")
    public void setContentSourceCode(String contentSourceCode) {
        this.contentSourceCode = contentSourceCode;
    }

    @Override
    public String getContentSourceCode(){
        return this.contentSourceCode;
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#isPremiumContent()
     */
    @Override
    public boolean isPremiumContent() {
        // The protection checks compare exact, case-sensitive strings; a null state counts only as
        // free content.
        return this.contentProtectionState == null ? false : this.contentProtectionState.equals("premium");
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#isMeteredContent()
     */
    @Override
    public boolean isMeteredContent() {
        return this.contentProtectionState == null ? false : this.contentProtectionState.equals("metered");

    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#isRegistrationRequired()
     */
    @Override
    public final boolean isRegistrationRequired() {
        return this.contentProtectionState == null ? false : this.contentProtectionState.equals("registered");
    }

    /* (non-Javadoc)
     * @see com.alravik.android.content.news.articles.entities.Content#isFreeContent()
     */
    @Override
    public boolean isFreeContent() {
        return this.contentProtectionState == null ? true : this.contentProtectionState.equals("free");
    }

    @Override
    public abstract ContentType getContentType();

    /**
     * Content types that transform rejects when neither a creation nor a modification date is
     * present.
     */
    private static List<ContentType> frontTypes = Arrays.asList(ContentType.TEXT, ContentType.PHOTOS, ContentType.VIDEO, ContentType.VIDEO_PLAYLIST, ContentType.VRVIDEO);

    /**
     * @return the augmented reality experience id, or null if none was found
     */
    @Override
    @JsonIgnore
    public String getAugmentedRealityId() {
        return augmentedRealityId;
    }

    @JsonProperty("type")
    public void setType(String type) {
    }

    @JsonProperty("pageURL")
    public void setPageURL(PageUrl p) {
        this.url = p.getLong();
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("shortHeadline")
    public void setShortHeadline(String shortHeadline) {
        this.shortHeadline = shortHeadline;
    }

    @JsonProperty("headline")
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @JsonProperty("assetGroup")
    public void setAssetGroup(AssetGroup assetGroup) {
        this.siteCode = assetGroup.getSiteCode();
    }

    @JsonProperty("awsPath")
    public void setAwsPath(String awsPath) {
        setCst(awsPath);
    }

    @JsonProperty("promoBrief")
    public void setPromoBrief(String promoBrief) {
        // An empty or null promoBrief leaves the description unchanged, so it cannot blank a
        // description set from the description key.
        if (promoBrief != null && !promoBrief.isEmpty()) {
            setDescription(promoBrief);
        }
    }

    /**
     * Replaces an image asset's caption with the override keyed by that asset's id; assets of
     * other types and ids without an override are unchanged.
     */
    protected void processAssets() {
        if (this.assets != null) {
            for (Asset asset : this.assets) {
                if (asset instanceof ImageImpl) {
                    ImageImpl image = (ImageImpl) asset;
                    if (this.captionOverrides != null) {
                        String caption = this.captionOverrides.get(asset.getId());

                        if (caption != null) {
                            image.setCaption(caption);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean areAssetsPopulated() {
        // False only when no assets are loaded but asset ids are waiting, which is the state
        // setLinks leaves when the container sent only ids.
        return (this.assets != null && this.assets.size() > 0) || (this.assetIds == null || this.assetIds.size() == 0);
    }

    @Override
    public void populateAssets(List<AssetImpl> assets) {
        // Captions are applied here because caption overrides from setLinks may already be stored
        // when the fetched assets arrive.
        this.assets = assets;
        processAssets();
    }

	@Override
	public void transform() throws InvalidEntityException {
        // Checked before any other step, so an invalid item fails before any field is changed.
        if(frontTypes.contains(getContentType()) && dateCreated == null && dateModified == null) throw new InvalidEntityException("no creation date");

		// The canonical URL defaults to the sanitised URL, so both match when no canonical URL
		// came in.
		url = GeneralUtilities.sanitizeUrlString(url);
        if (canonicalUrl == null) {
            canonicalUrl = url;
        }

        // This check runs before the URL-based promo detection below, so it applies only to items
        // marked promo by authoringTypeCode.
        if (isPromo && url == null) throw new InvalidEntityException("no promo url");

        if (NewsContent.isPromoContent(url)) {
            isPromo = true;
        }

        author = GeneralUtilities.extraNullChecker(author);
        // Author is cleaned before assembleAuthor so that its author-based branch sees only a real
        // value.
        assembleAuthor();

        hasAuthor = author != null;
        // After this, author is never null; use hasAuthor to learn whether one existed.
        if(author == null) author = "";

        if(isEmphasis()){
            // No need for a null check here, the call to isEmphasis() ensures we have this list.
            Contributor contributor = contributors.get(0);
            this.contributorByline = contributor.getByline();
            this.profileImageId = contributor.getProfileImageId();
        }

        description = GeneralUtilities.extraNullChecker(description);

        hasDescription = description != null;
        if(description == null) description = "";
		
		// Empty headlines become null so the getter fallbacks reach title; title becomes an empty
		// string and so ends the chain.
		shortHeadline = GeneralUtilities.emptyToNull(shortHeadline);
		headline = GeneralUtilities.emptyToNull(headline);
		title = GeneralUtilities.nullToEmpty(title);

		if (relatedTopics != null) {
			for (Topic topic : relatedTopics) {
				// Each primary topic overwrites the previous one, so the last primary topic in the
				// list wins; if none is primary, the first topic is used.
				if (topic.isPrimary()) primaryTag = topic;
				// A topic with this id makes the whole item invalid.
				if (topic.getId().equalsIgnoreCase("48c9ea12-fdd0-46f5-9c2e-6e120abcaf20")) {
					throw new InvalidEntityException("MP-2029: Exclude From Native");
				}
			}
			if (primaryTag == null && relatedTopics.size() > 0) primaryTag = relatedTopics.get(0);
            String experienceId = null;
            if (this.url != null) {
                for (Topic mTopic : relatedTopics) {
                    if (!mTopic.getId().equals(AR_TAG_GUID) && !mTopic.getId().equals(AR_TAG_GUID_STAGING)) continue;
                    // Segments are scanned from last to first and the text after the last
                    // occurrence of AR_EXPERIENCE_TAG is taken: a final segment
                    // "interactivestory-experienceid-42" gives "42". An empty remainder keeps the
                    // scan going.
                    String[] uri = url.split("/");
                    for (int i = (uri.length - 1); i >= 0; i--) {
                        String segment = uri[i];
                        int arIndex = segment.lastIndexOf(AR_EXPERIENCE_TAG);
                        if (arIndex > -1) {
                            experienceId = segment.substring(arIndex + AR_EXPERIENCE_TAG.length());
                            if (!experienceId.isEmpty()) break;
                        }
                    }
                }
            }
            // The id is stored only when a matching topic and a non-empty experience id were both
            // found, so otherwise getAugmentedRealityId stays null.
            if (experienceId != null && !experienceId.isEmpty()) {
                augmentedRealityId = experienceId;
            }
		}

        // A missing modification date takes the creation date; the check above makes sure at least
        // one is present for front types.
        if (dateModified == null) dateModified = dateCreated;

        cst = GeneralUtilities.nullToEmpty(cst);
	}

}
