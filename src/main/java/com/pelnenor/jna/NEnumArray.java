/*
 * Stores NEnum constants as 4-byte native ints and maps ints back to constants through a static
 * lookup method invoked by reflection. The method is taken from NTypeMap for the enum class unless
 * one is supplied, and must be non-null; existing native memory can be wrapped, disposed by
 * default.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public final class NEnumArray<E extends Enum<E> & NEnum> extends NativeArray<E> {

	private Method getMethod;

	public NEnumArray(Class<E> clazz, E[] array) {
		this(clazz, array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	public NEnumArray(Class<E> clazz, int count) {
		this(clazz, count, NTypeMap.getEnumGetMethod(clazz));
	}

	public NEnumArray(Class<E> clazz, E[] array, Method getMethod) {
		this(clazz, array != null ? array.length : 0, getMethod);
		if (array != null) {
			write(array);
		}
	}

	public NEnumArray(Class<E> clazz, int count, Method getMethod) {
		super(clazz, count, 4);
		Objects.requireNonNull(getMethod, "getMethod");
		this.getMethod = getMethod;
	}

	public NEnumArray(Class<E> clazz, Pointer ptr, int count) {
		this(clazz, ptr, count, true);
	}

	public NEnumArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose) {
		this(clazz, ptr, count, needsDispose, NTypeMap.getEnumGetMethod(clazz));
	}

	public NEnumArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose, Method getMethod) {
		super(clazz, ptr, count, needsDispose, 4);
		Objects.requireNonNull(getMethod, "getMethod");
		this.getMethod = getMethod;
	}

	@Override
	protected void read(E[] array, int count) {
		for (int i = 0; i < count; i++) {
			int value = getInt(i * 4);
			try {
				// The method is invoked with a null receiver, so it must be static; a result that
				// is not of the element class fails the cast with ClassCastException.
				array[i] = elementClass.cast(getMethod.invoke(null, value));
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
			// Null elements are rejected; each constant is written as its getValue int at offset
			// index * 4.
			Objects.requireNonNull(value, "One of values elements is NULL");
			setInt(off, ((NEnum) value).getValue());
			off += 4;
		}
	}

}
