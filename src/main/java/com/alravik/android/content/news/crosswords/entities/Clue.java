/*
 * Holds one crossword clue: its number, text, direction, start cell, answer length and the board
 * cell indexes of its answer. The clue parser fills in number, text and direction, and it links
 * clues into a circular chain through nextClue and previousClue. The layout pass then sets the
 * location, positions and length.
 */
package com.alravik.android.content.news.crosswords.entities;

public class Clue {
	private int orientation = 0;
	private int clueNumber;
	private int column;
	private int row;
	public static final int ACROSS = 0;
	public static final int DOWN = 1;
	private int length;
	/**
	 * Cell indexes (row * width + column) of the answer in reading order. This stays null until
	 * setPositions is called.
	 */
	private int[] positions;
	private String clue;
	private Clue nextClue;
	private Clue previousClue;

	public Clue(int clueNumber, String clue, boolean down) {
		this.clueNumber = clueNumber;
		this.clue = clue;
		this.orientation = down ? DOWN : ACROSS;
	}

	public Clue(int clueNumber, boolean down, int row, int column, int length) {
		this.clueNumber = clueNumber;
		this.orientation = down ? DOWN : ACROSS;
		this.row = row;
		this.column = column;
		this.length = length;
	}

	public void setLocation(int row, int column){
		this.row = row;
		this.column = column;
	}
	public int getClueNumber() {
		return clueNumber;
	}

	public Clue getNextClue() {
		return nextClue;
	}

	public void setNextClue(Clue nextClue) {
		this.nextClue = nextClue;
	}

	public Clue getPreviousClue() {
		return previousClue;
	}

	public void setPreviousClue(Clue previousClue) {
		this.previousClue = previousClue;
	}

	public String getClue() {
		return clue;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Any orientation other than ACROSS counts as down.
	 */
	public boolean isDown() {
		return orientation != ACROSS;
	}
	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
	public int[] getPositions() {
		return positions;
	}
	/**
	 * Linear search for a cell's offset within the answer. For example, positions {33,34,35} and
	 * 34 give 1. Returns -1 if the cell is absent, and throws NullPointerException if positions
	 * was never set.
	 */
	public int indexOf(int startPostion) {
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] == startPostion) {
				return i;
			}
		}
		return -1;
	}
	public void setPositions(int[] positions) {
		this.positions = positions;
	}
	public void setLength(int length) {
		this.length = length;		
	}
	public int getLength() {
		return length;
	}
}
