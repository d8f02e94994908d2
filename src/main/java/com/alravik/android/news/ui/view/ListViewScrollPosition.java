package com.alravik.android.news.ui.view;

import java.io.Serializable;

/**
 * Objects of this class contains information about the last scroll position of an arbitrary ListView.
 */
public class ListViewScrollPosition implements Serializable, Cloneable {

	/** keep it up to date in order to true deserialization in case of the new version has viersionUID differenced to previous versions */
	private static final long serialVersionUID = 1305332750756321306L;

	private int itemIndex;
	private int itemOffset;

	public ListViewScrollPosition(int index, int offset) {
		this.itemIndex = index;
		this.itemOffset = offset;
	}

	/**
	 * @return Index of the first item in a ListView currently visible to user
	 */
	public int getItemIndex() {
		return this.itemIndex;
	}

	/**
	 * @return First visible item top offset
	 */
	public int getItemOffset() {
		return this.itemOffset;
	}

	/**
	 * Both fields are primitives, so the field-by-field copy from super.clone() is already
	 * complete; the explicit assignments only restate it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ListViewScrollPosition listViewScrollPosition = (ListViewScrollPosition) super.clone();

		listViewScrollPosition.itemIndex = this.itemIndex;
		listViewScrollPosition.itemOffset = this.itemOffset;

		return listViewScrollPosition;
	}
}
