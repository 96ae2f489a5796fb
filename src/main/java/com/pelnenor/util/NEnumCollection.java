package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * A one-dimensional collection of enum values. Values cross to native code as their
 * NEnum.getValue() int codes and are mapped back through a static get method found for the element
 * type.
 */
public abstract class NEnumCollection<E extends Enum<E> & NEnum> extends NSimpleCollection<E> {
	private Method getMethod;
	/**
	 * Using a flag instead of a null test means a null lookup result is cached as well.
	 */
	private boolean getMethodObtained;

	/**
	 * Constructor
	 * 
	 * @param cls element's type.
	 * @param owner the object that owns this collection
	 */
	protected NEnumCollection(Class<E> cls, NObject owner) {
		super(cls, owner);
	}

	private final Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	@Override
	protected final E getInternal(int index) {
		IntByReference value = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, value));
		try {
			// The static get method is invoked with a null receiver. Reflection errors are wrapped
			// in RuntimeException.
			return cls.cast(getGetMethod().invoke(null, value.getValue()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected final int getAllInternal(E[] values) {
		// Either native code allocates and sizes the result, or the caller's array length bounds
		// it.
		if (supportsGetAllOut()) {
			PointerByReference valuesReference = new PointerByReference();
			IntByReference countReference = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), valuesReference, countReference));
			Pointer pointer = valuesReference.getValue();
			int count = countReference.getValue();
			// Before the wrapper takes the pointer, a failure frees it with NCore.free. Afterwards
			// array.dispose() alone releases it, which avoids a double free.
			boolean disposePointer = true;
			try {
				NEnumArray<E> array = new NEnumArray<E>(cls, pointer, count, true);
				disposePointer = false;
				try {
					array.getObjectArray(values, array.length());
					// The count comes from native code, not from values.length.
					return array.length();
				} finally {
					array.dispose();
				}
			} finally {
				if (disposePointer) {
					NCore.free(pointer);
				}
			}
		} else {
			int size = values.length;
			NEnumArray<E> array = new NEnumArray<E>(cls, size, getGetMethod());
			try {
				// Only the checked result count is copied. For example, with 8 slots and 2 filled,
				// values[2..7] are untouched.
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
		boolean disposePointer = true;
		try {
			NEnumArray<E> array = new NEnumArray<E>(cls, pointer, count, true);
			disposePointer = false;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			if (disposePointer) {
				NCore.free(pointer);
			}
		}
	}

	@Override
	protected boolean supportsGetAll() {
		return true;
	}

	@Override
	protected final void setInternal(int index, E value) {
		// Null is rejected before the enum code is read.
		Objects.requireNonNull(value, "value");
		NResult.check(setNative(NObject.toHandle(owner), index, value.getValue()));
	}

	@Override
	protected final void addPlainInternal(E value) {
		Objects.requireNonNull(value, "value");
		NResult.check(addNative(NObject.toHandle(owner), value.getValue()));
	}

	@Override
	protected final int addWithOutIndexInternal(E value) {
		Objects.requireNonNull(value, "value");
		IntByReference index = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), value.getValue(), index));
		return index.getValue();
	}

	@Override
	protected final void addInternal(int index, E value) {
		Objects.requireNonNull(value, "value");
		NResult.check(addNative(NObject.toHandle(owner), index, value.getValue()));
	}

	@Override
	protected final int removeWithOutIndexInternal(E value) {
		IntByReference index = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), value.getValue(), index));
		// This returns the index that native code reports for the removed value.
		return index.getValue();
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NEnumReadOnlyCollection.TheItemsToArray<E>(cls);
	}

	/**
	 * Gets the value of an element with the specified index.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the item. The first element is at index 0.
	 * @param value element's type value.
	 */
	protected abstract int getNative(HNObject handle, int index, IntByReference value);

	/**
	 * Gets the values of element type in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param values {@code NEnumArray} of values type.
	 * @param valuesLength elements count in {@code NEnumArray}.
	 */
	protected abstract int getAllNative(HNObject handle, NEnumArray<E> values, int valuesLength);

	/**
	 * Gets the element type values in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param values pointer to the values.
	 */
	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valuesLength);

	/**
	 * Changes the value of an element with the specified index.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the item. The first element is at index 0.
	 * @param value the new elementtype's value.
	 */
	protected abstract int setNative(HNObject handle, int index, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param value the new elementtype's value.
	 */
	protected abstract int addNative(HNObject handle, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the item. The first element is at index 0.
	 * @param value the new elementtype's value.
	 */
	protected abstract int addNative(HNObject handle, int index, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param value the new elementtype's value.
	 * @param index the zero-based index of the item. The first element is at index 0.
	 */
	protected abstract int addWithOutIndexNative(HNObject handle, int value, IntByReference index);

	/**
	 * Removes the element type's value from the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param value the element type value.
	 * @param index the zero-based index of the item. The first element is at index 0.
	 */
	protected abstract int removeWithOutIndexNative(HNObject handle, int value, IntByReference index);
}
