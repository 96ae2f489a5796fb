/*
 * Packs NByteType values one byte per element into native memory and rebuilds them on read by
 * passing each byte to a reflected constructor. The constructor comes from NTypeMap for the
 * element class unless supplied, and must be non-null; an existing native block can also be
 * wrapped, disposed by default.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NByteType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public final class NByteTypeArray<E extends NByteType> extends NativeArray<E> {

	/**
	 * Constructor taking the raw byte, used to build each element in read.
	 */
	private Constructor<E> constructor;

	public NByteTypeArray(Class<E> clazz, E[] array) {
		this(clazz, array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	public NByteTypeArray(Class<E> clazz, int count) {
		this(clazz, count, NTypeMap.getByteTypeConstructor(clazz));
	}

	public NByteTypeArray(Class<E> clazz, int count, Constructor<E> constructor) {
		super(clazz, count, 1);
		Objects.requireNonNull(constructor, "constructor");
		this.constructor = constructor;
	}

	public NByteTypeArray(Class<E> clazz, Pointer ptr, int count) {
		this(clazz, ptr, count, true);
	}

	public NByteTypeArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose) {
		this(clazz, ptr, count, needsDispose, NTypeMap.getByteTypeConstructor(clazz));
	}

	public NByteTypeArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose, Constructor<E> constructor) {
		super(clazz, ptr, count, needsDispose, 1);
		Objects.requireNonNull(constructor, "constructor");
		this.constructor = constructor;
	}

	@Override
	protected void read(E[] array, int count) {
		for (int i = 0; i < count; i++) {
			byte value = getByte(i * 1);
			// Reflection failures, including an exception thrown by the constructor itself, are
			// rethrown wrapped in RuntimeException.
			try {
				array[i] = constructor.newInstance(value);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected void write(E[] array) {
		long off = 0;
		for (E value : array) {
			// A null element aborts the write with NullPointerException; bytes already written for
			// earlier elements stay in place.
			Objects.requireNonNull(value, "One of values elements is NULL");
			setByte(off, value.getValue());
			off += 1;
		}
	}

}
