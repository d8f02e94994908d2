/*
 * Flattens the deserialized GameData list of key-to-puzzle maps into lookups. Jackson fills
 * gameData, and transform() must run afterwards, because every getter returns null until it has
 * built the title list, key list, key-to-puzzle map and title-to-key map in a single pass.
 */
package com.alravik.android.content.news.crosswords.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.crosswords.entities.CrosswordPuzzle;
import com.alravik.android.content.news.crosswords.entities.CrosswordsAllGames;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CrosswordsAllGamesImpl implements Transformable, CrosswordsAllGames {

	private static final long serialVersionUID = -967526773739268388L;
	private Map<String,String> dateMap;
	private List<String> titles;
	private List<String> dateList;
	/**
	 * Each map pairs keys with puzzles; entries with a null puzzle are skipped by transform.
	 */
	private List<Map<String,CrosswordPuzzle>> gameData;
	
	@Override
	public List<String> getTitles() {
		return titles;
	}
	
	@JsonProperty("GameData")
	public void setGameData(List<Map<String,CrosswordPuzzle>> gameData){
		this.gameData = gameData;
	}
	private Map<String,CrosswordPuzzle> puzzles;
	@Override
	public Map<String,CrosswordPuzzle> getPuzzles() {
		return puzzles;
	}

	@Override
	public List<String> getDateList(){
		return dateList;
	}

	@Override
	public Map<String, String> getDates() {
		return dateMap;
	}

	@Override
	public void transform() throws InvalidEntityException {
		titles = new ArrayList<String>();
		dateList = new ArrayList<String>();
		dateMap = new HashMap<String, String>();
		puzzles = new HashMap<String, CrosswordPuzzle>();
		for(Map<String,CrosswordPuzzle> tempMap : gameData){
			for (Map.Entry<String, CrosswordPuzzle> entry : tempMap.entrySet())
			{
				if(entry.getValue() == null)continue;
				dateList.add(entry.getKey());
				CrosswordPuzzle puzzle = entry.getValue();
				titles.add(puzzle.getTitle());
				puzzles.put(entry.getKey(), puzzle);
				dateMap.put(puzzle.getTitle(), entry.getKey());
			}
		}
	}
}
