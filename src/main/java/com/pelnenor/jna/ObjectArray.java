/*
 * Stores Java objects as a native array of pointer-sized handles. write turns each object into an
 * NValue, adds a reference to its handle and stores the raw handle, or NULL for null. read wraps
 * each non-null handle, converts it back to a Java object and disposes the wrapper. Ownership of
 * the stored references is passed to NObjectArrayBase through ownsValues.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ObjectArray extends NObjectArrayBase<Object> {

	public ObjectArray(int count) {
		this(count, true);
	}

	public ObjectArray(Object[] array) {
		this(array != null ? array.length : 0, true);
		if (array != null) {
			write(array);
		}
	}

	public ObjectArray(int count, boolean ownsValues) {
		super(Object.class, count, ownsValues);
	}

	public ObjectArray(Pointer ptr, int count) {
		this(ptr, count, true, true);
	}

	public ObjectArray(Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		super(Object.class, ptr, count, ownsPtr, ownsValues);
	}

	@Override
	protected void read(Object[] array, int count) {
		for (int i = 0; i < count; i++) {
			HNObject hobject = new HNObject(getPointer(Native.POINTER_SIZE * i));
			// A NULL slot maps back to a Java null without creating a wrapper.
			if (HNObject.NULL.equals(hobject)) {
				array[i] = null;
			} else {
				NValue value = NObject.fromHandle(hobject, false, false, NValue.class);
				try {
					array[i] = NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			}
		}
	}

	@Override
	protected void write(Object[] array) {
		long position = 0;
		for (Object object : array) {
			if (object == null) {
				setPointer(position, Pointer.NULL);
			} else {
				NValue value = NValue.fromObject(object);
				try {
					// A reference is added before the temporary value is disposed, so the handle
					// stored in the slot outlives that wrapper.
					NObject.ref(value.getHandle());
					setPointer(position, value.getHandle().getPointer());
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			}
			position += Native.POINTER_SIZE;
		}
	}

}
