/*
 * Maps resolution unit codes 0 to 2 to constants and back through a lookup map. At class load it
 * binds a native type query and registers the enum with NTypeMap.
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
 * Units of a resolution: undefined, pixels per inch or pixels per centimetre.
 */
public enum BDIFScaleUnits implements NEnum {
	/**
	 * UNDEFINED takes 0, so a resolution whose unit code is 0 carries no unit and is not read as
	 * inches or centimetres.
	 */
	UNDEFINED(0),
	PIXELS_PER_INCH(1),
	PIXELS_PER_CENTIMETER(2);

	private static final Map<Integer, BDIFScaleUnits> lookup = NTypes.getEnumMap(BDIFScaleUnits.class);

	static {
		Native.register(BDIFScaleUnits.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifScaleUnitsTypeOf(pHType);
			}
		}, BDIFScaleUnits.class);
	}

	public static BDIFScaleUnits get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFScaleUnits(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifScaleUnitsTypeOf(HNObjectByReference phType);
}
