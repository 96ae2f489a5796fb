/*
 * Reads the elements of a native collection as NObject wrappers of class E. Subclasses supply
 * three native hooks: one reads a single element handle by index, one fills a buffer that this
 * side sizes, and one has the native side allocate the buffer and report its count. Each internal
 * method passes the owner's handle to a hook and checks the code with NResult.check. The isCache
 * flag goes into every wrapping. indexOf compares handles rather than wrappers, fetching one
 * element handle at a time.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A read-only native collection of objects, read as wrappers of class E.
 */
public abstract class NObjectReadOnlyCollection<E extends NObject> extends NSimpleReadOnlyCollection<E> {

	/**
	 * Reads native object handles as wrappers; the handles stay with the caller.
	 */
	public static final class TheItemsToArray<E> implements ItemsToArray {

		private final Class<E> cls;
		private final boolean cache;

		public TheItemsToArray(Class<E> cls, boolean cache) {
			this.cls = cls;
			this.cache = cache;
		}

		@Override
		public Object[] toArray(Pointer items, int count) {
			NObjectArray<E> array = new NObjectArray<E>(cls, items, count, false, false, cache);
			try {
				return array.getObjectArray();
			} finally {
				// Disposed in finally, so the temporary NObjectArray is released even if reading
				// the wrappers throws; only the returned Java array outlives the call.
				array.dispose();
			}
		}

	}

	protected NObjectReadOnlyCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference value);

	protected abstract int getAllNative(HNObject handle, NObjectArray<E> values, int valuesLength);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	/**
	 * Passed as the cache flag to every wrapper this class creates, so an override changes how all
	 * three read paths wrap handles.
	 */
	protected boolean isCache() {
		return true;
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference value = new HNObjectByReference();
		// The index is not checked here; the base class get checks it against size() before
		// calling.
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		return NObject.fromHandle(value.getValue(), true, isCache(), cls);
	}

	@Override
	protected final int getAllInternal(E[] values) {
		NObjectArray<E> array = new NObjectArray<E>(cls, values.length, true, isCache());
		try {
			// NResult.check hands back the non-error code, which is the number of elements
			// written; it can be smaller than values.length.
			int count = NResult.check(getAllNative(NObject.toHandle(owner), array, values.length));
			array.getObjectArray(values, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		// The native side allocates the buffer and reports its pointer and length through the two
		// references.
		NResult.check(getAllOutNative(NObject.toHandle(owner), values, count));
		NObjectArray<E> array = new NObjectArray<E>(cls, values.getValue(), count.getValue(), true, true, isCache());
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

	@Override
	public int indexOf(Object item) {
		// Any non-NObject, null included, gives -1 without a native call.
		if (!(item instanceof NObject)) {
			return -1;
		}
		return indexOf(((NObject) item).getHandle());
	}

	/**
	 * The index of the element with this handle, or -1.
	 */
	public int indexOf(HNObject hItem) {
		// One HNObjectByReference is reused for every step. Example: size 3 and the item at index
		// 1 means fetch 0, compare, unref; fetch 1, match, unref, then return 1.
		int size = size();
		HNObjectByReference value = new HNObjectByReference();
		for (int i = 0; i < size; i++) {
			NResult.check(getNative(NObject.toHandle(owner), i, value));
			HNObject hValue = value.getValue();
			try {
				if (hItem.equals(hValue)) {
					return i;
				}
			} finally {
				// In finally, so each fetched handle's reference is dropped whether or not it
				// matches, including the one whose index is returned.
				NObject.unref(hValue);
			}
		}
		return -1;
	}

}
