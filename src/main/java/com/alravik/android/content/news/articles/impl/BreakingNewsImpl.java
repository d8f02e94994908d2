/*
 * Models one breaking-news entry filled by Jackson. Several JSON names feed the same field: title
 * or headline set the title, description or brief set the description, and associatedUrl or
 * associatedAssetUrl set the URL, so the one parsed last wins. Date strings are turned into
 * Calendar values by CalendarDateTimeUtility as soon as they are set. transform then requires that
 * an associatedAssetId property was supplied and fills a missing modified date from the created
 * date, so it must run after all setters.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;

import java.util.Calendar;

/**
 * Implementation of the BreakingNewsArticle interface.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BreakingNewsImpl implements BreakingNewsArticle, Transformable {

    /**
     * Starts as an empty string, and setId ignores null, so getId never returns null.
     */
    private String id = "";
    private String title;
    private Calendar dateModified;
    private Calendar dateCreated;
    private Calendar expirationDate;
    /**
     * Records whether the associatedAssetId setter ran, not whether the id has content. An
     * explicit {"associatedAssetId":null} or an empty string still sets it and passes transform.
     */
    private boolean hasBreakingNewsId = false;
    private String associatedAssetId;
    private String associatedUrl;
    private String description;
    /**
     * Defaults to true, so an entry without an isBreakingNews property is reported as breaking
     * news.
     */
    private boolean isBreakingNews = true;

    @Override
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    @SuppressWarnings("unused") // used by Jackson
    public void setId(String id) {
        if (id != null) {
            this.id = id;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    @SuppressWarnings("unused") // used by Jackson
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Alternate JSON name for the title. If both title and headline appear, the value parsed later
     * replaces the earlier one.
     */
    @JsonProperty("headline")
    @SuppressWarnings("unused") // used by Jackson
    public void setHeadline(String headline) {
        this.title = headline;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    @SuppressWarnings("unused") // used by Jackson
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Alternate JSON name for the description, with the same last-one-wins rule as headline.
     */
    @JsonProperty("brief")
    @SuppressWarnings("unused") // used by Jackson
    public void setBrief(String brief) {
        this.description = brief;
    }

    @Override
    public Calendar getDateModified() {
        return this.dateModified;
    }

    @JsonProperty("dateModified")
    @SuppressWarnings("unused") // used by Jackson
    public void setDateModified(String dateModified) {
        //Store the parsed date in this object instance
        this.dateModified = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(dateModified);
        //Convert to the date format used by the content api; the result is not kept
        CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(this.dateModified);
    }

    @Override
    public Calendar getDateCreated() {
        return this.dateCreated;
    }

    @JsonProperty("dateCreated")
    @SuppressWarnings("unused") // used by Jackson
    public void setDateCreated(String dateCreated) {
        // Parsed the same way as dateModified. transform later copies this value into dateModified
        // when that field is still null.
        this.dateCreated = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(dateCreated);
    }

    @Override
    public Calendar getExpirationDate() {
        return this.expirationDate;
    }

    @JsonProperty("expirationDate")
    @SuppressWarnings("unused") // used by Jackson
    public void setExpirationDate(String expirationDate) {
        //Store the parsed date in this object instance
        this.expirationDate = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(expirationDate);
    }

    @JsonProperty("associatedAssetId")
    @SuppressWarnings("unused") // used by Jackson
    public void setAssociatedAssetId(String associatedAssetId) {
        this.associatedAssetId = associatedAssetId;
        hasBreakingNewsId = true;
    }

    @Override
    public String getAssociatedAssetId() {
        return associatedAssetId;
    }

    @Override
    public boolean isBreakingNews() {
        return isBreakingNews;
    }

    /**
     * Writes the same field as setAssociatedUrl, so getAssociatedUrl returns whichever of the two
     * properties was parsed last.
     */
    @JsonProperty("associatedAssetUrl")
    @SuppressWarnings("unused") // used by Jackson
    public void setAssociatedAssetUrl(String associatedUrl) {
        this.associatedUrl = associatedUrl;
    }

    @Override
    public String getAssociatedUrl() {
        return associatedUrl;
    }

    @JsonProperty("associatedUrl")
    @SuppressWarnings("unused") // used by Jackson
    public void setAssociatedUrl(String associatedUrl) {
        this.associatedUrl = associatedUrl;
    }

    @JsonProperty("isBreakingNews")
    @SuppressWarnings("unused") // used by Jackson
    public void setIsBreakingNews(boolean isBreakingNews) {
        this.isBreakingNews = isBreakingNews;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Only the presence of the property is checked, so the entry fails only when the JSON has
        // no associatedAssetId key at all.
        if (!hasBreakingNewsId) {
            throw new InvalidEntityException("Breaking News has no associatedAssetId");
        }

        //Handle optional dateModified by falling back to dateCreated
        if (this.dateModified == null) {
            // If dateCreated is also null, dateModified stays null. The Calendar reference is
            // shared, not copied, so changing one date object afterwards changes both getters'
            // results.
            this.dateModified = this.dateCreated;
        }
    }
}
