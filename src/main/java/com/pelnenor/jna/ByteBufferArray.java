/*
 * Exposes byte buffers to native code as a pointer array plus a parallel array of byte counts. The
 * constructor's write pass fills one slot of each per buffer, pinning heap arrays through
 * NBufferJNI; dispose unpins them and frees the size block before the base memory. Reading back is
 * unsupported.
 */
package com.pelnenor.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public final class ByteBufferArray extends NativeArray<ByteBuffer> {

	/**
	 * Holds each non-null buffer, indexed like the pointer slots, for as long as this array lives.
	 */
	private final ByteBuffer[] values;
	private final byte[][] arrays;
	private final long[] elems;
	private final NMemory sizes;

	private ByteBufferArray(int count) {
		super(ByteBuffer.class, count, Native.POINTER_SIZE);
		values = new ByteBuffer[count];
		arrays = new byte[count][];
		elems = new long[count];
		sizes = new NMemory(count * NativeSize.SIZE);
	}

	public ByteBufferArray(ByteBuffer[] array) {
		this(array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	@Override
	protected void read(ByteBuffer[] array, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void write(ByteBuffer[] array) {
		long off = 0;
		long sizesOff = 0;
		int index = 0;
		for (ByteBuffer value : array) {
			if (value == null) {
				setPointer(off, Pointer.NULL);
			} else {
				values[index] = value;
				if (value.isDirect()) {
					// A direct buffer's address is stored at its position.
					setPointer(off, Native.getDirectBufferPointer(value).share(value.position()));
				} else {
					arrays[index] = value.array();
					elems[index] = NBufferJNI.getByteArrayElements(arrays[index]);
					// Points into the pinned array at the buffer's current position, e.g.
					// arrayOffset 4 and position 2 give elems plus 6.
					long ptr = elems[index] + value.arrayOffset() + value.position();
					if (Native.POINTER_SIZE == 4) {
						setInt(off, (int) ptr);
					} else {
						setLong(off, ptr);
					}
				}
			}
			// Null entries get a size of 0 and their elems entry stays 0, so dispose skips them.
			int size = value != null ? value.remaining() : 0;
			if (NativeSize.SIZE == 4) {
				sizes.setInt(sizesOff, size);
			} else {
				sizes.setLong(sizesOff, size);
			}
			off += Native.POINTER_SIZE;
			sizesOff += NativeSize.SIZE;
			index++;
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		for (int i = 0; i < count; i++) {
			if (elems[i] != 0) {
				NBufferJNI.releaseByteArrayElements(arrays[i], elems[i]);
			}
		}
		if (sizes != null) {
			sizes.dispose();
		}
		super.dispose(disposing);
	}

	public Pointer sizes() {
		return sizes;
	}
}
