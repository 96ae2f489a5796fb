/*
 * Adapts a native collection to java.util.List through AbstractList. size asks native code every
 * time. get checks the index against that size, then calls the subclass's getInternal. toArray
 * uses the first bulk path that the subclass enables: getAllOut, then getAll into an array sized
 * by size(), or else AbstractList's copy through get.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Objects;

/**
 * A list view of a collection that a native object owns. Every access goes to native code through
 * the hooks that subclasses implement.
 */
public abstract class NSimpleReadOnlyCollection<E> extends AbstractList<E> {

	/**
	 * Reads count native items at a pointer as Java elements.
	 */
	public interface ItemsToArray {

		Object[] toArray(Pointer items, int count);

	}

	/**
	 * Lets toArray build arrays whose runtime type is E[] rather than Object[].
	 */
	protected final Class<E> cls;
	/**
	 * Its handle is passed to every native hook.
	 */
	protected final NObject owner;

	protected NSimpleReadOnlyCollection(Class<E> cls, NObject owner) {
		Objects.requireNonNull(cls, "cls");
		Objects.requireNonNull(owner, "owner");
		this.cls = cls;
		this.owner = owner;
	}

	protected abstract int sizeNative(HNObject handle, IntByReference size);

	protected abstract E getInternal(int index);

	protected abstract int getAllInternal(E[] values);

	protected abstract E[] getAllOutInternal();

	/**
	 * An override that returns true makes toArray depend on getAllInternal.
	 */
	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsCollectionChanged() {
		return false;
	}

	protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
		throw new UnsupportedOperationException();
	}

	protected NTypes.TargetTransform getObjectToCollection() {
		return null;
	}

	protected ItemsToArray getItemsToList() {
		return null;
	}

	/**
	 * Example: with size 3, index 3 throws "Index: 3, Size: 3", and index -1 also throws.
	 */
	protected final void checkIndex(int index, int size) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}

	@Override
	public int size() {
		// Not cached, so the value can change between calls as native code changes the collection.
		IntByReference size = new IntByReference();
		NResult.check(sizeNative(NObject.toHandle(owner), size));
		return size.getValue();
	}

	@Override
	public E get(int index) {
		// The check and the read are separate native calls.
		checkIndex(index, size());
		return getInternal(index);
	}

	@Override
	public Object[] toArray() {
		if (supportsGetAllOut()) {
			return getAllOutInternal();
		}
		if (supportsGetAll()) {
			@SuppressWarnings("unchecked")
			E[] values = (E[]) Array.newInstance(cls, size());
			int count = getAllInternal(values);
			// The native side may fill fewer slots than were sized. Example: size 5 with count 3
			// gives a new 3-element copy. When the counts are equal, the array is returned as is.
			if (count == values.length) {
				return values;
			}
			@SuppressWarnings("unchecked")
			E[] result = (E[]) Array.newInstance(cls, count);
			System.arraycopy(values, 0, result, 0, count);
			return result;
		}
		// Reached when neither bulk path is enabled; AbstractList then reads one element per get
		// call.
		return super.toArray();
	}

}
