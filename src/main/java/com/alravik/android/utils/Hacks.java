package com.alravik.android.utils;

public class Hacks {
	public static String replaceSuperWithExtra(String str) {
		// Substitutes the 'x-extralarge' art for 'x-superlarge' art, keeping the file extension.
		int index = str.lastIndexOf('.');
		// Without a '.' there is no extension to match, so the string is returned unchanged.
		if (index == -1) {
			return str;
		}

		String extension = str.substring(index, str.length());
		// Only replaces the size token when it sits directly before the final extension.
		str = str.replace("x-superlarge" + extension, "x-extralarge" + extension);

		return str;
	}
}
