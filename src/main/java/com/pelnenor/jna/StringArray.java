/*
 * Read-only view of a native array of string handles. read turns each slot into a Java string, and
 * the inherited dispose handles the values when ownsValues is set.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native array of string handles. With ownsValues, dispose frees each string.
 */
public final class StringArray extends NObjectArrayBase<String> {

	/**
	 * An array created here owns its values.
	 */
	public StringArray(int count) {
		super(String.class, count, true);
	}

	public StringArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(String.class, ptr, count, ownsPtr, ownsValues);
	}

	@Override
	protected void read(String[] array, int count) {
		for (int i = 0; i < count; i++) {
			array[i] = NTypes.toString(new HNString(getPointer((long) i * Native.POINTER_SIZE)));
		}
	}

	@Override
	protected void write(String[] array) {
		// Only reading is offered; writing strings into the array always throws.
		throw new UnsupportedOperationException();
	}

}
