/*
 * Maps type codes for extended friction ridge data to enum constants, and these codes go with the
 * short code field of an extended data block. Loading the enum binds its native type query and
 * registers the enum with NTypeMap through a forwarding callback.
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
 * Type codes of extended friction ridge data.
 */
public enum BDIFFPExtendedDataTypeID implements NEnum {
	/**
	 * Code 0 is kept as RESERVED, and the three data kinds take codes 1 to 3. Since the codes run
	 * in declaration order, each code equals its ordinal.
	 */
	RESERVED(0),
	RIDGE_COUNT(1),
	CORE_AND_DELTA(2),
	ZONAL_QUALITY(3);

	private static final Map<Integer, BDIFFPExtendedDataTypeID> lookup = NTypes.getEnumMap(BDIFFPExtendedDataTypeID.class);

	static {
		Native.register(BDIFFPExtendedDataTypeID.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPExtendedDataTypeIdTypeOf(pHType);
			}
		}, BDIFFPExtendedDataTypeID.class);
	}

	public static BDIFFPExtendedDataTypeID get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPExtendedDataTypeID(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPExtendedDataTypeIdTypeOf(HNObjectByReference phType);
}
