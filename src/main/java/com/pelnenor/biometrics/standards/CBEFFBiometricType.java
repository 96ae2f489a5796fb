/*
 * Lists biometric types as single-bit codes. Through one lookup map it converts a single code to
 * its constant and a combined int to a set. At class load it binds a native type query and
 * registers the enum with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Biometric types, one bit each; a combined int is split by getSet.
 */
public enum CBEFFBiometricType implements NEnum {
	/**
	 * NO_INFORMATION_GIVEN is 0 and sets no bit; the rest are 2^0 through 2^19, so all of them
	 * together make 1048575.
	 */
	NO_INFORMATION_GIVEN(0),
	MULTIPLE_BIOMETRICS_USED(1),
	FACIAL_FEATURES(2),
	VOICE(4),
	FINGERPRINT(8),
	IRIS(16),
	RETINA(32),
	HAND_GEOMETRY(64),
	SIGNATURE_DYNAMICS(128),
	KEYSTROKE_DYNAMICS(256),
	LIP_MOVEMENT(512),
	THERMAL_FACE_IMAGE(1024),
	THERMAL_HAND_IMAGE(2048),
	GAIT(4096),
	BODY_ODOR(8192),
	DNA(16384),
	EAR_SHAPE(32768),
	FINGER_GEOMETRY(65536),
	PALM_PRINT(131072),
	VEIN_PATTERN(262144),
	FOOT_PRINT(524288);

	private static final Map<Integer, CBEFFBiometricType> lookup = NTypes.getEnumMap(CBEFFBiometricType.class);

	static {
		Native.register(CBEFFBiometricType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffBiometricTypeTypeOf(pHType);
			}
		}, CBEFFBiometricType.class);
	}

	public static CBEFFBiometricType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Splits a combined int into the constants whose bits it holds.
	 */
	public static EnumSet<CBEFFBiometricType> getSet(int value) {
		// For example, 10 is 8 + 2, the values of FINGERPRINT and FACIAL_FEATURES, while 0 matches
		// only the value of NO_INFORMATION_GIVEN.
		return NTypes.getEnumSet(value, lookup, CBEFFBiometricType.class);
	}

	private int value;

	private CBEFFBiometricType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int CbeffBiometricTypeTypeOf(HNObjectByReference phType);
}
