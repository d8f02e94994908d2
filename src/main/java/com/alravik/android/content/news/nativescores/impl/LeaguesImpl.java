/*
 * Holds the league list read from the JSON key leagues; transform then replaces that list with a
 * private copy.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaguesImpl implements Leagues, Transformable {
    private static final long serialVersionUID = 2091271241276932748L;

    private List<String> leagues;

    @JsonProperty("leagues")
    public void setLeagues(final List<String> leagues) {
        this.leagues = leagues;
    }

    @Override
    public List<String> getLeagues() {
        return this.leagues;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Copies every string in order into a new ArrayList and swaps it in, so the list passed to
        // setLeagues and the list getLeagues returns are no longer the same object; leagues must
        // be non-null here, since the loop iterates it.
        List<String> newLeagues = new ArrayList<>();
        for (String string: this.leagues) {
            newLeagues.add(string);
        }
        this.leagues = newLeagues;
    }
}
