package com.quarivio.mytools.exception;

/**
 * Extends Exception, not RuntimeException, so callers must catch or declare it.
 */
public class CodeRuntimeException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodeRuntimeException() {
	}

	public CodeRuntimeException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
		super(arg0, arg1, arg2, arg3);
	}

	public CodeRuntimeException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public CodeRuntimeException(String arg0) {
		super(arg0);
	}

	public CodeRuntimeException(Throwable arg0) {
		super(arg0);
	}

}
