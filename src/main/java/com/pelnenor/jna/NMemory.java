/*
 * Wraps native memory that is either allocated here through NCore or adopted from an existing
 * pointer, and frees it only when owned. dispose, close and finalization run dispose(boolean) only
 * while not yet disposed, then mark the instance disposed.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NDisposable;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.io.Closeable;

public class NMemory extends Memory implements NDisposable, Closeable {

	boolean needsDispose;
	boolean ownsPtr;

	public NMemory(Pointer ptr, long size) {
		this(ptr, size, true);
	}

	protected void check() {
		if (isDisposed()) {
			throw new IllegalStateException("Allocated resources were released previously");
		}
	}

	public NMemory(Pointer ptr, long size, boolean ownsPtr) {
		if (size < 0)
			throw new IllegalArgumentException("Allocation size must be greater than zero");
		peer = ptr == null ? 0 : Pointer.nativeValue(ptr);
		// A null pointer is accepted only with size 0, e.g. (null, 0) succeeds while (null, 16)
		// throws.
		if (peer == 0 && size != 0) {
			throw new IllegalArgumentException("ptr is NULL");
		}
		needsDispose = true;
		this.size = size;
		this.ownsPtr = ownsPtr;
	}

	public NMemory(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("Allocation size must be greater than zero");
		}
		needsDispose = true;
		// Size 0 allocates nothing: peer stays 0 and ownsPtr stays false.
		if (size != 0) {
			this.size = size;
			peer = Pointer.nativeValue(NCore.alloc(size));
			ownsPtr = true;
		}
	}

	protected void dispose(boolean disposing) {
		if (peer != 0) {
			if (ownsPtr) {
				NCore.free(this);
			}
			// Clearing peer makes any repeat call of this method a no-op.
			peer = 0;
		}
	}

	@Override
	protected void finalize() {
		if (!isDisposed()) {
			dispose(false);
			needsDispose = false;
		}
		super.finalize();
	}

	@Override
	public void dispose() {
		if (!isDisposed()) {
			dispose(true);
			needsDispose = false;
		}
	}

	@Override
	public void close() {
		dispose();
	}

	public boolean isDisposed() {
		return !needsDispose;
	}

}
