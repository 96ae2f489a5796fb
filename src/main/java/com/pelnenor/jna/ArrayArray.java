/*
 * Reads a native block of NArray handles, one pointer-sized slot each, and converts every element
 * to a Java array; writing is not supported.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native array of NArray handles, read as Java primitive arrays. dispose drops the reference of
 * each handle.
 */
public final class ArrayArray extends NObjectArrayBase<Object> {

	public ArrayArray(int count) {
		super(Object.class, count, true);
	}

	public ArrayArray(Pointer ptr, int count) {
		super(Object.class, ptr, count, true, true);
	}

	@Override
	protected void read(Object[] array, int count) {
		for (int i = 0; i < count; i++) {
			HNObject handle = new HNObject(getPointer((long) i * Native.POINTER_SIZE));
			// A null handle gives a null element. Otherwise the temporary wrapper is disposed in
			// the finally block, even if toArray throws.
			NArray value = NObject.fromHandle(handle, false, false, NArray.class);
			try {
				array[i] = value == null ? null : value.toArray();
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	@Override
	protected void write(Object[] array) {
		throw new UnsupportedOperationException();
	}

}
