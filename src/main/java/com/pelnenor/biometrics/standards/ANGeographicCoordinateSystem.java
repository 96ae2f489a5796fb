package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * <p>
 * Indicates geographic coordinate system.
 * </p>
 */
public enum ANGeographicCoordinateSystem implements NEnum {

	/**
	 * Unspecified.
	 */
	UNSPECIFIED(0),

	/**
	 * AIRY.
	 */
	AIRY(1),

	/**
	 * AUSTRALIAN NATIONAL.
	 */
	AUSTRALIAN_NATIONAL(2),

	/**
	 * BESSEL_1841.
	 */
	BESSEL_1841(3),

	/**
	 * BESSEL_1841-NAMIBIA.
	 */
	BESSEL_1841_NAMIBIA(4),

	/**
	 * CLARKE_1866.
	 */
	CLARKE_1866(5),

	/**
	 * BESSEL_1880.
	 */
	BESSEL_1880(6),

	/**
	 * EVEREST.
	 */
	EVEREST(7),

	/**
	 * FISCHER_1960 (Mercury).
	 */
	FISCHER_1960(8),

	/**
	 * FISCHER_1968.
	 */
	FISCHER_1968(9),

	/**
	 * GRS_1967.
	 */
	GRS_1967(10),

	/**
	 * HELMERT_1906.
	 */
	HELMERT_1906(11),

	/**
	 * HOUGH.
	 */
	HOUGH(12),

	/**
	 * INTERNATIONAL.
	 */
	INTERNATIONAL(13),

	/**
	 * KRASSOVSKY.
	 */
	KRASSOVSKY(14),

	/**
	 * MODIFIED_AIRY.
	 */
	MODIFIED_AIRY(15),

	/**
	 * MODIFIED_EVEREST.
	 */
	MODIFIED_EVEREST(16),

	/**
	 * MODIFIED_FISCHER_1960.
	 */
	MODIFIED_FISCHER_1960(17),

	/**
	 * SOUTH_AMERICAN_1969.
	 */
	SOUTH_AMERICAN_1969(18),

	/**
	 * WGS_60.
	 */
	WGS_60(19),

	/**
	 * WGS_66.
	 */
	WGS_66(20),

	/**
	 * WGS_72.
	 */
	WGS_72(21),

	/**
	 * WGS_84.
	 */
	WGS_84(22),

	/**
	 * Other.
	 */
	OTHER(255);

	/**
	 * Static fields initialise in textual order after the constants, so this map is ready before
	 * get can be called. It maps each constant's numeric value back to the constant.
	 */
	private static final Map<Integer, ANGeographicCoordinateSystem> lookup = NTypes.getEnumMap(ANGeographicCoordinateSystem.class);
	private int value;

	private ANGeographicCoordinateSystem(int value) {
		this.value = value;
	}

	static {
		// Binds the native type function and registers this enum with the type map so native
		// integer values convert to these constants.
		Native.register(ANGeographicCoordinateSystem.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference type) {
				return ANGeographicCoordinateSystemTypeOf(type);
			}
		}, ANGeographicCoordinateSystem.class);
	}

	/**
	 * Returns a native Neurotechnology type of this enum.
	 * 
	 * @return a native Neurotechnology type of this enum.
	 */
	public static NType nativeTypeOf() {
		NType result;
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANGeographicCoordinateSystemTypeOf(hType));
		HNObject hRef = hType.getValue();
		try {
			// The type handle passes to the returned NType. The finally block only releases it if
			// wrapping throws.
			result = NObject.fromHandle(hRef, true, true, NType.class);
			// the handle is owned by the returned object now
			hRef = null;
		} finally {
			NObject.unref(hRef);
		}
		return result;
	}

	/**
	 * Looks up the constant by its native number through the map above. For example, 255 gives
	 * OTHER and 0 gives UNSPECIFIED.
	 */
	public static ANGeographicCoordinateSystem get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		// This is the number exchanged with native code, not the ordinal. OTHER is 255 while its
		// ordinal is 23.
		return value;
	}

	private static native int ANGeographicCoordinateSystemTypeOf(HNObjectByReference value);
}
