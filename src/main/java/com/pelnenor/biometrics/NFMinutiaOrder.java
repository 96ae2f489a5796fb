package com.pelnenor.biometrics;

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

/**
 * Describes ordering of minutia in fingerprint template.
 */
public enum NFMinutiaOrder implements NEnum {

	/** No specific order. */
	NONE(0x00000000),
	/** In ascending order of x-coordinate. If x-coordinates are equal value of y is used. */
	CARTESIAN_XY_ASCENDING(0x00000005),
	/** In descending order of x-coordinate. If x-coordinates are equal value of y is used. */
	CARTESIAN_XY_DESCENDING(0x00000006),
	/** In ascending order of y-coordinate. If y-coordinates are equal value of x is used. */
	CARTESIAN_YX_ASCENDING(0x00000009),
	/** In descending order of y-coordinate. If y-coordinates are equal value of x is used. */
	CARTESIAN_YX_DESCENDING(0x0000000A),
	/** In ascending order of angle. */
	ANGLE_ASCENDING(0x0000000D),
	/** In descending order of angle. */
	ANGLE_DESCENDING(0x0000000E),
	/** In ascending polar order. */
	POLAR_ASCENDING(0x00000011),
	/** In descending polar order. */
	POLAR_DESCENDING(0x00000012),
	/** In ascending order of quality. */
	QUALITY_ASCENDING(0x01000001),
	/** In descending order of quality. */
	QUALITY_DESCENDING(0x01000002),
	/** Minutiae ordered for matching. */
	MATCHING(0x80000000);

	private static native int NFMinutiaOrderTypeOf(HNObjectByReference phType);

	static {
		// Binds NFMinutiaOrderTypeOf before the enum is registered, since the registered callback
		// calls it.
		Native.register(NFMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaOrderTypeOf(phType);
			}
		}, NFMinutiaOrder.class);
	}

	/**
	 * Gets native NType corresponding to this class.
	 *
	 * @return Native NType corresponding to this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaOrderTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			// Non-null only if wrapping threw, so a failed wrap does not leak the native
			// reference.
			NObject.unref(handle);
		}
	}

	/**
	 * Maps each constant's int value back to the constant, so get can translate a native value.
	 */
	private static final java.util.Map<Integer, NFMinutiaOrder> lookup = NTypes.getEnumMap(NFMinutiaOrder.class);

	public static NFMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	/**
	 * Each ascending/descending pair differs only in the low two bits, 01 versus 10, as in 0x5 and
	 * 0x6. MATCHING's 0x80000000 is Integer.MIN_VALUE as a Java int, so its value is negative.
	 */
	private NFMinutiaOrder(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
