/*
 * Wraps a native primitive BER-TLV object so callers can read and replace its value, either as a
 * raw NBuffer or as boolean, byte, short or int views. Each view maps one-to-one onto a native
 * getter or setter. The static initializer binds the native methods and registers the class with
 * NTypeMap, so native handles of this type come back as PrimitiveBERTLV instances. Every accessor
 * passes the inherited handle to its native function and hands the returned status to
 * NResult.check before any out-reference is read.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

public final class PrimitiveBERTLV extends BERTLV {

	static {
		// This must run before any native method below is called; it binds every static native
		// declaration in this class to the library named by NMedia.NATIVE_LIBRARY.
		Native.register(PrimitiveBERTLV.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return PrimitiveBerTlvTypeOf(type);
			}
		}, PrimitiveBERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle supplied through the type map, passing false through to the
				// BERTLV constructor as incrementRef.
				return new PrimitiveBERTLV(handle, false);
			}
		});
	}

	private static native int PrimitiveBerTlvTypeOf(HNObjectByReference typeRef);

	/**
	 * Looks up the native type descriptor; if wrapping the handle as an NType throws, the finally
	 * block unreferences the handle so it is not leaked.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(PrimitiveBerTlvTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		boolean success = false;
		try {
			NType type = fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				unref(typeHandle);
			}
		}
	}

	private static native int PrimitiveBerTlvGetValueN(HNObject handle, HNObjectByReference valueRef);

	private static native int PrimitiveBerTlvGetValueAsBoolean(HNObject handle, BooleanByReference resultRef);

	private static native int PrimitiveBerTlvGetValueAsInteger(HNObject handle, IntByReference resultRef);

	private static native int PrimitiveBerTlvGetValueAsSByte(HNObject handle, ByteByReference resultRef);

	private static native int PrimitiveBerTlvGetValueAsInt16(HNObject handle, ShortByReference resultRef);

	private static native int PrimitiveBerTlvGetValueAsInt32(HNObject handle, IntByReference resultRef);

	private static native int PrimitiveBerTlvSetValueN(HNObject handle, HNObject value);

	private static native int PrimitiveBerTlvSetValueAsBoolean(HNObject handle, boolean value);

	private static native int PrimitiveBerTlvSetValueAsInteger(HNObject handle, int value);

	private static native int PrimitiveBerTlvSetValueAsSByte(HNObject handle, byte value);

	private static native int PrimitiveBerTlvSetValueAsInt16(HNObject handle, short value);

	private static native int PrimitiveBerTlvSetValueAsInt32(HNObject handle, int value);

	private PrimitiveBERTLV(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * This uses the same success-flag pattern as nativeTypeOf: the returned buffer handle is
	 * unreferenced only if wrapping it fails, and otherwise it belongs to the returned NBuffer.
	 */
	public NBuffer getValue() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(PrimitiveBerTlvGetValueN(getHandle(), resultRef));
		HNObject resultHandle = resultRef.getValue();
		boolean success = false;
		try {
			NBuffer result = NObject.fromHandle(resultHandle, true, true, NBuffer.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				unref(resultHandle);
			}
		}
	}

	public boolean getValueAsBoolean() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(PrimitiveBerTlvGetValueAsBoolean(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * This calls the Integer native entry, which is separate from the Int32 entry used by
	 * getValueAsInt.
	 */
	public int getValueAsInteger() {
		IntByReference resultRef = new IntByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInteger(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public byte getValueAsByte() {
		ByteByReference resultRef = new ByteByReference();
		NResult.check(PrimitiveBerTlvGetValueAsSByte(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public short getValueAsShort() {
		ShortByReference resultRef = new ShortByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt16(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public int getValueAsInt() {
		IntByReference resultRef = new IntByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt32(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Null is rejected up front with a named exception, before value.getHandle() would be
	 * dereferenced.
	 */
	public void setValue(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(PrimitiveBerTlvSetValueN(getHandle(), value.getHandle()));
	}

	public void setValue(boolean value) {
		NResult.check(PrimitiveBerTlvSetValueAsBoolean(getHandle(), value));
	}

	/**
	 * This method has its own name, apart from the setValue overloads, because setValue(int)
	 * already routes to the Int32 entry and Java cannot declare two overloads taking the same int
	 * parameter.
	 */
	public void setValueAsInteger(int value) {
		NResult.check(PrimitiveBerTlvSetValueAsInteger(getHandle(), value));
	}

	public void setValue(byte value) {
		NResult.check(PrimitiveBerTlvSetValueAsSByte(getHandle(), value));
	}

	public void setValue(short value) {
		NResult.check(PrimitiveBerTlvSetValueAsInt16(getHandle(), value));
	}

	public void setValue(int value) {
		NResult.check(PrimitiveBerTlvSetValueAsInt32(getHandle(), value));
	}
}
