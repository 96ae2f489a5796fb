package com.pelnenor.lang.event;

import java.util.EventObject;

/**
 * Carries one suppressed error; the error may be null when the native code gave none.
 */
public class ErrorSuppressedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Throwable error;

	public ErrorSuppressedEvent(Object source, Throwable error) {
		super(source);
		this.error = error;
	}

	public Throwable getError() {
		return error;
	}

}
