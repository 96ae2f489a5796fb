/*
 * Maps the codes 0 to 2, which say how an iris image is oriented along one axis, to constants and
 * back. At class load it binds a native type query and registers the enum with NTypeMap.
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
 * Orientation of an iris image along one axis.
 */
public enum BDIFIrisOrientation implements NEnum {
	/**
	 * UNDEFINED takes 0, so a zeroed value reads as undefined rather than as BASE or FLIPPED.
	 */
	UNDEFINED(0),
	BASE(1),
	FLIPPED(2);

	private static final Map<Integer, BDIFIrisOrientation> lookup = NTypes.getEnumMap(BDIFIrisOrientation.class);

	static {
		Native.register(BDIFIrisOrientation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifIrisOrientationTypeOf(pHType);
			}
		}, BDIFIrisOrientation.class);
	}

	public static BDIFIrisOrientation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFIrisOrientation(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifIrisOrientationTypeOf(HNObjectByReference phType);
}
