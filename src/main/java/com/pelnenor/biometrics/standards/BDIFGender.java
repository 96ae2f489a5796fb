/*
 * Maps gender codes to constants and back through a lookup map, and at class load registers the
 * enum and its native type query.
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
 * Genders; 0 is unspecified and 255 unknown.
 */
public enum BDIFGender implements NEnum {
	UNSPECIFIED(0),
	MALE(1),
	FEMALE(2),
	/**
	 * The codes leave a gap from 3 to 254, so a byte-sized code in that range has no constant in
	 * the map used by get.
	 */
	UNKNOWN(255);

	private static final Map<Integer, BDIFGender> lookup = NTypes.getEnumMap(BDIFGender.class);

	static {
		Native.register(BDIFGender.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifGenderTypeOf(pHType);
			}
		}, BDIFGender.class);
	}

	public static BDIFGender get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFGender(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifGenderTypeOf(HNObjectByReference phType);
}
