/*
 * UsatException subtype with only the implicit no-argument constructor, so no message.
 */
package com.alravik.android.exceptions;

public class ProxyBlockConnectionException extends UsatException {

	private static final long serialVersionUID = 5120674434655912495L;

}
