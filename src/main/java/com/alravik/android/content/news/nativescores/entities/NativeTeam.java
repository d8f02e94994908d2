/*
 * Read-only view of one team in an event, with scores and stats as strings and winning status as a
 * boolean.
 */
package com.alravik.android.content.news.nativescores.entities;

import java.io.Serializable;

public interface NativeTeam extends Serializable {

    String getTeamKey();

    String getAbbr();

    String getLogo();

    String getRuns();

    String getHits();

    String getErrors();

    boolean isWinner();

    String getRecord();

    String getScore();

    String getRank();
}
