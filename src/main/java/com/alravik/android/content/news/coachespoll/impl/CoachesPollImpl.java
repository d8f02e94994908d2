/*
 * Builds a coaches poll from JSON, storing the team list from "poll" and the nested details from
 * "info". transform must run before getDroppedOut and getOtherVotes return anything, because only
 * transform copies those two texts out of pollInfo. getPollDate reads through pollInfo on each
 * call instead, so it works before transform.
 */
package com.alravik.android.content.news.coachespoll.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.coachespoll.entities.CoachesPoll;
import com.alravik.android.content.news.coachespoll.entities.CoachesPollTeam;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.Calendar;
import java.util.List;

/**
 * JSON implementation of a coaches poll.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoachesPollImpl implements CoachesPoll, Transformable {
    private static final long serialVersionUID = 3705571710531096493L;

    private List<CoachesPollTeamImpl> teams;
    private CoachesPollInfoImpl pollInfo;
    private String droppedOut;
    private String otherVotes;

    public CoachesPollImpl() {

    }

    @JsonProperty("poll")
    public void setPoll(List<CoachesPollTeamImpl> poll) {
        this.teams = poll;
    }

    @JsonProperty("info")
    public void setPollInfo(CoachesPollInfoImpl info) {
        this.pollInfo = info;
    }

    /**
     * Returns null when the JSON had no "info" object.
     */
    @Override
    public Calendar getPollDate() {
        if(this.pollInfo == null) {
            return null;
        }
        return this.pollInfo.getPollDate();
    }

    @Override
    public String getDroppedOut() {
        return this.droppedOut;
    }

    @Override
    public String getOtherVotes() {
        return this.otherVotes;
    }

    @Override
    public List<? extends CoachesPollTeam> getTeams() {
        return this.teams;
    }

    /**
     * A poll whose team list is null or empty is rejected before anything else is done.
     */
    @Override
    public void transform() throws InvalidEntityException {
        if(this.teams == null || this.teams.isEmpty()) {
            throw new InvalidEntityException("no teams");
        }

        // When there is no info object, droppedOut and otherVotes stay null.
        if (this.pollInfo != null) {
            this.droppedOut = GeneralUtilities.emptyToNull(this.pollInfo.getDroppedOut());
            this.otherVotes = GeneralUtilities.emptyToNull(this.pollInfo.getOtherVotes());

            // A trailing period is added only when the text does not already end with one. For
            // example, "Texas 12" becomes "Texas 12.", while "Texas 12." is left unchanged. Null
            // values skip this step.
            if (this.droppedOut != null && this.droppedOut.charAt(this.droppedOut.length() - 1) != '.') {
                this.droppedOut += ".";
            }

            if (this.otherVotes != null && this.otherVotes.charAt(this.otherVotes.length() - 1) != '.') {
                this.otherVotes += ".";
            }
        }
    }
}
