/*
 * Holds one event read from JSON, with each annotated setter mapping a snake_case key to a field.
 * The status string is parsed into EventStatus as it arrives, and both teams are kept as
 * NativeTeamImpl. transform then checks the event key and both teams, and it puts empty strings in
 * place of a missing game status and missing odds.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.EventStatus;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeTeam;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeEventImpl implements NativeEvent, Transformable {

    private static final long serialVersionUID = -7091528919763856154L;

    private String eventKey;
    private String gameStatus;
    /**
     * Null until setEventStatus runs; transform does not default it, so an event without an
     * event_status key reports null.
     */
    private EventStatus eventStatus;
    private String odds;
    private String link;
    /**
     * Held as the concrete class so the setters tell Jackson what to build for each team object.
     */
    private NativeTeamImpl away;
    private NativeTeamImpl home;
    private String ribbon;

    public NativeEventImpl() {
    }

    @JsonProperty("event_key")
    public void setEventKey(final String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public String getEventKey() {
        return this.eventKey;
    }


    @JsonProperty("game_status")
    public void setGameStatus(final String gameStatus) {
        this.gameStatus = gameStatus;
    }

    @Override
    public String getGameStatus() {
        return this.gameStatus;
    }


    @JsonProperty("event_status")
    public void setEventStatus(final String status) {
        // Unrecognized or empty text maps to Unknown: "mid-event" gives MidEvent, "live" gives
        // Unknown.
        this.eventStatus = EventStatus.getStatus(status);
    }

    @Override
    public EventStatus getEventStatus() {
        return eventStatus;
    }


    @JsonProperty("odds")
    public void setOdds(final String odds) {
        this.odds = odds;
    }

    @Override
    public String getOdds() {
        return this.odds;
    }


    @JsonProperty("event_link")
    public void setLink(final String link) {
        this.link = link;
    }

    @Override
    public String getLink() {
        return this.link;
    }


    @JsonProperty("away_team")
    public void setAwayTeam(final NativeTeamImpl away) {
        this.away = away;
    }

    @Override
    public NativeTeam getAwayTeam() {
        return this.away;
    }


    @JsonProperty("home_team")
    public void setHomeTeam(final NativeTeamImpl home) {
        this.home = home;
    }

    @Override
    public NativeTeam getHomeTeam() {
        return this.home;
    }


    @JsonProperty("ribbon")
    public void setRibbon(final String ribbon) {
        this.ribbon = ribbon;
    }

    @Override
    public String getRibbon() {
        return this.ribbon;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Checks run in this order, so an event missing both its key and a team reports the key
        // first; fields already set to "" before a later throw keep that value.
        if (this.eventKey == null) throw new InvalidEntityException("key is missing");
        if (this.gameStatus == null) this.gameStatus = "";
        if (this.odds == null) this.odds = "";
        // Only presence is checked here; this method does not call the team objects' own
        // transform.
        if (this.away == null) throw new InvalidEntityException("away is missing");
        if (this.home == null) throw new InvalidEntityException("home is missing");
    }

}
