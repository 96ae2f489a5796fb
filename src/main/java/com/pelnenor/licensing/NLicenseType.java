/*
 * Maps the three license types to native integer codes 0, 1 and 2. On class load, the static block
 * binds the native type query to the licensing library and registers the enum with the type map.
 * get(int) turns a code back into a constant through a prebuilt map, and nativeTypeOf() wraps the
 * native type handle as an NType.
 */
package com.pelnenor.licensing;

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

public enum NLicenseType implements NEnum {

	SINGLE_COMPUTER(0),
	CONCURRENT(1),
	SIGNED(2);

	static {
		// Binds the native method declared below, which the callback and nativeTypeOf() both call.
		Native.register(NLicenseType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeHandle) {
				return NLicenseTypeTypeOf(pTypeHandle);
			}
		}, NLicenseType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pTypeHandle = new HNObjectByReference();
		NResult.check(NLicenseTypeTypeOf(pTypeHandle));
		HNObject typeHandle = pTypeHandle.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			// ownership of the handle passes to the returned object
			typeHandle = null;
			return type;
		} finally {
			// Releases the handle only when fromHandle threw; after success typeHandle is null.
			NObject.unref(typeHandle);
		}
	}

	private static final Map<Integer, NLicenseType> lookup = NTypes.getEnumMap(NLicenseType.class);

	private int value;

	private NLicenseType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns the enum corresponding to value.
	 *
	 * @param value value
	 * @return the licensing type.
	 */
	public static NLicenseType get(int value) {
		// For example, get(2) returns SIGNED.
		return NTypes.getEnum(value, lookup);
	}

	private static native int NLicenseTypeTypeOf(HNObjectByReference pTypeHandle);
}
