/*
 * Maps the codes 0 to 2, which say how a sequence of face images relates in time, to constants and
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
 * Temporal meaning of a sequence of face images.
 */
public enum BDIFFaceTemporalSemantics implements NEnum {
	UNSPECIFIED(0),
	ONE_IMAGE(1),
	ORDERED_IMAGES(2);

	private static final Map<Integer, BDIFFaceTemporalSemantics> lookup = NTypes.getEnumMap(BDIFFaceTemporalSemantics.class);

	static {
		Native.register(BDIFFaceTemporalSemantics.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceTemporalSemanticsTypeOf(pHType);
			}
		}, BDIFFaceTemporalSemantics.class);
	}

	/**
	 * Looks the code up in the map built from the constants, so only 0, 1 and 2 have a constant
	 * here.
	 */
	public static BDIFFaceTemporalSemantics get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceTemporalSemantics(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFaceTemporalSemanticsTypeOf(HNObjectByReference phType);
}
