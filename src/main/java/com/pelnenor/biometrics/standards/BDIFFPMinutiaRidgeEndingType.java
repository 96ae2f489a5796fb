/*
 * Names the two ways a ridge ending minutia may be placed, with codes 0 and 1. The static block
 * binds the native type query to the biometrics library and registers the enum with NTypeMap,
 * using a callback that forwards to that query.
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
 * Where a ridge ending minutia is placed.
 */
public enum BDIFFPMinutiaRidgeEndingType implements NEnum {
	/**
	 * Neither placement is a default. Code 0 is the valley bifurcation point and code 1 the ridge
	 * end point, so zero cannot be used as "not set".
	 */
	VALLEY_SKELETON_BIFURCATION_POINT(0),
	RIDGE_SKELETON_END_POINT(1);

	private static final Map<Integer, BDIFFPMinutiaRidgeEndingType> lookup = NTypes.getEnumMap(BDIFFPMinutiaRidgeEndingType.class);

	static {
		Native.register(BDIFFPMinutiaRidgeEndingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPMinutiaRidgeEndingTypeTypeOf(pHType);
			}
		}, BDIFFPMinutiaRidgeEndingType.class);
	}

	public static BDIFFPMinutiaRidgeEndingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPMinutiaRidgeEndingType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPMinutiaRidgeEndingTypeTypeOf(HNObjectByReference phType);
}
