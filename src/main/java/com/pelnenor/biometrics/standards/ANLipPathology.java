/*
 * Maps lip pathology codes to Java constants and back through get and getValue, and on class load
 * binds the native type-of function and registers the enum with the type map.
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
 * Lip pathology codes.
 */
public enum ANLipPathology implements NEnum {
	UNSPECIFIED(0),
	/**
	 * NONE, code 1, is a value of its own, distinct from UNSPECIFIED, code 0.
	 */
	NONE(1),
	OTHER(2);

	private static final Map<Integer, ANLipPathology> lookup = NTypes.getEnumMap(ANLipPathology.class);

	static {
		Native.register(ANLipPathology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANLipPathologyTypeOf(pHType);
			}
		}, ANLipPathology.class);
	}

	public static ANLipPathology get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANLipPathology(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANLipPathologyTypeOf(HNObjectByReference phType);
}
