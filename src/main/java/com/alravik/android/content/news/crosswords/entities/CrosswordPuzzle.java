/*
 * Read-only view of one parsed crossword: grid size, credits, clues keyed by clue number, solution
 * characters row by row, an open/blocked flag per cell and number labels keyed by cell index.
 * Jackson deserializes it as CrosswordPuzzleImpl.
 */
package com.alravik.android.content.news.crosswords.entities;

import android.util.SparseArray;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.crosswords.impl.CrosswordPuzzleImpl;

import java.util.List;

@JsonDeserialize(as = CrosswordPuzzleImpl.class)
public interface CrosswordPuzzle {
	public String getTitle();
	public int getWidth();
	public int getHeight();
	public String getAuthor();
	public String getEditor();
	public SparseArray<Clue> getAcrossClues();
	public SparseArray<Clue> getDownClues();
	public int getSolutionLetterCount();
	public List<Character> getSolution();
	public boolean[] getLayout();
	public SparseArray<String> getCluesAtPositions();
}
