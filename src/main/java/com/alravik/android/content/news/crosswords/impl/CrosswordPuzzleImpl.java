/*
 * Jackson fills the raw puzzle fields through the annotated setters: layout and solution line
 * maps, clue text, title, size and credits. transform() must then run to build the cell flags,
 * number labels, solution list, clue maps and each clue's cell positions; until it does, those
 * getters return null and the letter count is 0. The layout lines are parsed twice: once into flat
 * per-cell data and once into a row/column grid. The clue passes walk that grid to measure
 * answers. Any exception during the transform surfaces as InvalidEntityException.
 */
package com.alravik.android.content.news.crosswords.impl;

import android.util.Log;
import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.crosswords.entities.Clue;
import com.alravik.android.content.news.crosswords.entities.CrosswordPuzzle;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CrosswordPuzzleImpl implements CrosswordPuzzle, Transformable {

	/**
	 * Count of non-space solution characters, reset and recounted by sortSolutions on each
	 * transform.
	 */
	private int solutionLetterCount = 0;

	/**
	 * Raw rows keyed Line1 to Line15, each a run of two-character cell tokens.
	 */
	private Map<String, String> layoutMap;

	@JsonProperty("Layout")
	public void setLayoutMap(Map<String, String> layoutMap) {
		this.layoutMap = layoutMap;
	}

	private boolean[] layout;

	@Override
	public boolean[] getLayout() {
		return layout;
	}

	/**
	 * Number labels keyed by cell index, set only where the cell's token is positive.
	 */
	private SparseArray<String> cluesAtPositions;

	@Override
	public SparseArray<String> getCluesAtPositions() {
		return cluesAtPositions;
	}

	private Map<String, String> solutions;

	@JsonProperty("Solution")
	public void setSolutions(Map<String, String> solutions) {
		this.solutions = solutions;
	}

	@Override
	public List<Character> getSolution() {
		return solutionList;
	}

	private List<Character> solutionList;

	/**
	 * Newline-separated lines of the form "number|text", parsed by transformClues.
	 */
	private String downCluesString;

	@JsonProperty("DownClue")
	public void setDownClues(String downCluesString) {
		this.downCluesString = downCluesString;
	}

	private SparseArray<Clue> downClues;

	@Override
	public SparseArray<Clue> getDownClues() {
		return downClues;
	}

	private String acrossCluesString;

	@JsonProperty("AcrossClue")
	public void setAcrossClues(String acrossCluesString) {
		this.acrossCluesString = acrossCluesString;
	}

	private SparseArray<Clue> acrossClues;

	@Override
	public SparseArray<Clue> getAcrossClues() {
		return acrossClues;
	}

	private String title;

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	private int width;

	@JsonProperty("Width")
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getWidth() {
		return width;
	}

	private int height;

	@JsonProperty("Height")
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getHeight() {
		return height;
	}

	private String editor;

	@JsonProperty("Editor")
	public void setEditor(String editor) {
		this.editor = editor;
	}

	@Override
	public String getEditor() {
		return editor;
	}

	private String author;

	@JsonProperty("Author")
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void transform() throws InvalidEntityException {
		try {
			// The array holds one flag per cell; more tokens than width * height overflow it and
			// end in InvalidEntityException.
			layout = new boolean[width * height];
			List<String> layoutStrings;
			layoutStrings = sortLayoutList(layoutMap);
			solutionList = sortSolutions(solutions);
			cluesAtPositions = new SparseArray<String>();
			int position = 0;
			// create the onscreen grid positions
			for (int i = 0; i < layoutStrings.size(); i++) {
				String layoutString = layoutStrings.get(i);
				for (int j = 0; j < layoutStrings.get(i).length(); j += 2) {
					// A token such as "12" puts label "12" at that cell. A token starting with '-'
					// parses as negative and marks the cell blocked. A non-numeric token throws
					// and is caught below.
					int number = Integer.valueOf(layoutString.substring(j, j + 2));
					if (number > 0) {
						cluesAtPositions.append(position, String.valueOf(number));
					}
					layout[(position)] = number < 0 ? false : true;
					position++;
				}
			}
			// The clue maps must exist before the position passes below, which look clues up by
			// number.
			acrossClues = transformClues(acrossCluesString, false);
			downClues = transformClues(downCluesString, true);

			// grid[row][column] holds -1 for a block, 0 for an open unnumbered cell, or the clue
			// number.
			int[][] grid = parseClueGrid(layoutStrings, width, height);
			
			// parse across answers
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
				    // grab the clue number, if there isn't one, ignore it
					int clueNumber = grid[i][j];
					if (grid[i][j] > 0) {
						// Each positive cell the scan reaches must have an across clue of that
						// number; a missing one yields null, and the call below then ends the
						// transform with InvalidEntityException.
						Clue clue = acrossClues.get(clueNumber);
						clue.setLocation(i, j);
						int index = j;
						int length = 0;
						// The answer runs right from its start until a block or the grid edge.
						while (index < width && grid[i][index] != -1) {
							length++;
							index++;
						}
						int[] positions = new int[length];
						// Across cells are consecutive. For example, width 15 and a start at row
						// 2, column 3 with length 4 give 33, 34, 35, 36.
						int position2 = (i * width) + j;
						for(int k = 0; k < length; k++){
						    positions[k] = position2;
						    position2++;
						}
						clue.setPositions(positions);
						clue.setLength(length);
						// Jumping j to the run's end means the loop's j++ moves past the run and
						// its closing block, so numbered cells inside this answer are not treated
						// as new across starts.
						j = index;
					}
				}
			}
			
			// parse down answers
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
                    // grab the clue number, if there isn't one, ignore it
					int clueNumber = grid[j][i];
					if (grid[j][i] > 0) {
						// As with across, each reached positive cell needs a down clue of that
						// number, or the transform fails.
						Clue clue = downClues.get(clueNumber);
						clue.setLocation(j, i);
						int index = j;
						int length = 0;
						while (index < height) {
							if (grid[index][i] == -1) {
								break;
							}
							length++;
							index++;
						}
						int[] positions = new int[length];
						// Down cells step by one row, i.e. by width. For example, width 15 and a
						// start at row 2, column 3 with length 4 give 33, 48, 63, 78.
						int position2 = (j * width) + i;
						for (int k = 0; k < length; k++) {
							positions[k] = position2;
							position2 += width;
						}
						clue.setPositions(positions);
						clue.setLength(length);
						// Skips past the measured answer and its closing block, so numbered cells
						// lower in the same answer do not start new down answers.
						j = index;
					}
				}
			}
			
		} catch (Exception e) {
			// The original exception is not attached as the cause.
			throw new InvalidEntityException();
		}
	}

	/**
	 * Rows come in layout order and each pair of characters is one column. A trailing odd
	 * character is ignored because j stops at length - 1.
	 */
	private int[][] parseClueGrid(List<String> layoutStrings, int width, int height) {
		int[][] grid = new int[height][width];
        // the layout string is arranged in rows from top to bottom
		for (int i = 0; i < layoutStrings.size(); i++) {
			String layoutString = layoutStrings.get(i);
			int length = layoutString.length();
			// process two digits at a time
			for (int j = 0; j < length - 1; j += 2) {
			    char digit1 = layoutString.charAt(j);
                char digit2 = layoutString.charAt(j + 1);

				// if the first char is '-', no answer, otherwise convert digits to a number
				if (digit1 == '-') {
					grid[i][j / 2] = -1;
				} else {
					// The two digits combine as tens and units, so "12" gives 10 * 1 + 2 = 12.
					grid[i][j / 2] = 10 * digitCharToInt(digit1) + digitCharToInt(digit2);
				}
			}
		}
		return grid;
	}

	/**
	 * Reads exactly the keys Line1 through Line15 in order. A missing key adds null, which makes
	 * transform fail when it reads that row.
	 */
	private List<String> sortLayoutList(Map<String, String> map) {
		List<Integer> lines = new ArrayList<Integer>();
		List<String> layoutList = new ArrayList<String>();
		for (int i = 1; i < 16; i++) {
			lines.add(i);
		}
		for (int i = 0; i < lines.size(); i++) {
			layoutList.add(map.get("Line" + lines.get(i)));
		}
		return new ArrayList<String>(layoutList);
	}

	private List<Character> sortSolutions(Map<String, String> map) {
		List<Character> solutions = new ArrayList<Character>();
		List<Integer> lines = new ArrayList<Integer>();
		List<String> solutionList = new ArrayList<String>();
		// Resetting here keeps a repeated transform from adding to the old count.
		solutionLetterCount = 0;
		for (int i = 1; i < 16; i++) {
			lines.add(i);
		}
		for (int i = 0; i < lines.size(); i++) {
			solutionList.add(map.get("Line" + lines.get(i)));
		}
		for (int i = 0; i < solutionList.size(); i++) {
			for (int j = 0; j < solutionList.get(i).length(); j++) {
				solutions.add(solutionList.get(i).charAt(j));
				// A space is kept in the list but not counted as a letter.
				if (!Character.valueOf(solutionList.get(i).charAt(j)).equals(' ')){
					solutionLetterCount++;
				}
			}
		}
		return solutions;
	}

	/**
	 * Builds clues keyed by number and links them in input order into a circular doubly linked
	 * chain, with the last clue's next pointing back to the first.
	 */
	private SparseArray<Clue> transformClues(String cluesString, boolean down) throws InvalidEntityException {
		int clueNumber;
		String clue;
		Clue acrossClue = null;
		Clue previousClue = null;
		String[] tempArray = cluesString.split("\\n");
		SparseArray<Clue> clueMap = new SparseArray<Clue>(tempArray.length);
		for (String s : tempArray) {
			// each line is "number|clue text"
			String[] sSplit = s.split("\\|");
			// Each line needs exactly one '|'; an empty line or a '|' inside the clue text throws.
			if (sSplit.length != 2) {
				throw new InvalidEntityException("Invalid clue "
						+ (sSplit.length > 0 ? (sSplit[0] + (down ? "Down" : "Across")) : ""));
			}
			// This loop body runs once, with i = 0.
			for (int i = 0; i < 1; i++) {
				try {
					clueNumber = Integer.valueOf(sSplit[i]);
					clue = sSplit[i + 1];
					acrossClue = new Clue(clueNumber, clue, down);
					clueMap.append(clueNumber, acrossClue);
					if (previousClue != null) {
						previousClue.setNextClue(acrossClue);
						acrossClue.setPreviousClue(previousClue);
					}
				} catch (NumberFormatException e) {
					Log.d("CrosswordPuzzleImpl", e.getMessage());
				}
				previousClue = acrossClue;
			}
		}
		// now point the last clue back to the first one
		if (acrossClue != null) {
			// SparseArray keeps keys sorted, so valueAt(0) is the lowest-numbered clue. With a
			// single clue, the chain links it to itself.
			Clue theClue = clueMap.valueAt(0);
			acrossClue.setNextClue(theClue);
			theClue.setPreviousClue(acrossClue);
		}
		return clueMap;
	}
	@Override
	public int getSolutionLetterCount() {
		return solutionLetterCount;
	}
	private int digitCharToInt(char c){
	    // Subtracting 48, the code of '0', turns a digit character into its value, so '7' becomes
	    // 7.
	    return c - 48;
	}
}
