/*
 * Base for native arrays whose slots are pointer-sized object handles. The ownsValues flag decides
 * whether disposal drops one reference for each non-null slot before the base array's own disposal
 * runs.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native array of object handles. With ownsValues, dispose drops the reference of each handle.
 */
public abstract class NObjectArrayBase<E> extends NativeArray<E> {

	private final boolean ownsValues;

	protected NObjectArrayBase(Class<E> elementClass, int count, boolean ownsValues) {
		super(elementClass, count, Native.POINTER_SIZE);
		this.ownsValues = ownsValues;
		// Slots are cleared before use so that dispose never unrefs leftover values.
		if (count != 0) {
			clear();
		}
	}

	protected NObjectArrayBase(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(elementClass, ptr, count, ownsPtr, Native.POINTER_SIZE);
		this.ownsValues = ownsValues;
	}

	@Override
	protected void dispose(boolean disposing) {
		if (ownsValues && peer != 0) {
			for (int i = 0; i < count; i++) {
				Pointer p = getPointer((long) i * Native.POINTER_SIZE);
				// Null slots are skipped, so an array that was only partly filled disposes without
				// error.
				if (p != null) {
					NObject.unref(new HNObject(p));
				}
			}
		}
		super.dispose(disposing);
	}

}
