/*
 * Declares a serializable string-to-string map, which Jackson builds as LeagueFavoritesImpl
 * whenever it deserializes into this interface type.
 */
package com.alravik.android.content.news.nativescores.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.nativescores.impl.LeagueFavoritesImpl;

import java.io.Serializable;
import java.util.Map;

@JsonDeserialize(as = LeagueFavoritesImpl.class)
public interface LeagueFavorites extends Serializable, Map<String, String> {
}
