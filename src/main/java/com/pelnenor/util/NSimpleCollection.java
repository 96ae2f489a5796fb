/*
 * Adds index removal, range removal and clearing to the read-only base. Each final internal method
 * passes the owner's handle to a subclass's native hook and lets NResult.check turn an error code
 * into an exception. Subclasses implement only the hooks, so the Java-to-native path stays the
 * same for every changeable collection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;

/**
 * A changeable native collection whose size, capacity, removal and clearing are native calls on
 * the owner's handle.
 */
public abstract class NSimpleCollection<E> extends NAbstractCollection<E> {

	protected NSimpleCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getCapacityNative(HNObject handle, IntByReference capacity);

	protected abstract int setCapacityNative(HNObject handle, int capacity);

	protected abstract int removeNative(HNObject handle, int index);

	protected abstract int removeRangeNative(HNObject handle, int index, int count);

	protected abstract int clearNative(HNObject handle);

	@Override
	protected final void removeAtInternal(int index) {
		NResult.check(removeNative(NObject.toHandle(owner), index));
	}

	@Override
	protected final void removeRangeInternal(int index, int count) {
		// The index and count go through unchanged, so the native side decides how a range that
		// runs past the end is handled.
		NResult.check(removeRangeNative(NObject.toHandle(owner), index, count));
	}

	@Override
	protected final void clearInternal() {
		NResult.check(clearNative(NObject.toHandle(owner)));
	}

}
