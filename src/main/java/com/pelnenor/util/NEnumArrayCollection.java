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
 * A two-dimensional collection of enum values. Values cross to native code as their
 * NEnum.getValue() int codes and are turned back into constants through a static get method looked
 * up once per element type.
 */
public abstract class NEnumArrayCollection<E extends Enum<E> & NEnum, EBase> extends NAbstractArrayCollection<E, EBase> {
	private Method getMethod;
	/**
	 * This separate flag means a null result from the lookup is also remembered, so the lookup is
	 * never repeated.
	 */
	private boolean getMethodObtained;

	/**
	 * Constructor.
	 * 
	 * @param cls the real (run-time) element type.
	 * @param owner the object that owns this collection.
	 * @param parent the one-dimensional collection.
	 */
	protected NEnumArrayCollection(Class<E> cls, NObject owner, NAbstractCollection<EBase> parent) {
		super(cls, owner, parent);
	}

	private final Method getGetMethod() {
		if (!getMethodObtained) {
			getMethod = NTypeMap.getEnumGetMethod(cls);
			getMethodObtained = true;
		}
		return getMethod;
	}

	@Override
	protected final E getInternal(int index, int subIndex) {
		IntByReference value = new IntByReference();
		NResult.check(getNative(NObject.toHandle(owner), index, subIndex, value));
		try {
			// The get method is static, so the receiver is null and the int code is boxed into the
			// argument. Reflection failures are rethrown unchecked.
			return cls.cast(getGetMethod().invoke(null, value.getValue()));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected final int getAllInternal(int index, E[] values) {
		// In the first branch native code allocates the buffer and reports the count. In the
		// second branch the caller's array length sets the capacity.
		if (supportsGetAllOut()) {
			PointerByReference valuesReference = new PointerByReference();
			IntByReference countReference = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), index, valuesReference, countReference));
			Pointer pointer = valuesReference.getValue();
			int count = countReference.getValue();
			// Until the NEnumArray wrapper exists, the raw buffer is released here with
			// NCore.free. Once the wrapper is built, only its dispose releases the buffer, so
			// nothing is freed twice.
			boolean disposePointer = true;
			try {
				NEnumArray<E> array = new NEnumArray<E>(cls, pointer, count, true);
				disposePointer = false;
				try {
					array.getObjectArray(values, array.length());
					// This returns the native count, not values.length.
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
				// The checked result is the number of elements filled, and only that many are
				// copied into values. For example, with 10 slots and 3 returned, values[3..9] are
				// left unchanged.
				int result = NResult.check(getAllNative(NObject.toHandle(owner), index, array, size));
				array.getObjectArray(values, result);
				return result;
			} finally {
				array.dispose();
			}
		}
	}

	@Override
	protected final E[] getAllOutInternal(int index) {
		PointerByReference valuesReference = new PointerByReference();
		IntByReference countReference = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), index, valuesReference, countReference));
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
	protected final void setInternal(int index, int subIndex, E value) {
		// A null value is rejected here, before getValue would be called on it.
		Objects.requireNonNull(value, "value");
		NResult.check(setNative(NObject.toHandle(owner), index, subIndex, value.getValue()));
	}

	@Override
	protected final void addPlainInternal(int index, E value) {
		Objects.requireNonNull(value, "value");
		NResult.check(addNative(NObject.toHandle(owner), index, value.getValue()));
	}

	@Override
	protected final int addWithOutIndexInternal(int index, E value) {
		Objects.requireNonNull(value, "value");
		IntByReference subIndex = new IntByReference();
		NResult.check(addWithOutIndexNative(NObject.toHandle(owner), index, value.getValue(), subIndex));
		return subIndex.getValue();
	}

	/**
	 * The first parameter goes to the native index slot and the second to the subIndex slot.
	 */
	@Override
	protected final void addInternal(int subIndex, int index, E value) {
		Objects.requireNonNull(value, "value");
		NResult.check(addNative(NObject.toHandle(owner), subIndex, index, value.getValue()));
	}

	@Override
	protected final int removeWithOutIndexInternal(int index, E value) {
		IntByReference subIndex = new IntByReference();
		NResult.check(removeWithOutIndexNative(NObject.toHandle(owner), index, value.getValue(), subIndex));
		// This returns the subIndex that native code reports for the removed value.
		return subIndex.getValue();
	}

	/**
	 * Gets the value of an element identified by Index and SubIndex in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param subIndex the zero-based index of two-dimensional item. The first element is at index
	 *            0.
	 * @param value element's type value.
	 */
	protected abstract int getNative(HNObject handle, int index, int subIndex, IntByReference value);

	/**
	 * Gets the value of an elements in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the dimension (the collection index). The first element
	 *            is at index 0.
	 * @param values {@code NEnumArray} of values type.
	 * @param valuesLength elements count in {@code NEnumArray}.
	 */
	protected abstract int getAllNative(HNObject handle, int index, NEnumArray<E> values, int valuesLength);

	/**
	 * Gets the element type values in this collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the dimension (the collection index). The first element
	 *            is at index 0.
	 * @param values pointer to the values.
	 */
	protected abstract int getAllOutNative(HNObject handle, int index, PointerByReference values, IntByReference valuesLength);

	/**
	 * Changes the value of an element.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param subIndex the zero-based index of two-dimensional item. The first element is at index
	 *            0.
	 * @param value the new elementtype's value.
	 */
	protected abstract int setNative(HNObject handle, int index, int subIndex, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param value the new elementtype's value.
	 */
	protected abstract int addNative(HNObject handle, int index, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param subIndex the zero-based index of two-dimensional item. The first element is at index
	 *            0.
	 * @param value the new elementtype's value.
	 */
	protected abstract int addNative(HNObject handle, int index, int subIndex, int value);

	/**
	 * Adds an element type's value to the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param value the new elementtype's value.
	 * @param subIndex the zero-based index of two-dimensional item. The first element is at index
	 *            0.
	 */
	protected abstract int addWithOutIndexNative(HNObject handle, int index, int value, IntByReference subIndex);

	/**
	 * Removes the element type's value from the collection.
	 * 
	 * @param handle the handle of the object that owns this collection.
	 * @param index the zero-based index of the one-dimensional item. The first element is at index
	 *            0.
	 * @param value the element type's value.
	 * @param subIndex the zero-based index of two-dimensional item. The first element is at index
	 *            0.
	 */
	protected abstract int removeWithOutIndexNative(HNObject handle, int index, int value, IntByReference subIndex);
}
