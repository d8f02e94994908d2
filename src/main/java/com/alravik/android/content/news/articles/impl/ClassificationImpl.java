/*
 * Holds where an item sits in the site taxonomy: section, subsection, topic and subtopic, plus a
 * display name and paths taken from an optional nested "ssts" object. Jackson fills the fields
 * through private setters. transform then turns a null section or display name into an empty
 * string, and toString joins the non-empty levels with slashes.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.impl.contentapi.Ssts;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.Map;

/**
 * Default implementation of the Classification interface.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassificationImpl implements Classification, Transformable {

	private static final long serialVersionUID = 7063569658272532382L;
	protected String section;
	protected String displayName;
	private String subsection;
	private String topic;
	private String subtopic;
    /**
     * Set only from the ssts object, so it stays null when the JSON has none.
     */
    private String sstsPath;
    private String awsPath;
	private String awsPathFront;

	@Override
	public String getSection() {
		return section;
	}

	@Override
	public String getSubsection() {
		return subsection;
	}

	@Override
	public String getTopic() {
		return topic;
	}

	@Override
	public String getSubtopic() {
		return subtopic;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

    @Override
    public String getAwsPath() {
        return awsPath;
    }

    @Override
    public String getAwsPathFront() {
        return awsPathFront;
    }

	@Override
	public String getSstsPath() {
		return sstsPath;
	}
	
	/**
	 * Replaces a null section or display name with an empty string.
	 */
	@Override
	public void transform() throws InvalidEntityException {
		// Only section and displayName are normalised; subsection, topic, subtopic and the path
		// fields may remain null.
		this.section = GeneralUtilities.nullToEmpty(this.section);
		if(null == this.displayName) {
			this.displayName = "";
		}
	}

	@SuppressWarnings("unused") // used by Jackson
    private void setSection(String section) {
    	this.section = section;
    }
	@SuppressWarnings("unused") // used by Jackson
	private void setSubsection(String subsection) {
		this.subsection = subsection;
	}
	@SuppressWarnings("unused") // used by Jackson
	private void setTopic(String topic) {
		this.topic = topic;
	}
	@SuppressWarnings("unused") // used by Jackson
	private void setSubtopic(String subtopic) {
		this.subtopic = subtopic;
	}
	
	/**
	 * Turns null into an empty string at parse time. setSsts may later overwrite the same field,
	 * possibly with null.
	 */
	@SuppressWarnings("unused") // used by Jackson
	private void setTaxonomyEntityDisplayName(String displayName) {
		this.displayName = GeneralUtilities.nullToEmpty(displayName);
	}

    @SuppressWarnings("unused") // used by Jackson
	@JsonProperty("ssts")
    private void setSsts(Ssts ssts) {
        // A null ssts changes nothing. Otherwise the display name is overwritten even when ssts
        // gives null, so the name comes from whichever of this and setTaxonomyEntityDisplayName
        // runs later.
        if (ssts != null) {
            this.displayName = ssts.getDisplayName();
            this.sstsPath = ssts.getPath();

            Map<String, String> attributes = ssts.getAttributes();

            if (attributes != null) {
                // A missing key leaves that path null. A null attributes map leaves both paths at
                // their previous values.
                this.awsPath = attributes.get("awsPath");
                this.awsPathFront = attributes.get("awsPathFront");
            }
        }
    }

	@Override
	public String toString() {
		// section is appended as is, so before transform a null section prints as "null". For
		// example section "news", subsection "" and topic "local" give "news/local".
		StringBuilder sb = new StringBuilder().append(section);
		if(this.subsection != null && !this.subsection.isEmpty()) {
			sb.append("/").append(this.subsection);
		}
		if(this.topic != null && !this.topic.isEmpty()) {
			sb.append("/").append(this.topic);
		}
		if(this.subtopic != null && !this.subtopic.isEmpty()) {
			sb.append("/").append(this.subtopic);
		}

		return sb.toString();
	}
}
