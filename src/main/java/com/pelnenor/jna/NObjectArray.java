package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * A native array of handles read as wrappers of class E. The wrappers take their own references,
 * so the array keeps its handles until it is disposed.
 */
public final class NObjectArray<E> extends NObjectArrayBase<E> {

	private final boolean cache;

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count) {
		this(elementClass, ptr, count, true, true, true);
	}

	public NObjectArray(Class<E> elementClass, E[] values) {
		this(elementClass, values != null ? values.length : 0, true, true);
		if (values != null) {
			write(values);
		}
	}

	public NObjectArray(Class<E> elementClass, int count, boolean ownsValues, boolean cache) {
		super(elementClass, count, ownsValues);
		this.cache = cache;
	}

	public NObjectArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues, boolean cache) {
		super(elementClass, ptr, count, ownsPtr, ownsValues);
		this.cache = cache;
	}

	@Override
	protected void read(E[] array, int count) {
		@SuppressWarnings("unchecked")
		Class<? extends NObject> objectClass = (Class<? extends NObject>) elementClass;
		for (int i = 0; i < count; i++) {
			HNObject handle = new HNObject(getPointer((long) i * Native.POINTER_SIZE));
			array[i] = elementClass.cast(NObject.fromHandle(handle, false, cache, objectClass));
		}
	}

	@Override
	protected void write(E[] array) {
		long offset = 0;
		for (E value : array) {
			HNObject handle = NObject.toHandle((NObject) value);
			// The array's slot holds its own reference, dropped when the array is disposed.
			NObject.ref(handle);
			setPointer(offset, handle.getPointer());
			offset += Native.POINTER_SIZE;
		}
	}

}
