/*
 * Stores enum sets as one 4-byte native int each, converting a set to its int through
 * NTypes.getValue and back through a static method found by NTypeMap for the enum class unless
 * supplied. The enum class serves only that lookup; the element class handed to NativeArray is the
 * raw EnumSet class. Existing native memory can be wrapped, disposed by default.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Objects;

public final class NEnumSetArray<E extends Enum<E> & NEnum> extends NativeArray<EnumSet<E>> {

	private Method getSetMethod;

	public NEnumSetArray(Class<E> clazz, EnumSet<E>[] array) {
		this(clazz, array != null ? array.length : 0);
		if (array != null) {
			write(array);
		}
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> clazz, int count) {
		this(clazz, count, NTypeMap.getEnumGetSetMethod(clazz));
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> clazz, EnumSet<E>[] array, Method getSetMethod) {
		this(clazz, array != null ? array.length : 0, getSetMethod);
		if (array != null) {
			write(array);
		}
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> clazz, int count, Method getSetMethod) {
		// EnumSet.class cannot be typed as Class<EnumSet<E>> directly, so it is cast through
		// Class<?>.
		super((Class<EnumSet<E>>)(Class<?>)EnumSet.class, count, 4);
		Objects.requireNonNull(getSetMethod, "getSetMethod");
		this.getSetMethod = getSetMethod;
	}

	public NEnumSetArray(Class<E> clazz, Pointer ptr, int count) {
		this(clazz, ptr, count, true);
	}

	public NEnumSetArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose) {
		this(clazz, ptr, count, needsDispose, NTypeMap.getEnumGetSetMethod(clazz));
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> clazz, Pointer ptr, int count, boolean needsDispose, Method getSetMethod) {
		super((Class<EnumSet<E>>)(Class<?>)EnumSet.class, ptr, count, needsDispose, 4);
		Objects.requireNonNull(getSetMethod, "getSetMethod");
		this.getSetMethod = getSetMethod;
	}

	@Override
	protected void read(EnumSet<E>[] array, int count) {
		for (int i = 0; i < count; i++) {
			int value = getInt(i * 4);
			try {
				// The cast checks only that the static method returned an EnumSet, not which enum
				// type it holds.
				array[i] = elementClass.cast(getSetMethod.invoke(null, value));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected void write(EnumSet<E>[] array) {
		long off = 0;
		for (EnumSet<E> value : array) {
			// A null set throws NullPointerException; an empty set is still converted and written.
			Objects.requireNonNull(value, "One of values elements is NULL");
			setInt(off, NTypes.getValue(value));
			off += 4;
		}
	}

}
