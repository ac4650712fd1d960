/*
 * A checked exception, since it extends Exception, so callers must catch or declare it; the Tuple
 * code wraps reflective and class-generation failures in it before rethrowing.
 */
package com.quarivio.mytools.exception;

public class CodeRuntimeException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodeRuntimeException() {
	}

	public CodeRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public CodeRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public CodeRuntimeException(String message) {
		super(message);
	}

	public CodeRuntimeException(Throwable cause) {
		super(cause);
	}

}
