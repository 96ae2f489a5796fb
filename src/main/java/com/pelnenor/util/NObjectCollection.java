/*
 * Exposes a native collection of objects, owned by another native object, as Java objects of type
 * E, turning each handle the native side returns into a wrapper. Reads either fill a caller-sized
 * array or take a natively allocated handle array; in both cases the temporary array is disposed,
 * and handles that were never wrapped are released. The cache flag is passed to every wrapping
 * call, so toggling it only affects objects fetched afterwards. Lookup by handle scans the items
 * one by one and asks the native side whether each equals the target.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class NObjectCollection<E extends NObject> extends NAbstractObjectCollection<E> {
	/**
	 * Defaults to true and is read on every fetch rather than fixed at construction.
	 */
	private boolean cache = true;

	static {
		Native.register(NObjectCollection.class, NCore.NATIVE_LIBRARY);
	}

	protected NObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	@Override
	protected final E getInternal(int index) {
		HNObjectByReference valueReference = new HNObjectByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, valueReference));
		HNObject hValue = valueReference.getValue();
		// The handle returned by getNative carries a reference; if fromHandle fails it is released
		// here, otherwise the wrapper owns it.
		boolean disposeValue = true;
		try {
			E value = NObject.fromHandle(hValue, true, isCache(), cls);
			disposeValue = false;
			return value;
		} finally {
			if (disposeValue) {
				NObject.unref(hValue);
			}
		}
	}

	@Override
	protected final int getAllInternal(E[] values) {
		if (supportsGetAllOut()) {
			PointerByReference valuesReference = new PointerByReference();
			IntByReference countReference = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), valuesReference, countReference));
			Pointer pointer = valuesReference.getValue();
			int count = countReference.getValue();
			// Native code allocates the handle array; if building the NObjectArray throws, each of
			// the count handles is unref'd, and once construction succeeds the array's dispose
			// takes over that duty.
			boolean disposePointer = true;
			try {
				NObjectArray<E> array = new NObjectArray<E>(cls, pointer, count, true, true, isCache());
				disposePointer = false;
				try {
					array.getObjectArray(values, array.length());
					return array.length();
				} finally {
					array.dispose();
				}
			} finally {
				if (disposePointer) {
					NObject.unrefArray(pointer, count);
				}
			}
		} else {
			// In the fallback path the buffer holds values.length slots, and only the count
			// returned by getAllNative (checked as non-error) is copied out, so a 10-slot buffer
			// over 4 items returns 4 and copies 4.
			int size = values.length;
			NObjectArray<E> array = new NObjectArray<E>(cls, size, true, isCache());
			try {
				int result = NResult.check(getAllNative(NObject.toHandle(owner), array, size));
				array.getObjectArray(values, result);
				return result;
			} finally {
				array.dispose();
			}
		}
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference valuesReference = new PointerByReference();
		IntByReference countReference = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), valuesReference, countReference));
		Pointer pointer = valuesReference.getValue();
		int count = countReference.getValue();
		boolean disposeValues = true;
		try {
			NObjectArray<E> array = new NObjectArray<E>(cls, pointer, count, true, true, isCache());
			disposeValues = false;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			if (disposeValues) {
				NObject.unrefArray(pointer, count);
			}
		}
	}

	@Override
	protected final void setInternal(int index, E value) {
		NResult.check(setNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
	}

	@Override
	protected final int addWithOutIndexInternal(E value) {
		IntByReference index = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(value), index));
		return index.getValue();
	}

	@Override
	protected final void addInternal(int index, E value) {
		NResult.check(addNative(NObject.toHandle(owner), index, NObject.toHandle(value)));
	}

	@Override
	protected final int removeWithOutIndexInternal(E value) {
		IntByReference index = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), NObject.toHandle(value), index));
		return index.getValue();
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NObjectReadOnlyCollection.TheItemsToArray<E>(cls, isCache());
	}

	@Override
	public final int indexOf(Object item) {
		// Anything that is not an NObject, including null, cannot be in the collection and yields
		// -1.
		if (item == null || !(item instanceof NObject)) {
			return -1;
		}
		return indexOf(((NObject) item).getHandle());
	}

	public int indexOf(HNObject hItem) {
		int size = size();
		HNObject hOwner = NObject.toHandle(owner);
		HNObjectByReference itemReference = new HNObjectByReference();
		BooleanByReference equalsReference = new BooleanByReference();
		// Linear scan using the size read once before the loop; each fetched handle is unref'd in
		// finally even if the equality call fails, and the first match wins, so with duplicates
		// the lowest index is returned.
		for (int i = 0; i < size; i++) {
			NResult.check(getNative(hOwner, i, itemReference));
			HNObject hCurrentItem = itemReference.getValue();
			boolean equals;
			try {
				NResult.check(NObjectEquals(hItem, hCurrentItem, equalsReference));
				equals = equalsReference.getValue();
			} finally {
				NObject.unref(hCurrentItem);
			}
			if (equals) {
				return i;
			}
		}
		return -1;
	}

	public E get(HNObject hItem) {
		int index = indexOf(hItem);
		// Scans for the index and then fetches that item again through getInternal, so one lookup
		// reads the matching item from native code twice; null means no equal item was found.
		return index == -1 ? null : getInternal(index);
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * Gets the objects in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param values {@code NObjectArray} of objects
	 * @param valuesLength elements count in {@code NObjectArray}
	 */
	protected abstract int getAllNative(HNObject handle, NObjectArray<E> values, int valuesLength);

	private static native int NObjectEquals(HNObject object, HNObject other, BooleanByReference result);

}
