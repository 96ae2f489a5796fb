/*
 * Links the dental image codes of the native library to Java constants: getValue returns a
 * constant's code, get resolves a code through a map built once when the class loads, and the
 * static block binds the native type-of function and registers the enum with the type map under
 * that function.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Dental image view codes. Only the unspecified code and the catch-all code are listed.
 */
public enum ANDentalImageCode implements NEnum {
	/**
	 * The codes are not contiguous: 1 through 254 have no constant of their own.
	 */
	UNSPECIFIED(0),
	OTHER(255);

	private static final Map<Integer, ANDentalImageCode> lookup = NTypes.getEnumMap(ANDentalImageCode.class);

	static {
		Native.register(ANDentalImageCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANDentalImageCodeTypeOf(pHType);
			}
		}, ANDentalImageCode.class);
	}

	public static ANDentalImageCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANDentalImageCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANDentalImageCodeTypeOf(HNObjectByReference phType);
}
