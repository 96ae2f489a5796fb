/*
 * Keeps strings in a native collection as native string handles. Writes wrap the Java string in an
 * NStringWrapper, pass its handle and dispose the wrapper in finally. A single read converts the
 * handle returned by the native call and then frees it. Bulk reads use StringArray, either sized
 * by the caller or allocated by the native side. Adding at an index is refused. Other adds, and
 * removal by value, report a native index.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A changeable native collection of strings.
 */
public abstract class StringCollection extends NSimpleCollection<String> {

	protected StringCollection(NObject owner) {
		// Fixes cls as String.class, so the base class's toArray creates String[] arrays.
		super(String.class, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNStringByReference value);

	protected abstract int getAllNative(HNObject handle, StringArray values, int valuesLength);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int setNative(HNObject handle, int index, HNString value);

	protected abstract int addNative(HNObject handle, HNString value);

	protected abstract int addWithOutIndexNative(HNObject handle, HNString value, IntByReference index);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNString value, IntByReference index);

	@Override
	protected final String getInternal(int index) {
		HNStringByReference value = new HNStringByReference();
		// Checked before the try, so the handle is converted and freed only after the native call
		// succeeded.
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			// In finally, so the handle is freed even when toString throws.
			NTypes.free(value.getValue());
		}
	}

	@Override
	protected final int getAllInternal(String[] values) {
		StringArray array = new StringArray(values.length);
		try {
			// The returned count may be below values.length; only that many strings are copied.
			int count = NResult.check(getAllNative(NObject.toHandle(owner), array, values.length));
			array.getObjectArray(values, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final String[] getAllOutInternal() {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), values, count));
		// The pointer and count come from the native call and describe a buffer that the native
		// side allocated.
		StringArray array = new StringArray(values.getValue(), count.getValue(), true, true);
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final void setInternal(int index, String value) {
		NStringWrapper string = new NStringWrapper(value);
		try {
			// The wrapper's handle is valid only until the dispose in finally, so it is used only
			// for this one call.
			NResult.check(setNative(NObject.toHandle(owner), index, string.getHandle()));
		} finally {
			string.dispose();
		}
	}

	@Override
	protected final void addPlainInternal(String value) {
		NStringWrapper string = new NStringWrapper(value);
		try {
			NResult.check(addNative(NObject.toHandle(owner), string.getHandle()));
		} finally {
			string.dispose();
		}
	}

	/**
	 * Native string collections append only.
	 */
	@Override
	protected final void addInternal(int index, String value) {
		// Every call throws, so inserting at a position is not possible; add appends instead.
		throw new UnsupportedOperationException();
	}

	@Override
	protected final int addWithOutIndexInternal(String value) {
		NStringWrapper string = new NStringWrapper(value);
		try {
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), string.getHandle(), index));
			// The index where the native side placed the string.
			return index.getValue();
		} finally {
			string.dispose();
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(String value) {
		NStringWrapper string = new NStringWrapper(value);
		try {
			IntByReference index = new IntByReference();
			NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), string.getHandle(), index));
			// The index comes from the native side; this method does not check or convert it.
			return index.getValue();
		} finally {
			string.dispose();
		}
	}

}
