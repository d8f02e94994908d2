/*
 * Small string helpers: a null-or-empty test, adding a closing period, per-word capitalisation,
 * and applying a text appearance to part of a string.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

public class StringUtilities {

	/**
	 * Null and empty input come back unchanged. For example, "Done" becomes "Done." and "Done." is
	 * returned as is.
	 */
	public static String addTrailingPeriodIfMissing(String s) {
		if (isNullOrEmpty(s)) {
			return s;
		}

		if (s.charAt(s.length() - 1) != '.') {
			return s + ".";
		} else {
			return s;
		}
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Lowercases everything, then uppercases the first letter after each whitespace or period:
	 * "hELLO wORLD.x" gives "Hello World.X". Digits don't reset the flag, so "3rd" becomes "3Rd".
	 */
	public static String capitalizeString(String str) {
		if (str == null) {
			return null;
		}
		str = str.toLowerCase();
		boolean capitalize = false;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char currChar = str.charAt(i);
			if (!capitalize && Character.isLetter(currChar)) {
				currChar = Character.toUpperCase(currChar);
				capitalize = true;
			} else if (Character.isWhitespace(currChar) || currChar == '.') {
				capitalize = false;
			}
			builder.append(currChar);
		}
		return builder.toString();
	}

	public static SpannableString stylePartOfString(Context context, String originalString, int style, int substringBegin, int substringEnd) {
		final SpannableString ss = SpannableString.valueOf(originalString);
		// Styling is skipped when the range is empty or reversed, because a reversed range would
		// make setSpan throw.
		if (substringBegin < substringEnd) {
			ss.setSpan(new TextAppearanceSpan(context, style), substringBegin, substringEnd, 0);
		}
		return ss;
	}

}
