/*
 * Represents facial expressions as single-bit enum codes, plus zero for no expression given.
 * getValue returns the bit for a constant, and the lookup map connects each listed code to its
 * constant.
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
 * Facial expressions, one bit each.
 */
public enum BDIFFaceExpressionBitMask implements NEnum {
	/**
	 * UNSPECIFIED is 0, the empty mask. The other codes are the powers of two from 1 to 32, one
	 * bit each from bit 0 to bit 5.
	 */
	UNSPECIFIED(0),
	NEUTRAL(1),
	SMILE(2),
	RAISED_EYEBROWS(4),
	EYES_LOOKING_AWAY(8),
	SQUINTING(16),
	FROWNING(32);

	private static final Map<Integer, BDIFFaceExpressionBitMask> lookup = NTypes.getEnumMap(BDIFFaceExpressionBitMask.class);

	static {
		Native.register(BDIFFaceExpressionBitMask.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceExpressionBitMaskTypeOf(pHType);
			}
		}, BDIFFaceExpressionBitMask.class);
	}

	/**
	 * Only single-bit codes and 0 have constants. A combined mask such as SMILE with SQUINTING, 2
	 * | 16 = 18, is no constant's code, so a mask with several bits set has no single constant to
	 * match.
	 */
	public static BDIFFaceExpressionBitMask get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceExpressionBitMask(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFaceExpressionBitMaskTypeOf(HNObjectByReference phType);
}
