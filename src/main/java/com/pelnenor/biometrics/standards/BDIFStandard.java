/*
 * Maps the three BDIF standard choices to the integer codes the native library uses, and links the
 * enum to its native type. Loading the class binds its native methods and registers a type-of
 * callback. get turns a code back into a constant through a map built at load time. isValid asks
 * the native side whether the constant's code is accepted.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum BDIFStandard implements NEnum {

	UNSPECIFIED(-1),
	ISO(0),
	ANSI(1);

	static {
		Native.register(BDIFStandard.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return BdifStandardTypeOf(pType);
			}
		}, BDIFStandard.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(BdifStandardTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Declared after the constants, so in textual static order it is built once all three exist.
	 */
	private static final Map<Integer, BDIFStandard> lookup = NTypes.getEnumMap(BDIFStandard.class);

	public static BDIFStandard get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFStandard(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public boolean isValid() {
		return BdifStandardIsValid(value);
	}

	private static native int BdifStandardTypeOf(HNObjectByReference pType);
	private static native boolean BdifStandardIsValid(int value);

}
