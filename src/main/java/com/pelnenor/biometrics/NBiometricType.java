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

import java.util.EnumSet;
import java.util.Map;

/**
 * Biometric modalities. The values are distinct bits, so a combined value maps to a set.
 */
public enum NBiometricType implements NEnum {

	NONE(0),
	FINGER(1),
	FACE(2),
	IRIS(4),
	PALM(8),
	VOICE(16);

	private static final Map<Integer, NBiometricType> lookup = NTypes.getEnumMap(NBiometricType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricTypeTypeOf(phType);
			}
		}, NBiometricType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricTypeTypeOf(phType));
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

	public static NBiometricType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricType> getSet(int value) {
		// The constants are distinct bits; a combined native value maps to the set of its bits.
		return NTypes.getEnumSet(value, lookup, NBiometricType.class);
	}

	private final int value;

	private NBiometricType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NBiometricTypeTypeOf(HNObjectByReference phType);
}
