/*
 * Maps the native face property flags to Java constants, each a single bit, registers the type
 * with the native library when the class loads, and resolves one code at a time through a map
 * keyed by code.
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
 * Face properties, one bit each.
 */
public enum BDIFFaceProperty implements NEnum {
	/**
	 * No constant has code 0, and combined flags such as GLASSES plus BEARD, 2 | 8 = 10, have no
	 * constant of their own. Unlike CBEFFBiometricType, this enum has no getSet to split such a
	 * combined value.
	 */
	SPECIFIED(1),
	GLASSES(2),
	MOUSTACHE(4),
	BEARD(8),
	TEETH_VISIBLE(16),
	BLINK(32),
	MOUTH_OPEN(64),
	LEFT_EYE_PATCH(128),
	RIGHT_EYE_PATCH(256),
	DARK_GLASSES(512),
	DISTORTING_MEDICAL_CONDITION(1024);

	private static final Map<Integer, BDIFFaceProperty> lookup = NTypes.getEnumMap(BDIFFaceProperty.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFFaceProperty.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFacePropertyTypeOf(pHType);
			}
		}, BDIFFaceProperty.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFFaceProperty get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceProperty(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFacePropertyTypeOf(HNObjectByReference phType);
}
