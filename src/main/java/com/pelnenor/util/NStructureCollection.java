/*
 * Keeps a flat native collection of structures: each T goes to native code inside a TData and
 * comes back through it. newData and toData create and fill these structures. They are
 * package-level static, so NStructureArrayCollection uses them too. Every internal method creates
 * its structure or NStructureArray, makes one checked native call on the owner's handle, and
 * disposes in finally, so the native memory lives only for that call.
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
 * A changeable native collection of structures; elements cross to native code as TData and are read
 * back as T.
 */
public abstract class NStructureCollection<T, TData extends NStructure<T>> extends NSimpleCollection<T> {

	/**
	 * The class that newData instantiates for each read and write.
	 */
	private final Class<TData> structureClass;

	protected NStructureCollection(Class<T> cls, Class<TData> structureClass, NObject owner) {
		super(cls, owner);
		Objects.requireNonNull(structureClass, "structureClass");
		this.structureClass = structureClass;
	}

	protected abstract int getNative(HNObject handle, int index, TData value);

	protected abstract int getAllNative(HNObject handle, NStructureArray<T, TData> values, int valuesLength);

	protected abstract int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count);

	protected abstract int setNative(HNObject handle, int index, TData value);

	protected abstract int addNative(HNObject handle, TData value);

	protected abstract int addNative(HNObject handle, int index, TData value);

	protected abstract int addWithOutIndexNative(HNObject handle, TData value, IntByReference index);

	/**
	 * Class.newInstance needs an accessible no-argument constructor. Its two checked failures are
	 * rethrown wrapped in RuntimeException.
	 */
	static <T, TData extends NStructure<T>> TData newData(Class<TData> structureClass) {
		try {
			return structureClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The caller owns the returned structure and must dispose it. If setObject throws, the
	 * structure is disposed here before the exception goes on.
	 */
	static <T, TData extends NStructure<T>> TData toData(Class<TData> structureClass, T value) {
		TData data = newData(structureClass);
		try {
			data.setObject(value);
		} catch (RuntimeException e) {
			data.dispose();
			throw e;
		}
		return data;
	}

	@Override
	protected final T getInternal(int index) {
		TData data = newData(structureClass);
		try {
			NResult.check(getNative(NObject.toHandle(owner), index, data));
			// Read out before dispose in finally, so the returned T stays valid after the
			// structure is freed.
			return data.getObject();
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final int getAllInternal(T[] values) {
		NStructureArray<T, TData> array = new NStructureArray<T, TData>(cls, structureClass, values.length);
		try {
			// The non-error result is the number of structures filled, at most values.length.
			// getObjectArray copies only that many into values.
			int count = NResult.check(getAllNative(NObject.toHandle(owner), array, values.length));
			array.getObjectArray(values, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final T[] getAllOutInternal() {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), values, count));
		// The buffer and its length come from the native side, through the two references filled
		// by the call above.
		NStructureArray<T, TData> array = new NStructureArray<T, TData>(cls, structureClass, values.getValue(), count.getValue());
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}

	@Override
	protected final void setInternal(int index, T value) {
		TData data = toData(structureClass, value);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, data));
		} finally {
			// Disposed in finally, so a failing native call does not leak the structure built by
			// toData.
			data.dispose();
		}
	}

	@Override
	protected final void addPlainInternal(T value) {
		TData data = toData(structureClass, value);
		try {
			// The two-argument overload takes no index; addInternal below uses the three-argument
			// one.
			NResult.check(addNative(NObject.toHandle(owner), data));
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final void addInternal(int index, T value) {
		TData data = toData(structureClass, value);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, data));
		} finally {
			data.dispose();
		}
	}

	@Override
	protected final int addWithOutIndexInternal(T value) {
		TData data = toData(structureClass, value);
		try {
			IntByReference index = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), data, index));
			// The index the native side reports for the added value.
			return index.getValue();
		} finally {
			data.dispose();
		}
	}

}
