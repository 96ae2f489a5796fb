/*
 * Maps the three minutia type codes to enum constants that carry their codes. Loading the enum
 * builds the lookup map, then binds the private native type query and registers the enum with
 * NTypeMap.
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
 * Minutia types: other, ridge ending and bifurcation.
 */
public enum BDIFFPMinutiaType implements NEnum {
	/**
	 * OTHER takes code 0, so a zero code means a minutia that is neither a ridge ending (1) nor a
	 * bifurcation (2).
	 */
	OTHER(0),
	RIDGE_ENDING(1),
	BIFURCATION(2);

	private static final Map<Integer, BDIFFPMinutiaType> lookup = NTypes.getEnumMap(BDIFFPMinutiaType.class);

	static {
		Native.register(BDIFFPMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPMinutiaTypeTypeOf(pHType);
			}
		}, BDIFFPMinutiaType.class);
	}

	public static BDIFFPMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPMinutiaType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPMinutiaTypeTypeOf(HNObjectByReference phType);
}
