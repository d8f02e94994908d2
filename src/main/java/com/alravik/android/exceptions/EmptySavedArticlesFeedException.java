/*
 * UsatException subtype with only the implicit no-argument constructor.
 */
package com.alravik.android.exceptions;

public class EmptySavedArticlesFeedException extends UsatException {
}
