package com.quarivio.mytools.exception;

/**
 * Thrown by the base Tuple.get(String); checked, like its parent class.
 */
public class UnrealizedException extends CodeRuntimeException {

	private static final long serialVersionUID = 1L;

	public UnrealizedException() {
	}

	public UnrealizedException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
		super(arg0, arg1, arg2, arg3);
	}

	public UnrealizedException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public UnrealizedException(String arg0) {
		super(arg0);
	}

	public UnrealizedException(Throwable arg0) {
		super(arg0);
	}

}
