package com.alravik.android.content.news.coachespoll.entities;

import java.io.Serializable;

/**
 * Entity interface for a single team from the coaches poll.
 */

public interface CoachesPollTeam extends Serializable {
    String getLastWeeksRank();
    String getRank();
    String getSchoolName();
    String getVotingPoints();
    String getWinsLossesTies();
}
