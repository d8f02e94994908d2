package com.alravik.android.content.news.coachespoll.entities;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Entity interface for the information included in the coaches poll
 */
public interface CoachesPollInfo extends Serializable {
    Calendar getPollDate();
    String getDroppedOut();
    String getOtherVotes();
}
