/* Stand-in for the Easemob IM SDK's EaseMobException (not served): thrown by the in-process IM's
 * operations that fail, e.g. group and blacklist operations while no user is logged in. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
