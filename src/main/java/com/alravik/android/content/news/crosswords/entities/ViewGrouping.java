/*
 * Stores the cell-index list of each across and down word and tracks which word is selected in
 * each direction, so that a tapped cell or a next/previous step yields the cells to highlight.
 * findGrouping sets the selected index for a direction from a cell. The next and previous methods
 * then step from that index and stop at either end without wrapping. Only the across steps record
 * the word being left in previousGrouping.
 */
package com.alravik.android.content.news.crosswords.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *	A class to contain view groupings to enable search for words across then down.
 *
 */
public class ViewGrouping implements Serializable{
	/**
	 * These direction values match Clue.ACROSS and Clue.DOWN.
	 */
	public static final int ACROSS = 0;
	public static final int DOWN = 1;
	/**
	 * Index into acrossGroupings of the selected word, moved by findGrouping and the across step
	 * methods.
	 */
	private int currentPostionAcross = 0;
	private int currentPositionDown = 0;
	/**
	 * Stored for callers; no method here reads it.
	 */
	private int currentOrientation = ACROSS;
	
	private static final long serialVersionUID = 7847136335661315586L;
	/*
	 * These are preprocessed game specific groupings.  Instead of processing the crossword grid each
	 * time the user clicks a cell, we load cell groupings into memory.
	 */
	private List<List<Integer>> downGroupings;
	private List<List<Integer>> acrossGroupings;
	/**
	 * Written only by the across step methods, never by the down ones.
	 */
	private List<Integer> previousGrouping;
	private List<Integer> currentGrouping;
	public ViewGrouping() {
		downGroupings = new ArrayList<List<Integer>>();
		acrossGroupings = new ArrayList<List<Integer>>();
		setCurrentPostionAcross(0);
		setCurrentPositionDown(0);
	}

	public void addGrouping(List<Integer> mW, int direction) {
		// Copies the list so that later changes to the caller's list leave the stored word intact.
		// Any direction other than DOWN is treated as across.
		List<Integer> wordGroup = new ArrayList<Integer>(mW);
		if (direction == DOWN) {
			downGroupings.add(wordGroup);
		} else {
			acrossGroupings.add(wordGroup);
		}
	}
	
	public void addAcrossGrouping(List<Integer> mW) {
		List<Integer> wordGroup = new ArrayList<Integer>(mW);
		acrossGroupings.add(wordGroup);
	}
	/**
	 * This method attempts to find the grouping that corresponds to a board location. Used to highlight 
	 * what word would be used across or down.
	 */
	public List<Integer> findGrouping(int position,int orientation) {
		// If no word contains the cell, this fresh empty list is returned and becomes
		// currentGrouping, while the direction's index stays unchanged.
		List<Integer> wordGroup = new ArrayList<Integer>();
		if (orientation == DOWN) {
			for (int i = 0; i < downGroupings.size(); i++) {
				// The first word containing the cell wins. The scan calls contains on each word,
				// so its cost grows with the number of words times their lengths.
				if (downGroupings.get(i).contains(position)) {
					wordGroup = downGroupings.get(i);
					updateDownPosition(i);
					break;
				}
			}
		} else {
			for (int i = 0; i < acrossGroupings.size(); i++) {
				if (acrossGroupings.get(i).contains(position)) {
					wordGroup = acrossGroupings.get(i);
					updateAcrossPosition(i);
					break;
				}
			}			
		}
		setCurrentGrouping(wordGroup);
		return wordGroup;
	}
	
	/**
	 * Finds the grouping using the position of the grouping in the grouping list.
	 */
	public List<Integer> findGroupingByPosition(int position,int orientation) {
		List<Integer> wordGroup;
		if (orientation == ACROSS) {
			wordGroup = acrossGroupings.get(position);
		} else {
			wordGroup = downGroupings.get(position);
		}
		return wordGroup;
	}

	public List<List<Integer>> getDownGroupings() {
		return downGroupings;
	}

	public List<List<Integer>> getAcrossGroupings() {
		return acrossGroupings;
	}

	public int getCurrentPositionAcross() {
		return currentPostionAcross;
	}

	public void setCurrentPostionAcross(int currentPostionAcross) {
		this.currentPostionAcross = currentPostionAcross;
	}

	public void setCurrentPositionDown(int currentPositionDown) {
		this.currentPositionDown = currentPositionDown;
	}
	
	public int getCurrentPositionDown() {
		return currentPositionDown;
	}
	
	public void updateAcrossPosition(int i) {
		currentPostionAcross = i;
	}
	
	public void updateDownPosition(int i) {
		currentPositionDown = i;
	}

	public int getCurrentOrientation() {
		return currentOrientation;
	}

	public void setCurrentOrientation(int currentOrientation) {
		this.currentOrientation = currentOrientation;
	}
	/**
	 * Returns the next grouping to be highlighted.
	 */
	public List<Integer> getNextAcrossGroup() {
		// On the last word the index stays put, so repeated calls keep returning that word. With
		// no across words, the final get throws.
		if (acrossGroupings.size() > (currentPostionAcross+1) && acrossGroupings.get(currentPostionAcross + 1) != null) {
				setPreviousGrouping(acrossGroupings.get(currentPostionAcross));
				updateAcrossPosition(currentPostionAcross+1);
		} 		
		return acrossGroupings.get(getCurrentPositionAcross());
	}
	public List<Integer> getNextDownGroup() {
		// Unlike the across step, this leaves previousGrouping untouched.
		if (downGroupings.size() > (currentPositionDown+1) && downGroupings.get(currentPositionDown + 1) != null) {
			updateDownPosition(currentPositionDown + 1);
		} 		
		return downGroupings.get(getCurrentPositionDown());
	}
	public List<Integer> getCurrentGrouping() {
		return currentGrouping;
	}

	public void setCurrentGrouping(List<Integer> currentGrouping) {
		this.currentGrouping = currentGrouping;
	}
	
	public List<Integer> getPreviousGrouping() {
		return previousGrouping;
	}

	public void setPreviousGrouping(List<Integer> previousGrouping) {
		this.previousGrouping = previousGrouping;
	}
	public List<Integer> getPreviousAcrossGroup() {
		// At index 0 nothing moves and the first word is returned again.
		if (currentPostionAcross > 0 && acrossGroupings.get(currentPostionAcross - 1) != null) {
			setPreviousGrouping(acrossGroupings.get(currentPostionAcross));
			updateAcrossPosition(currentPostionAcross-1);
	} 		
		return acrossGroupings.get(getCurrentPositionAcross());
	}
	public List<Integer> getPreviousDownGroup() {
		if (currentPositionDown > 0 && downGroupings.get(currentPositionDown - 1) != null) {
			updateDownPosition(currentPositionDown - 1);
	} 		
		return downGroupings.get(getCurrentPositionDown());
	}
}
