/*
 * Connects an async operation handle to a CompletionHandler. When the operation completes, the
 * handler receives either its result or the thrown error, together with the attachment, and the
 * operation is disposed afterwards.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeEvent;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNObject;

import java.util.Objects;

public final class NCompletionHandler {

	public static <V, A> void register(HNObject handle, final A attachment, final CompletionHandler<V, ? super A> handler) {
		Objects.requireNonNull(handler, "handler");
		final NAsyncOperation<V> asyncOperation = NAsyncOperation.<V>fromHandle(handle);
		asyncOperation.addCompletedListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Anything thrown by get() or by completed() itself is passed to failed(). dispose
				// runs once on either path, even when failed() throws.
				try {
					handler.completed(asyncOperation.get(), attachment);
				} catch (Throwable e1) {
					try {
						handler.failed(e1, attachment);
					} finally {
						asyncOperation.dispose();
					}
					return;
				}
				asyncOperation.dispose();
			}
		});
	}

}
