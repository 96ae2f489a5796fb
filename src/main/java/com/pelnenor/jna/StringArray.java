package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native array of string handles. With ownsValues, dispose frees each string.
 */
public final class StringArray extends NativeArray<String> {

	private final boolean ownsValues;

	public StringArray(int count) {
		super(String.class, count, Native.POINTER_SIZE);
		this.ownsValues = true;
		if (count != 0) {
			clear();
		}
	}

	public StringArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(String.class, ptr, count, ownsPtr, Native.POINTER_SIZE);
		this.ownsValues = ownsValues;
	}

	@Override
	protected void read(String[] array, int count) {
		for (int i = 0; i < count; i++) {
			array[i] = NTypes.toString(new HNString(getPointer((long) i * Native.POINTER_SIZE)));
		}
	}

	@Override
	protected void write(String[] array) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && peer != 0) {
			for (int i = 0; i < count; i++) {
				Pointer p = getPointer((long) i * Native.POINTER_SIZE);
				if (p != null) {
					NTypes.free(new HNString(p));
				}
			}
		}
		super.dispose(disposing);
	}

}
