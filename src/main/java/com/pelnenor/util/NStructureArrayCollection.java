/*
 * Keeps a list of structures for each element of a parent collection: index picks the element,
 * subIndex picks the place in its list. Every value crosses to native code in a TData created from
 * structureClass. Writes fill one with toData, and reads fill an empty one from newData. Each is
 * disposed in finally after its native call. Bulk reads use NStructureArray the same way
 * NStructureCollection does. Removal by value runs in Java over a read of the list.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Objects;

/**
 * A native collection of lists of structures, one list per element of a parent collection.
 */
public abstract class NStructureArrayCollection<T, TData extends NStructure<T>, TBase> extends NAbstractArrayCollection<T, TBase> {

	/**
	 * newData builds TData from this class with Class.newInstance, so the class needs an
	 * accessible no-argument constructor.
	 */
	private final Class<TData> structureClass;

	protected NStructureArrayCollection(Class<T> cls, Class<TData> structureClass, NObject owner, NAbstractCollection<TBase> parent) {
		super(cls, owner, parent);
		// Runs after super, so a null structureClass fails only once the base constructor has
		// accepted the other arguments.
		Objects.requireNonNull(structureClass, "structureClass");
		this.structureClass = structureClass;
	}

	protected abstract int getNative(HNObject handle, int index, int subIndex, TData value);

	protected abstract int getAllNative(HNObject handle, int index, NStructureArray<T, TData> values, int valuesLength);

	protected abstract int getAllOutNative(HNObject handle, int index, PointerByReference values, IntByReference count);

	protected abstract int setNative(HNObject handle, int index, int subIndex, TData value);

	protected abstract int addNative(HNObject handle, int index, TData value);

	protected abstract int addNative(HNObject handle, int index, int subIndex, TData value);

	protected abstract int addWithOutIndexNative(HNObject handle, int index, TData value, IntByReference subIndex);

	@Override
	protected final T getInternal(int index, int subIndex) {
		TData data = NStructureCollection.newData(structureClass);
		try {
			NResult.check(getNative(NObject.toHandle(owner), index, subIndex, data));
			// The value is converted to T before the finally disposes the structure, so the
			// returned object does not depend on it.
			return data.getObject();
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final int getAllInternal(int index, T[] values) {
		// Sized to values.length, the same length passed to the native side as its limit.
		NStructureArray<T, TData> array = new NStructureArray<T, TData>(cls, structureClass, values.length);
		try {
			int count = NResult.check(getAllNative(NObject.toHandle(owner), index, array, values.length));
			// Only the first count slots of values are written, and the caller uses the returned
			// count.
			array.getObjectArray(values, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final T[] getAllOutInternal(int index) {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), index, values, count));
		// The native side allocated this buffer; the pointer and count come from the references
		// filled just above.
		NStructureArray<T, TData> array = new NStructureArray<T, TData>(cls, structureClass, values.getValue(), count.getValue());
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final void setInternal(int index, int subIndex, T value) {
		// toData disposes its structure if setObject throws, so nothing leaks before the try
		// begins.
		TData data = NStructureCollection.toData(structureClass, value);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, subIndex, data));
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final void addPlainInternal(int index, T value) {
		TData data = NStructureCollection.toData(structureClass, value);
		try {
			// This overload takes no subIndex; addInternal uses the four-argument one to give the
			// position.
			NResult.check(addNative(NObject.toHandle(owner), index, data));
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final int addWithOutIndexInternal(int index, T value) {
		TData data = NStructureCollection.toData(structureClass, value);
		try {
			IntByReference subIndex = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), index, data, subIndex));
			// The position in the list at index where the native side placed the value.
			return subIndex.getValue();
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final void addInternal(int index, int subIndex, T value) {
		TData data = NStructureCollection.toData(structureClass, value);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, subIndex, data));
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(int index, T value) {
		// Works on one read of the list at index. The first element equal by Objects.equals (so
		// null matches null) is removed by position, and that position is returned, or -1 if none
		// matches. Example: [a, b, b] with value b removes position 1 and returns 1.
		T[] values = toArray(index);
		for (int i = 0; i < values.length; i++) {
			if (Objects.equals(values[i], value)) {
				remove(index, i);
				return i;
			}
		}
		return -1;
	}

}
