/*
 * Turns the two reasons a finger lacks a usable impression into enum constants with codes 0 and 1.
 * Loading the enum builds the code lookup map, binds the native type query and registers the enum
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
 * Why a finger has no usable impression.
 */
public enum BDIFFPAnnotationCode implements NEnum {
	/**
	 * Unlike most enums here, code 0 is a real reason and not an unspecified value. A zero code
	 * therefore stands for AMPUTATED_FINGER, so zero cannot be used as "not set".
	 */
	AMPUTATED_FINGER(0),
	UNUSABLE_IMAGE(1);

	private static final Map<Integer, BDIFFPAnnotationCode> lookup = NTypes.getEnumMap(BDIFFPAnnotationCode.class);

	static {
		Native.register(BDIFFPAnnotationCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPAnnotationCodeTypeOf(pHType);
			}
		}, BDIFFPAnnotationCode.class);
	}

	public static BDIFFPAnnotationCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPAnnotationCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPAnnotationCodeTypeOf(HNObjectByReference phType);
}
