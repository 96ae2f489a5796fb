/*
 * Adds write support to the read-only native collection. The mutators read what they need,
 * delegate to abstract hooks and bump modCount after each change. Plain add picks
 * addWithOutIndexInternal or an append at size(). Removal by value defaults to indexOf plus
 * removeAtInternal.
 */
package com.pelnenor.util;

import com.pelnenor.lang.NObject;

/**
 * A native collection that can be changed: set, add, insert and remove go to the hooks.
 */
public abstract class NAbstractCollection<E> extends NSimpleReadOnlyCollection<E> {

	protected NAbstractCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract void setInternal(int index, E value);

	protected abstract void addInternal(int index, E value);

	protected abstract int addWithOutIndexInternal(E value);

	protected abstract void removeAtInternal(int index);

	protected abstract void removeRangeInternal(int index, int count);

	protected abstract void clearInternal();

	protected boolean supportsAddWithOutIndex() {
		return true;
	}

	protected boolean supportsRemoveRange() {
		return true;
	}

	protected void addPlainInternal(E value) {
		addInternal(size(), value);
	}

	/**
	 * Removes the first element equal to value and gives its index, or -1.
	 */
	protected int removeWithOutIndexInternal(E value) {
		int index = indexOf(value);
		if (index != -1) {
			removeAtInternal(index);
		}
		return index;
	}

	@Override
	public E set(int index, E element) {
		// Reads the old value before the hook overwrites it, so it can be returned.
		E old = get(index);
		setInternal(index, element);
		return old;
	}

	@Override
	public boolean add(E e) {
		if (supportsAddWithOutIndex()) {
			addWithOutIndexInternal(e);
		} else {
			addPlainInternal(e);
		}
		modCount++;
		return true;
	}

	@Override
	public void add(int index, E element) {
		// An index equal to size is allowed and appends. With 3 elements, index 3 is valid and 4
		// throws.
		if (index < 0 || index > size()) {
			throw new IndexOutOfBoundsException("Index: " + index);
		}
		addInternal(index, element);
		modCount++;
	}

	@Override
	public E remove(int index) {
		E old = get(index);
		removeAtInternal(index);
		modCount++;
		return old;
	}

	@Override
	public boolean remove(Object o) {
		// null and values of other classes return false without reaching a hook.
		if (!cls.isInstance(o)) {
			return false;
		}
		boolean removed = removeWithOutIndexInternal(cls.cast(o)) != -1;
		if (removed) {
			modCount++;
		}
		return removed;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		if (supportsRemoveRange()) {
			// The hook takes a count: fromIndex 2 and toIndex 5 remove 3 elements.
			removeRangeInternal(fromIndex, toIndex - fromIndex);
			modCount++;
		} else {
			super.removeRange(fromIndex, toIndex);
		}
	}

	@Override
	public void clear() {
		clearInternal();
		modCount++;
	}

}
