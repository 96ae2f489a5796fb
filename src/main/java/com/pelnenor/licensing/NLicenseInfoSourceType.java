/*
 * Maps the native license-source codes 0 to 3 to enum constants. The static block binds the native
 * type function and registers a type-of callback with NTypeMap as an enum. get(int) resolves a
 * code through a lookup map built from the constants.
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

public enum NLicenseInfoSourceType implements NEnum {

	UNKNOWN(0),

	FILE(1),

	DONGLE(2),

	INTERNET(3);

	/**
	 * Enum constants are created before other static initializers run, so this map sees all four
	 * constants.
	 */
	private final static Map<Integer, NLicenseInfoSourceType> lookup = NTypes.getEnumMap(NLicenseInfoSourceType.class);

	static {
		Native.register(NLicenseInfoSourceType.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return NLicenseInfoSourceTypeTypeOf(typeHandle);
			}
		}, NLicenseInfoSourceType.class);
	}

	/**
	 * The type handle is unreferenced only when wrapping it throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicenseInfoSourceTypeTypeOf(handle));
		HNObject hType = handle.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success && hType != null) {
				NObject.unref(hType);
			}
		}
	}

	private int value;

	NLicenseInfoSourceType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NLicenseInfoSourceType get(int value) {
		// For example, get(3) looks up 3 in the map and returns INTERNET.
		return NTypes.getEnum(value, lookup);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NLicenseInfoSourceTypeTypeOf(HNObjectByReference type);

}
