/*
 * Backs LeagueFavorites with a HashMap, so each key and value of a JSON object becomes a map
 * entry; transform does no checks, changes nothing and never throws.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.LeagueFavorites;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeagueFavoritesImpl extends HashMap<String, String> implements LeagueFavorites, Transformable {
    private static final long serialVersionUID = -1510135351233580848L;

    public LeagueFavoritesImpl() {
    }

    @Override
    public void transform() throws InvalidEntityException {

    }
}
