/*
 * Checked exception thrown by base operations that have no behaviour of their own;
 * Tuple.get(String) always throws it unless a subclass such as NamedTuple overrides that method.
 */
package com.quarivio.mytools.exception;

public class UnrealizedException extends CodeRuntimeException {

	private static final long serialVersionUID = 1L;

	public UnrealizedException() {
	}

	public UnrealizedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UnrealizedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnrealizedException(String message) {
		super(message);
	}

	public UnrealizedException(Throwable cause) {
		super(cause);
	}

}
