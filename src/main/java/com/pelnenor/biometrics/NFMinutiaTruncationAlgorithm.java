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

import java.util.EnumSet;

/**
 * Describes minutia truncation algorithms.
 */
public enum NFMinutiaTruncationAlgorithm implements NEnum {

	/**
	 * Truncate by convex hull.
	 */
	CONVEX_HULL(0x00000000),
	/**
	 * Truncate by center of mass.
	 */
	CENTER_OF_MASS(0x00000001),
	/**
	 * Truncate by quality and center of mass.
	 */
	QUALITY_AND_CENTER_OF_MASS(0x00000002);

	private static native int NFMinutiaTruncationAlgorithmTypeOf(HNObjectByReference phType);

	static {
		// Binds the native type-of function that the callback registered next relies on.
		Native.register(NFMinutiaTruncationAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaTruncationAlgorithmTypeOf(phType);
			}
		}, NFMinutiaTruncationAlgorithm.class);
	}

	/**
	 * Gets native NType corresponding to this class.
	 *
	 * @return Native NType corresponding to this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaTruncationAlgorithmTypeOf(phType));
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
	 * Keyed by the int values, so get(1) returns CENTER_OF_MASS and get(0) returns CONVEX_HULL.
	 */
	private static final java.util.Map<Integer, NFMinutiaTruncationAlgorithm> lookup = NTypes.getEnumMap(NFMinutiaTruncationAlgorithm.class);

	public static NFMinutiaTruncationAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NFMinutiaTruncationAlgorithm> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NFMinutiaTruncationAlgorithm.class);
	}

	private int value;

	private NFMinutiaTruncationAlgorithm(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
