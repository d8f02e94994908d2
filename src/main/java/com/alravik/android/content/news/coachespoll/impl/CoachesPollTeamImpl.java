/*
 * Maps one ranked team from the coaches poll JSON. It reads the keys "ranking",
 * "ranking_previous", "name", "points" and "record" into plain strings. The values are stored as
 * received, with no parsing to numbers and no check, so a rank stays text such as "3".
 * CoachesPollImpl receives a list of these objects from its "poll" key and exposes them through
 * getTeams.
 */
package com.alravik.android.content.news.coachespoll.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.coachespoll.entities.CoachesPollTeam;
import com.alravik.android.exceptions.InvalidEntityException;

/**
 * JSON implementation of one team in the coaches poll.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoachesPollTeamImpl implements CoachesPollTeam, Transformable {
    private static final long serialVersionUID = -7481289063649607737L;

    private String lastWeeksRank;
    private String rank;
    private String schoolName;
    private String votingPoints;
    private String winsLossesTies;

    public CoachesPollTeamImpl() {

    }

    @Override
    public String getLastWeeksRank() {
        return this.lastWeeksRank;
    }

    @JsonProperty("ranking_previous")
    public void setLastWeeksRank(String lastWeeksRank) {
        this.lastWeeksRank = lastWeeksRank;
    }

    @Override
    public String getRank() {
        return this.rank;
    }

    @JsonProperty("ranking")
    public void setRank(String rank) {
        this.rank = rank;
    }

    @Override
    public String getSchoolName() {
        return this.schoolName;
    }

    @JsonProperty("name")
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public String getVotingPoints() {
        return this.votingPoints;
    }

    @JsonProperty("points")
    public void setVotingPoints(String votingPoints) {
        this.votingPoints = votingPoints;
    }

    @Override
    public String getWinsLossesTies() {
        return this.winsLossesTies;
    }

    @JsonProperty("record")
    public void setWinsLossesTies(String winsLossesTies) {
        this.winsLossesTies = winsLossesTies;
    }

    /**
     * The body is empty, so every team is accepted unchanged and none of its fields is required.
     */
    @Override
    public void transform() throws InvalidEntityException {

    }
}
