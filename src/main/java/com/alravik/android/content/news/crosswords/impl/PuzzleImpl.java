/*
 * Declares an empty public class with no fields or methods.
 */
package com.alravik.android.content.news.crosswords.impl;

public class PuzzleImpl {
}
