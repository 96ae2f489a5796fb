/*
 * Maps the native face expression codes to Java constants, with one code per expression, registers
 * the type with the native library when the class loads, and resolves stored codes through a map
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
 * Facial expressions.
 */
public enum BDIFFaceExpression implements NEnum {
	UNSPECIFIED(0),
	NEUTRAL(1),
	/**
	 * Jaw state splits smiling into codes 2 and 3, while BDIFFaceExpressionBitMask has a single
	 * SMILE bit. Code 2 means SMILE_CLOSED_JAW here but SMILE there, so a code read for one enum
	 * must not be passed to the other's get.
	 */
	SMILE_CLOSED_JAW(2),
	SMILE_OPEN_JAW(3),
	RAISED_EYEBROWS(4),
	EYES_LOOKING_AWAY(5),
	SQUINTING(6),
	FROWNING(7);

	private static final Map<Integer, BDIFFaceExpression> lookup = NTypes.getEnumMap(BDIFFaceExpression.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFFaceExpression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceExpressionTypeOf(pHType);
			}
		}, BDIFFaceExpression.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFFaceExpression get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceExpression(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFaceExpressionTypeOf(HNObjectByReference phType);
}
