/*
 * Converts Java values to native boxed values and back. fromObject writes the payload into an
 * 8-byte buffer and passes it to NValueCreate with a kind code; toObject has NValueGet fill the
 * kind and the buffer, then reads the buffer by kind. The static initializer registers the class,
 * so handles of this native type are wrapped as NValue.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * A native boxed value: null, a boolean, a number, a string or an object.
 */
public final class NValue extends NObject {

	/**
	 * Kind codes exchanged with NValueCreate and NValueGet; fromObject and toObject must use the
	 * same table.
	 */
	private static final int KIND_NULL = 0;
	private static final int KIND_BOOLEAN = 1;
	private static final int KIND_INT = 2;
	private static final int KIND_LONG = 3;
	private static final int KIND_FLOAT = 4;
	private static final int KIND_DOUBLE = 5;
	private static final int KIND_STRING = 6;
	private static final int KIND_OBJECT = 7;

	static {
		Native.register(NValue.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NValueTypeOf(phType);
			}
		}, NValue.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NValue(handle, false);
			}
		});
	}

	private NValue(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public static NValue fromObject(Object object) {
		// Eight bytes hold the largest payload, a long, double or pointer. Clearing the buffer
		// leaves the upper bytes zero for 4-byte ints and booleans.
		Memory value = new Memory(8);
		value.clear();
		int kind;
		NStringWrapper string = null;
		if (object == null) {
			kind = KIND_NULL;
		} else if (object instanceof Boolean) {
			kind = KIND_BOOLEAN;
			value.setInt(0, ((Boolean) object) ? 1 : 0);
		} else if (object instanceof Byte || object instanceof Short || object instanceof Integer) {
			kind = KIND_INT;
			value.setInt(0, ((Number) object).intValue());
		} else if (object instanceof Long) {
			kind = KIND_LONG;
			value.setLong(0, (Long) object);
		} else if (object instanceof Float) {
			kind = KIND_FLOAT;
			// Floats travel as doubles; toObject narrows them back, so 1.5f returns as 1.5f.
			value.setDouble(0, (Float) object);
		} else if (object instanceof Double) {
			kind = KIND_DOUBLE;
			value.setDouble(0, (Double) object);
		} else if (object instanceof String) {
			kind = KIND_STRING;
			// The wrapper lives only until NValueCreate returns; the finally disposes it whether
			// creation succeeds or fails.
			string = new NStringWrapper((String) object);
			value.setPointer(0, string.getHandle().getPointer());
		} else if (object instanceof NObject) {
			kind = KIND_OBJECT;
			value.setPointer(0, ((NObject) object).getHandle().getPointer());
		} else {
			// For example, a Character or BigInteger is rejected before any native call.
			throw new IllegalArgumentException("Unsupported value type " + object.getClass().getName());
		}
		try {
			HNObjectByReference phValue = new HNObjectByReference();
			NResult.check(NValueCreate(kind, value, phValue));
			return fromHandle(phValue.getValue(), NValue.class);
		} finally {
			if (string != null) {
				string.dispose();
			}
		}
	}

	public static Object toObject(NValue value) {
		// A null value gives null without calling native code.
		if (value == null) {
			return null;
		}
		IntByReference pKind = new IntByReference();
		Memory data = new Memory(8);
		data.clear();
		NResult.check(NValueGet(value.getHandle(), pKind, data));
		switch (pKind.getValue()) {
		case KIND_NULL:
			return null;
		case KIND_BOOLEAN:
			return data.getInt(0) != 0;
		case KIND_INT:
			return data.getInt(0);
		case KIND_LONG:
			return data.getLong(0);
		case KIND_FLOAT:
			return (float) data.getDouble(0);
		case KIND_DOUBLE:
			return data.getDouble(0);
		case KIND_STRING:
			// The string handle is freed once it has been read, whether or not reading succeeds.
			HNString hString = new HNString(data.getPointer(0));
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		case KIND_OBJECT:
			// Wrapped by the factory that the registry picks for the object's native type.
			return fromHandle(new HNObject(data.getPointer(0)), NObject.class);
		default:
			throw new IllegalStateException("Unknown value kind " + pKind.getValue());
		}
	}

	private static native int NValueTypeOf(HNObjectByReference phType);

	private static native int NValueCreate(int kind, Pointer value, HNObjectByReference phValue);

	private static native int NValueGet(HNObject hValue, IntByReference pKind, Pointer value);

}
