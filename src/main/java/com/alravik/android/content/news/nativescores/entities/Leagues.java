/*
 * Exposes a serializable list of league strings; the annotation makes Jackson deserialize this
 * interface as LeaguesImpl.
 */
package com.alravik.android.content.news.nativescores.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.nativescores.impl.LeaguesImpl;

import java.io.Serializable;
import java.util.List;

@JsonDeserialize(as = LeaguesImpl.class)
public interface Leagues extends Serializable {
    List<String> getLeagues();
}
