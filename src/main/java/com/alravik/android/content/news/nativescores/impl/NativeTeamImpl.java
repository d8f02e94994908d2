/*
 * Holds one team of an event read from JSON, with each annotated setter storing one key as a raw
 * string. The winner flag is kept as text and read as a boolean only in isWinner. transform
 * requires a team key and replaces missing text fields with empty strings, except that a missing
 * score falls back to the runs value and the logo is left as it is.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.NativeTeam;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeTeamImpl implements NativeTeam, Transformable {
    private static final long serialVersionUID = -5467778348761605136L;
    /**
     * The only winner text that isWinner treats as true.
     */
    private static final String WINNING_VALUE = "1";

    private String teamKey;
    private String abbr;
    private String logo;
    private String runs;
    private String hits;
    private String errors;
    /**
     * Raw text from the winner key; isWinner turns it into a boolean.
     */
    private String winner;
    private String record;
    private String score;
    private String rank;

    public NativeTeamImpl() {
    }

    @JsonProperty("team_key")
    public void setTeamKey(final String teamKey) {
        this.teamKey = teamKey;
    }

    @Override
    public String getTeamKey() {
        return this.teamKey;
    }

    @JsonProperty("abbr")
    public void setAbbr(final String abbr) {
        this.abbr = abbr;
    }

    @Override
    public String getAbbr() {
        return this.abbr;
    }


    @JsonProperty("logo")
    public void setLogo(final String logo) {
        this.logo = logo;
    }

    @Override
    public String getLogo() {
        return this.logo;
    }


    @JsonProperty("runs")
    public void setRuns(final String runs) {
        this.runs = runs;
    }

    @Override
    public String getRuns() {
        return this.runs;
    }


    @JsonProperty("hits")
    public void setHits(final String hits) {
        this.hits = hits;
    }

    @Override
    public String getHits() {
        return this.hits;
    }


    @JsonProperty("errors")
    public void setErrors(final String errors) {
        this.errors = errors;
    }

    @Override
    public String getErrors() {
        return this.errors;
    }


    @JsonProperty("winner")
    public void setWinner(final String winner) {
        this.winner = winner;
    }

    @Override
    public boolean isWinner() {
        // Comparing with the constant first means a null winner yields false: "1" gives true,
        // while "0", "true" or a missing value give false.
        return WINNING_VALUE.equals(this.winner);
    }


    @JsonProperty("record")
    public void setRecord(final String record) {
        this.record = record;
    }

    @Override
    public String getRecord() {
        return this.record;
    }


    @JsonProperty("score")
    public void setScore(final String score) {
        this.score = score;
    }

    @Override
    public String getScore() {
        return this.score;
    }


    @JsonProperty("rank")
    public void setRank(final String rank) {
        this.rank = rank;
    }

    @Override
    public String getRank() {
        return this.rank;
    }


    @Override
    public void transform() throws InvalidEntityException {
        // Without a team key the team is rejected before any field is defaulted.
        if (this.teamKey == null) throw new InvalidEntityException("teamKey is missing");
        if (this.abbr == null) this.abbr = "";
        if (this.runs == null) this.runs = "";
        if (this.hits == null) this.hits = "";
        if (this.errors == null) this.errors = "";
        if (this.record == null) this.record = "";
        // Runs after the runs default, so a missing score takes the runs text, such as "5", or ""
        // when runs was missing too, and never stays null.
        if (this.score == null) this.score = this.runs;
        if (this.rank == null) this.rank = "";
    }
}
