package com.pelnenor.lang;

/**
 * An object holding native resources that dispose releases. Closing is the same as disposing, so
 * it can be used in try-with-resources.
 */
public interface NDisposable extends AutoCloseable {

	void dispose();

	@Override
	void close();

}
