/*
 * Maps eye colour codes to enum constants: seven named colours take 1 to 7, with two special codes
 * at either end of the byte range. Because the constants store their codes, getValue and the
 * lookup map use those codes, not ordinals.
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
 * Eye colours; 0 is unspecified and 255 unknown.
 */
public enum BDIFEyeColor implements NEnum {
	UNSPECIFIED(0),
	BLACK(1),
	BLUE(2),
	BROWN(3),
	GRAY(4),
	GREEN(5),
	MULTI_COLORED(6),
	PINK(7),
	/**
	 * After PINK the codes jump, so ordinal and code stop matching here. UNKNOWN is ninth, with
	 * ordinal 8, but getValue returns 255, so a code must never be derived from ordinal().
	 */
	UNKNOWN(255);

	private static final Map<Integer, BDIFEyeColor> lookup = NTypes.getEnumMap(BDIFEyeColor.class);

	static {
		Native.register(BDIFEyeColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifEyeColorTypeOf(pHType);
			}
		}, BDIFEyeColor.class);
	}

	public static BDIFEyeColor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFEyeColor(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifEyeColorTypeOf(HNObjectByReference phType);
}
