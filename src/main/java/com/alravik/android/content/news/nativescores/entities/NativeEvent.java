/*
 * Read-only view of one scored event and its home and away teams, with status given both as a
 * parsed EventStatus and as raw text; Jackson deserializes it as NativeEventImpl.
 */
package com.alravik.android.content.news.nativescores.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.nativescores.impl.NativeEventImpl;

import java.io.Serializable;

@JsonDeserialize(as = NativeEventImpl.class)
public interface NativeEvent extends Serializable {

    String getEventKey();

    EventStatus getEventStatus();

    String getGameStatus();

    String getOdds();

    String getLink();

    NativeTeam getAwayTeam();

    NativeTeam getHomeTeam();

    String getRibbon();
}
