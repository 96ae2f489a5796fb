/*
 * Maps the codes 1 to 3 for the kind of a face feature point to constants and back. At class load
 * it binds a native type query and registers the enum with NTypeMap.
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
 * Kind of a face feature point: 2D, anthropometric 2D or 3D.
 */
public enum BDIFFaceFeaturePointType implements NEnum {
	POINT_2D(1),
	ANTHROPOMETRIC_2D(2),
	ANTHROPOMETRIC_3D(3);

	/**
	 * Built while the class initialises, after the constants above already exist, so get can look
	 * a code up by value; no constant has code 0.
	 */
	private static final Map<Integer, BDIFFaceFeaturePointType> lookup = NTypes.getEnumMap(BDIFFaceFeaturePointType.class);

	static {
		Native.register(BDIFFaceFeaturePointType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceFeaturePointTypeTypeOf(pHType);
			}
		}, BDIFFaceFeaturePointType.class);
	}

	public static BDIFFaceFeaturePointType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceFeaturePointType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFaceFeaturePointTypeTypeOf(HNObjectByReference phType);
}
