/*
 * Supplies the native type descriptors for byte order and the I/O enumerations, and converts
 * ByteOrder to and from its native integer code. The static initializer binds the native
 * functions. It then maps ByteOrder to one type lookup, and maps NIOTypes together with
 * NSeekOrigin, NFileMode, NFileAccess and NFileShare to another.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.nio.ByteOrder;
import java.util.Objects;

public final class NIOTypes {

	private NIOTypes() {

	}

	static {
		Native.register(NIOTypes.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NByteOrderTypeOf(phObject);
			}
		}, ByteOrder.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NIOTypesTypeOf(phObject);
			}
		}, NIOTypes.class, NSeekOrigin.class, NFileMode.class, NFileAccess.class, NFileShare.class);
	}

	public static NType byteOrderNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NByteOrderTypeOf(phType));
		NType type = null;
		HNObject handle = phType.getValue();
		try {
			// Same ownership handoff as nativeTypeOf: the handle is released here only if wrapping
			// it throws.
			type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	private static native int NByteOrderTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NIOTypesTypeOf(phType));
		NType type = null;
		HNObject handle = phType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	private static native int NIOTypesTypeOf(HNObjectByReference phType);

	/**
	 * Little-endian maps to 0 and big-endian to 1; getByteOrder reverses this, so
	 * getByteOrder(getValue(ByteOrder.BIG_ENDIAN)) yields BIG_ENDIAN.
	 */
	public static int getValue(ByteOrder byteOrder) {
		Objects.requireNonNull(byteOrder, "value");
		if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
			return 0;
		} else if (byteOrder == ByteOrder.BIG_ENDIAN) {
			return 1;
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public static ByteOrder getByteOrder(int byteOrder) {
		switch (byteOrder) {
		case 0:
			return ByteOrder.LITTLE_ENDIAN;
		case 1:
			return ByteOrder.BIG_ENDIAN;
		// Any code other than 0 or 1, such as 2, has no ByteOrder and is rejected.
		default:
			throw new UnsupportedOperationException();
		}
	}
}
