/*
 * UsatException subtype with only the implicit no-argument constructor, so no message.
 */
package com.alravik.android.exceptions;

public class NoNetworkConnectionException extends UsatException {

	private static final long serialVersionUID = -4112374887585483272L;

}
