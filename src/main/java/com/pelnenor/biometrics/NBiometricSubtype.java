/*
 * Maps the native biometric subtype codes to Java constants. Loading the enum sets it up the same
 * way as NBiometricStatus: a value map, the bound native typeOf method and registration with
 * NTypeMap.
 */
package com.pelnenor.biometrics;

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

/**
 * Subtypes that narrow a modality, as distinct bits.
 */
public enum NBiometricSubtype implements NEnum {

	/**
	 * LEFT and RIGHT are separate bits, 1 and 2, so their OR is 3; NONE is 0, with no bit set.
	 */
	NONE(0),
	LEFT(1),
	RIGHT(2);

	private static final Map<Integer, NBiometricSubtype> lookup = NTypes.getEnumMap(NBiometricSubtype.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NBiometricSubtype.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricSubtypeTypeOf(phType);
			}
		}, NBiometricSubtype.class);
	}

	/**
	 * Returns the native type for this enum, and that type owns the handle it wraps.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricSubtypeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Looks the native int up in the map built from these constants.
	 */
	public static NBiometricSubtype get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NBiometricSubtype(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NBiometricSubtypeTypeOf(HNObjectByReference phType);
}
