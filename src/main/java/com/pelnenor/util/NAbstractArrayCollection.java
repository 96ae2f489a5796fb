/*
 * Gives index-based access to a list stored natively for each element of a parent collection:
 * index picks the parent element and subIndex an entry in its list. Public methods check index
 * against parent.size(). size, remove and clear then call native hooks with the owner's handle.
 * Reads and writes go through Internal hooks that a subclass implements. The supports flags choose
 * between bulk and per-entry reads, and between the two add hooks.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Array;
import java.util.Objects;

/**
 * A native collection of lists, one list per element of a parent collection: element subIndex of
 * the list of parent element index.
 */
public abstract class NAbstractArrayCollection<E, EBase> {

	protected final Class<E> cls;
	protected final NObject owner;
	private final NAbstractCollection<EBase> parent;

	protected NAbstractArrayCollection(Class<E> cls, NObject owner, NAbstractCollection<EBase> parent) {
		Objects.requireNonNull(cls, "cls");
		Objects.requireNonNull(owner, "owner");
		Objects.requireNonNull(parent, "parent");
		this.cls = cls;
		this.owner = owner;
		this.parent = parent;
	}

	protected abstract int sizeNative(HNObject handle, int index, IntByReference size);

	protected abstract int getCapacityNative(HNObject handle, int index, IntByReference capacity);

	protected abstract int setCapacityNative(HNObject handle, int index, int capacity);

	protected abstract int removeNative(HNObject handle, int index, int subIndex);

	protected abstract int removeRangeNative(HNObject handle, int index, int subIndex, int count);

	protected abstract int clearNative(HNObject handle, int index);

	protected abstract E getInternal(int index, int subIndex);

	protected abstract int getAllInternal(int index, E[] values);

	protected abstract E[] getAllOutInternal(int index);

	protected abstract void setInternal(int index, int subIndex, E value);

	protected abstract void addPlainInternal(int index, E value);

	protected abstract int addWithOutIndexInternal(int index, E value);

	protected abstract void addInternal(int index, int subIndex, E value);

	protected abstract int removeWithOutIndexInternal(int index, E value);

	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsAddWithOutIndex() {
		return true;
	}

	/**
	 * Only index is checked here. get alone also checks subIndex, while set, add and remove pass
	 * subIndex to the hooks as given.
	 */
	private void checkIndex(int index) {
		int size = parent.size();
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}

	/**
	 * The number of elements in the list of parent element index.
	 */
	public int size(int index) {
		checkIndex(index);
		IntByReference size = new IntByReference();
		NResult.check(sizeNative(NObject.toHandle(owner), index, size));
		return size.getValue();
	}

	public E get(int index, int subIndex) {
		// size(index) checks index first, then subIndex is checked against that list's length. For
		// example, a 3-entry list accepts subIndex 0 to 2.
		int size = size(index);
		if (subIndex < 0 || subIndex >= size) {
			throw new IndexOutOfBoundsException("Index: " + subIndex + ", Size: " + size);
		}
		return getInternal(index, subIndex);
	}

	/**
	 * The elements of the list of parent element index.
	 */
	public E[] toArray(int index) {
		// The all-out hook returns its own array, so only index is checked and size is not
		// queried.
		if (supportsGetAllOut()) {
			checkIndex(index);
			return getAllOutInternal(index);
		}
		int size = size(index);
		@SuppressWarnings("unchecked")
		E[] values = (E[]) Array.newInstance(cls, size);
		if (supportsGetAll()) {
			getAllInternal(index, values);
		} else {
			// Fallback path that makes one hook call per entry.
			for (int i = 0; i < size; i++) {
				values[i] = getInternal(index, i);
			}
		}
		return values;
	}

	public void set(int index, int subIndex, E value) {
		checkIndex(index);
		setInternal(index, subIndex, value);
	}

	public void add(int index, E value) {
		checkIndex(index);
		// Whichever hook is used, any index it reports is dropped.
		if (supportsAddWithOutIndex()) {
			addWithOutIndexInternal(index, value);
		} else {
			addPlainInternal(index, value);
		}
	}

	public void add(int index, int subIndex, E value) {
		checkIndex(index);
		addInternal(index, subIndex, value);
	}

	public void remove(int index, int subIndex) {
		checkIndex(index);
		NResult.check(removeNative(NObject.toHandle(owner), index, subIndex));
	}

	public void clear(int index) {
		checkIndex(index);
		NResult.check(clearNative(NObject.toHandle(owner), index));
	}

}
