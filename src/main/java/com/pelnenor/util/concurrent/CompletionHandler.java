package com.pelnenor.util.concurrent;

/**
 * Receives the outcome of an asynchronous operation, with the attachment given when it started.
 */
public interface CompletionHandler<V, A> {

	void completed(V result, A attachment);

	void failed(Throwable exc, A attachment);

}
