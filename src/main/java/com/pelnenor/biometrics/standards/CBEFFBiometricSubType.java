/*
 * Wraps biometric subtype codes as constants with a single entry and converts a code to its
 * constant through a lookup map. At class load it binds a native type query and registers the enum
 * with NTypeMap.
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
 * Biometric subtype codes. Only the no-information code is listed.
 */
public enum CBEFFBiometricSubType implements NEnum {
	NO_INFORMATION_GIVEN(0);

	private static final Map<Integer, CBEFFBiometricSubType> lookup = NTypes.getEnumMap(CBEFFBiometricSubType.class);

	static {
		Native.register(CBEFFBiometricSubType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffBiometricSubTypeTypeOf(pHType);
			}
		}, CBEFFBiometricSubType.class);
	}

	/**
	 * The map built from the constants holds only the key 0, so 0 is the one code that has a
	 * constant here.
	 */
	public static CBEFFBiometricSubType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private CBEFFBiometricSubType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int CbeffBiometricSubTypeTypeOf(HNObjectByReference phType);
}
