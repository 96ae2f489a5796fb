/*
 * Numbers the sampling rate bands of a face image from 0 to 7 in rising order and turns a level
 * back into its constant through a lookup map. At class load it registers the enum with the native
 * type map.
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
 * Spatial sampling rate levels of a face image.
 */
public enum BDIFFaceSpatialSamplingRateLevel implements NEnum {
	/**
	 * Codes run from 0 to 7 with no gaps and match declaration order, so RATE_180 is 0 and
	 * RATE_1000 is 7; since each value is explicit, reordering these lines keeps every code.
	 */
	RATE_180(0),
	RATE_180_TO_300(1),
	RATE_300_TO_370(2),
	RATE_370_TO_480(3),
	RATE_480_TO_610(4),
	RATE_610_TO_750(5),
	RATE_750_TO_1000(6),
	RATE_1000(7);

	private static final Map<Integer, BDIFFaceSpatialSamplingRateLevel> lookup = NTypes.getEnumMap(BDIFFaceSpatialSamplingRateLevel.class);

	static {
		Native.register(BDIFFaceSpatialSamplingRateLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFaceSpatialSamplingRateLevelTypeOf(pHType);
			}
		}, BDIFFaceSpatialSamplingRateLevel.class);
	}

	public static BDIFFaceSpatialSamplingRateLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFaceSpatialSamplingRateLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFaceSpatialSamplingRateLevelTypeOf(HNObjectByReference phType);
}
