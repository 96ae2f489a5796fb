/*
 * Lists minutia sort orders of a compact card record as single-bit codes and converts a code to
 * its constant through a lookup map. At class load it registers the enum and its native type
 * query.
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
 * Sort order of the minutiae of a compact card record, one bit each.
 */
public enum FMCRMinutiaOrder implements NEnum {
	/**
	 * NONE is 0 and sets no bit; the others are distinct powers of two from 1 to 32, so 5, for
	 * example, is ASCENDING plus CARTESIAN_XY.
	 */
	NONE(0),
	ASCENDING(1),
	DESCENDING(2),
	CARTESIAN_XY(4),
	CARTESIAN_YX(8),
	ANGLE(16),
	POLAR(32);

	private static final Map<Integer, FMCRMinutiaOrder> lookup = NTypes.getEnumMap(FMCRMinutiaOrder.class);

	static {
		Native.register(FMCRMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmcrMinutiaOrderTypeOf(pHType);
			}
		}, FMCRMinutiaOrder.class);
	}

	public static FMCRMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private FMCRMinutiaOrder(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FmcrMinutiaOrderTypeOf(HNObjectByReference phType);
}
