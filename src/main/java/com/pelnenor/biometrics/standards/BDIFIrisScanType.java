/*
 * Maps iris scan type codes 0 to 4 to constants and back through a lookup map. At class load it
 * binds a native type query and registers the enum with NTypeMap.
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
 * Scan type of an iris image.
 */
public enum BDIFIrisScanType implements NEnum {
	/**
	 * Codes run without gaps from 0 to 4 in declaration order; since each value is explicit,
	 * reordering these lines keeps every code.
	 */
	UNDEFINED(0),
	PROGRESSIVE(1),
	INTERLACE_FRAME(2),
	INTERLACE_FIELD(3),
	CORRECTED(4);

	private static final Map<Integer, BDIFIrisScanType> lookup = NTypes.getEnumMap(BDIFIrisScanType.class);

	static {
		Native.register(BDIFIrisScanType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifIrisScanTypeTypeOf(pHType);
			}
		}, BDIFIrisScanType.class);
	}

	public static BDIFIrisScanType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFIrisScanType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifIrisScanTypeTypeOf(HNObjectByReference phType);
}
