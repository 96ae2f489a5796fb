package com.pelnenor.lang.event;

import java.util.EventListener;

/**
 * Receives the errors that native code suppressed instead of returning them.
 */
public interface ErrorSuppressedListener extends EventListener {

	void errorSuppressed(ErrorSuppressedEvent e);

}
