/*
 * Holds the "info" part of a coaches poll: the poll date, plus the dropped-out and other-votes
 * texts, which arrive as string arrays. Only the first element of each array is exposed. Its
 * getters return "" rather than null, and CoachesPollImpl reads this object when it transforms.
 */
package com.alravik.android.content.news.coachespoll.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.coachespoll.entities.CoachesPollInfo;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;

import java.util.Calendar;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoachesPollInfoImpl implements CoachesPollInfo, Transformable {
    private static final long serialVersionUID = 65334114976810125L;

    private String[] droppedOut;
    private String[] otherVotes;
    private Calendar pollDate;

    public CoachesPollInfoImpl() {

    }

    @Override
    public Calendar getPollDate() {
        return this.pollDate;
    }

    /**
     * The date text is parsed into a Calendar by CalendarDateTimeUtility.
     */
    @JsonProperty("poll_date")
    void setPollDate(String pollDate) {
        this.pollDate = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(pollDate);
    }

    /**
     * Returns "" for a null or empty array, otherwise only element 0, so ["a", "b"] yields "a".
     */
    @Override
    public String getDroppedOut() {
        if ( this.droppedOut == null || this.droppedOut.length == 0 ) {
            return "";
        }

        return this.droppedOut[0];
    }

    /**
     * An array that is null, empty, or has null as its first element is ignored, and any earlier
     * value is kept.
     */
    @JsonProperty("dropped_out")
    void setDroppedOut(String[] droppedOut) {
        if ((droppedOut != null) && (droppedOut.length > 0) && (droppedOut[0] != null)) {
            this.droppedOut = droppedOut;
        }
    }

    @Override
    public String getOtherVotes() {
        if ( this.otherVotes == null || this.otherVotes.length == 0 ) {
            return "";
        }

        return this.otherVotes[0];
    }

    /**
     * Unlike setDroppedOut, this setter stores the array as given, including null or an empty
     * array.
     */
    @JsonProperty("votes_other")
    void setOtherVotes(String[] otherVotes) {
        this.otherVotes = otherVotes;
    }

    /**
     * Fails when either array is null or empty, so a valid object always has a first element in
     * both arrays.
     */
    @Override
    public void transform() throws InvalidEntityException {
        if ( this.droppedOut == null || this.droppedOut.length == 0 ) {
            throw new InvalidEntityException("no dropped out info");
        }

        if ( this.otherVotes == null || this.otherVotes.length == 0 ) {
            throw new InvalidEntityException("no other votes info");
        }
    }
}
