/*
 * Declares the read-only view of a coaches poll, and Jackson builds it as CoachesPollImpl. The
 * nested League enum keeps a static list of its constant names and can look a constant up by its
 * exact name.
 */
package com.alravik.android.content.news.coachespoll.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.coachespoll.impl.CoachesPollImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Entity providing basic interface for a coach's poll.
 */
@JsonDeserialize(as = CoachesPollImpl.class)
public interface CoachesPoll extends Serializable {
    List<? extends CoachesPollTeam> getTeams();
    String getDroppedOut();
    String getOtherVotes();
    Calendar getPollDate();

    public static enum League {
        NCAAF,
        NCAAB,
        NCAAW;

        /**
         * The list is filled once, in the static block, in declaration order: NCAAF, NCAAB, NCAAW.
         */
        private static List<String> names = new ArrayList<String>();

        static {
            for (League league : League.values()) {
                names.add(league.name());
            }
        }

        /**
         * Every call returns the same shared list instance.
         */
        public static List<String> getLeagues() {
            return names;
        }

        /**
         * Matching is exact and case-sensitive. "NCAAB" returns NCAAB, while "ncaab" or any
         * unknown text returns null.
         */
        public static League fromString(String name) {
            for (League league : League.values()) {
                if (name.equals(league.name())) {
                    return league;
                }
            }
            return null;
        }
    }
}
