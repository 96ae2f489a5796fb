/*
 * Declares the native hooks an object collection subclass must supply. Each hook takes the owner's
 * handle first, exchanges elements as object handles and returns an int result, giving back an
 * index or count through by-reference arguments. Elements are limited to NObject subtypes.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A changeable native collection of objects; the element hooks take object handles.
 */
public abstract class NAbstractObjectCollection<E extends NObject> extends NSimpleCollection<E> {

	protected NAbstractObjectCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	protected abstract int getNative(HNObject handle, int index, HNObjectByReference value);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int setNative(HNObject handle, int index, HNObject value);

	protected abstract int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

	protected abstract int addNative(HNObject handle, int index, HNObject value);

	protected abstract int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index);

}
