/*
 * UsatException subtype built either empty or around a cause.
 */
package com.alravik.android.exceptions;

public class UnknownNetworkProblemException extends UsatException {
	
	private static final long serialVersionUID = 4558182543224807356L;

	public UnknownNetworkProblemException() {
		super();
	}

	/**
	 * The message comes from the cause, which must be non-null.
	 */
	public UnknownNetworkProblemException(Throwable cause) {
		super(cause);
	}
}
