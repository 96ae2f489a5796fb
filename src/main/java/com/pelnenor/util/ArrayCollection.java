/*
 * Bridges a native collection of Java primitive arrays. Each write converts the value with
 * NArray.fromArray, passes its handle and the owner's handle to a native hook, and disposes the
 * temporary NArray in finally. Each read wraps the returned handle or buffer and converts it back
 * to Java arrays. Subclasses supply only the native hooks, since the internal methods are final.
 */
package com.pelnenor.util;

import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A changeable native collection of arrays; elements are Java primitive arrays that cross to
 * native code as NArray handles.
 */
public abstract class ArrayCollection extends NSimpleCollection<Object> {

	protected ArrayCollection(NObject owner) {
		super(Object.class, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference value);

	protected abstract int getAllNative(HNObject handle, ArrayArray values, int valuesLength);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int setNative(HNObject handle, int index, HNObject value);

	protected abstract int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

	protected abstract int addNative(HNObject handle, int index, HNObject value);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

	@Override
	protected final Object getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		// A null wrapper gives a null element. Otherwise toArray runs before the finally dispose,
		// so the Java array is built while the native array is still alive.
		NArray array = NObject.fromHandle(value.getValue(), true, false, NArray.class);
		try {
			return array == null ? null : array.toArray();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final int getAllInternal(Object[] values) {
		// Allocates a handle buffer sized to values, and the native side fills up to values.length
		// entries. The count it returns is the number read into values: for example, a 4-slot
		// array with 2 stored entries gives a count of 2.
		ArrayArray array = new ArrayArray(values.length);
		try {
			int count = NResult.check(getAllNative(NObject.toHandle(owner), array, values.length));
			array.getObjectArray(values, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final Object[] getAllOutInternal() {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), values, count));
		// The native side allocates the buffer and reports its length. ArrayArray wraps that
		// pointer and count and is disposed after getObjectArray returns.
		ArrayArray array = new ArrayArray(values.getValue(), count.getValue());
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final void setInternal(int index, Object value) {
		// fromArray may give null, which the finally checks for; in that case toHandle receives
		// null.
		NArray array = NArray.fromArray(value);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(array)));
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final void addInternal(int index, Object value) {
		NArray array = NArray.fromArray(value);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(array)));
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final int addWithOutIndexInternal(Object value) {
		NArray array = NArray.fromArray(value);
		try {
			// The native side reports the index where the array was added, and that index is
			// returned.
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(array), index));
			return index.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(Object value) {
		NArray array = NArray.fromArray(value);
		try {
			IntByReference index = new IntByReference();
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(array), index));
			return index.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

}
