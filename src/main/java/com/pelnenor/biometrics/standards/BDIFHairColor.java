/*
 * Maps hair colour codes to constants and back through a lookup map. At class load it binds a
 * native type query and registers the enum with NTypeMap.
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
 * Hair colours; 0 is unspecified and 255 unknown.
 */
public enum BDIFHairColor implements NEnum {
	UNSPECIFIED(0),
	BALD(1),
	BLACK(2),
	BLONDE(3),
	BROWN(4),
	GRAY(5),
	WHITE(6),
	RED(7),
	/**
	 * Named colours use 1 to 7 and UNKNOWN jumps to 255, so codes 8 to 254 have no constant in the
	 * map used by get.
	 */
	UNKNOWN(255);

	private static final Map<Integer, BDIFHairColor> lookup = NTypes.getEnumMap(BDIFHairColor.class);

	static {
		Native.register(BDIFHairColor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifHairColorTypeOf(pHType);
			}
		}, BDIFHairColor.class);
	}

	public static BDIFHairColor get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFHairColor(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifHairColorTypeOf(HNObjectByReference phType);
}
