/*
 * A set of puzzles keyed by string, with titles and keys listed in load order and a title-to-key
 * map. Jackson builds it as CrosswordsAllGamesImpl.
 */
package com.alravik.android.content.news.crosswords.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.crosswords.impl.CrosswordsAllGamesImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonDeserialize(as = CrosswordsAllGamesImpl.class)
public interface CrosswordsAllGames extends Serializable{
	public List<String> getTitles();
	public List<String> getDateList();
	public Map<String,CrosswordPuzzle> getPuzzles();
	public Map<String,String> getDates();
}
